package com.telvevik;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvevik.tracking.TrackerRegistry;
import com.telvevik.util.DateUtils;
import com.telvevik.util.AppUtils;
import com.telvevik.proveedordecontenido.MiPerfilProveedorDeContenido;

import java.text.Format;
import java.util.Calendar;

/**
 * 
 * Esta actividad se encarga de recibir o generar una clave para resguardar el perfil
 * 
 */
public class ActividadSeguridad extends Activity {
	
	/**
	* Pantalla actual, usada al registrar eventos
	*/
	int pantalla;
	
	// Formatos de fecha y hora
	Format formatoFecha;
	Format formatoHora;

	// Variables para saber el estado de la aplicacion
	private boolean actualizar = false;
	private boolean tieneClave = false;
	
	// Identificador de la actividad desde la que se llama esta actividad
	private int actividadPadre = 0;
	
	// Informacion de acceso
	private String clave = "";
	private String pregunta = "";
	private String respuesta = "";
	
	// Informacion sobre los intentos de acceso
	private String fechaUltimoIntento = "";
	private String fechaUltimoAcceso = "";
	private int intentosFallidos = 0;
	
	// Identificador de perfil y tipo de notificacion
	private int perfilId;
	private int tipoNotificacion;
	
	// Para saber si la ayuda esta visible
	boolean ayudaVisible = false;
	
	// Temas
	private int temaPrincipal = 1;
	private int temaAyuda = 1;
	
	private int valorPredeterminado = 2;

	
	
	/*
	 * Guarda la clave traída del formulario en el proveedor de contenido.
	 * 
	 */
	private void guardarClave(){
		
		LinearLayout ll = (LinearLayout)findViewById(R.id.principal_linearLayout_seguridadCrear);
		InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(ll.getWindowToken(), 0);
		
		EditText claveEditText = (EditText)findViewById(R.id.clave_editText_seguridadCrear);
		EditText repetirClaveEditText = (EditText)findViewById(R.id.repetirClave_editText_seguridadCrear);
		EditText preguntaEditText = (EditText)findViewById(R.id.pregunta_editText_seguridadCrear);
		EditText respuestaEditText = (EditText)findViewById(R.id.respuesta_editText_seguridadCrear);
		
		if(TextUtils.isEmpty(claveEditText.getText().toString())){
			claveEditText.requestFocus();
			mostrarMensaje(getResources().getString(R.string.txt_security_fillAllFields));
		}else if(TextUtils.isEmpty(repetirClaveEditText.getText().toString())){
			repetirClaveEditText.requestFocus();
			mostrarMensaje(getResources().getString(R.string.txt_security_fillAllFields));
		}else if(!claveEditText.getText().toString().equals(repetirClaveEditText.getText().toString())){
			mostrarMensaje(getResources().getString(R.string.txt_security_differentPasswords));
		}else if(claveEditText.getText().toString().contains(" ")){
			mostrarMensaje(getResources().getString(R.string.txt_security_emptySpacesInPassword));
		}else if(TextUtils.isEmpty(preguntaEditText.getText().toString())){
			preguntaEditText.requestFocus();
			mostrarMensaje(getResources().getString(R.string.txt_security_fillAllFields));
		}else if(TextUtils.isEmpty(respuestaEditText.getText().toString())){
			respuestaEditText.requestFocus();
			mostrarMensaje(getResources().getString(R.string.txt_security_fillAllFields));
		}else{
			
			if(actualizar){
				ContentValues valores = new ContentValues();
				valores.put("password", claveEditText.getText().toString());
				valores.put("question", preguntaEditText.getText().toString());
				valores.put("answer", respuestaEditText.getText().toString());
				valores.put("blocked", 0);

				Uri uri = MiPerfilProveedorDeContenido.SECURITY_URI;
				
				getContentResolver().update(uri, valores, null, null);
				
				mostrarMensaje(getResources().getString(R.string.txt_security_passwordChanged));
				
				cerrarActividad();
			}else{
				
				ContentValues valores = new ContentValues();
				valores.put("password", claveEditText.getText().toString());
				valores.put("question", preguntaEditText.getText().toString());
				valores.put("answer", respuestaEditText.getText().toString());
				
				Uri uri = MiPerfilProveedorDeContenido.SECURITY_URI;

				Uri resultado = getContentResolver().insert(uri, valores);
				
				Integer.parseInt(resultado.getLastPathSegment());
							
				mostrarMensaje(getResources().getString(R.string.txt_security_passwordSet));
				
				cerrarActividad();
			}
		}
	}
	
	
	/**
	 * Registra la pantalla indicada en el registro de seguimiento.
	 * 
	 * @param pantalla Pantalla a registrar.
	 */
	private void seleccionarPantalla(int pantalla) {
		TrackerRegistry registry = new TrackerRegistry(this);
		registry.selectTracker(pantalla);
	}
	
	
	/**
	 * Muestra el contenido de la ayuda
	 * 
	 * @param layout Layout para agregar el contenido
	 */
	private void agregarAyudaContenido(LinearLayout layout) {
		
		LinearLayout contenidoAyuda = (LinearLayout) getLayoutInflater().inflate(R.layout.seguridad_ayuda_contenido, null);
		
		// Agregamos el contenido de la ayuda
		layout.addView(contenidoAyuda);
	}
	
	
	/**
	 * Muestra un mensaje en pantalla.
	 * 
	 * @param mensaje Mensaje a mostrar
	 */
	private void mostrarMensaje(String mensaje){
		Toast.makeText(ActividadSeguridad.this, mensaje, Toast.LENGTH_LONG).show();
	}
	
	
	/**
	 * Registra un evento
	 * 
	 * @param categoria Categoria del evento 
	 * @param accion Accion que dispara el evento
	 * @param etiqueta Etiqueta del evento
	 */
	private void registrarEvento(String categoria, String accion, String etiqueta) {
		TrackerRegistry registry = new TrackerRegistry(this);
		registry.sendEvent(pantalla, categoria, accion, etiqueta);
	}
	
	/**
	 * Refresca la actividad
	 */
	private void reiniciarActividad(){
		Intent intent = getIntent();
		intent.putExtra("PERFIL_ID", perfilId);
		intent.putExtra("TIPO_NOTIFICACION", tipoNotificacion);
		intent.putExtra("ACTIVIDAD_PADRE", actividadPadre);
		// La nueva instancia recibe el resultado; se inicia antes de finish(), que lo entregaría
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.transladar_estatico, 0);
	}
	
	
	/**
	 * Monta la informacion de contexto y finaliza la actividad
	 * 
	 * @return verdadero si se finalizo la actividad
	 */
	private boolean cerrarActividad(){
		
		View contenidoAyuda = findViewById(R.id.ayudaAbrir_ayuda);

		// Si la ayuda esta visible
		if (ayudaVisible && contenidoAyuda == null) {
			
			// Cerrarla
			cerrarAyuda(null);
		
		} else {
			
			// Ocultar teclado
			ocultarTeclado();
			
			// Contruir el intent y regresar el resultado
			Intent i = new Intent();
			i.putExtra("PERFIL_ID", perfilId);
			i.putExtra("TIPO_NOTIFICACION", tipoNotificacion);
			i.putExtra("ACTIVIDAD_PADRE", actividadPadre);
			setResult(RESULT_OK, i);
			
			finish();
			overridePendingTransition(R.anim.transladar_estatico, 0);
			
			return true;
		}
		
		return false;
	}
	
	
	/**
	 * Carga la informacion de acceso del usuario desde el proveedor de contenido.
	 */
	private boolean cargarDatosSeguridad(){
		
		Uri uri = MiPerfilProveedorDeContenido.SECURITY_URI;

		String[] proyeccion = new String[] {"_id", "password",
				"question", "answer", 
				"wrong_attempts", "last_attempt_date", 
				"last_access_date"};

		// Obtener la informacion
		Cursor c = getContentResolver().query(uri, proyeccion, null, null, null);
		
		// Si existen datos
		if (c != null && c.getCount() > 0) {
			
			// Pasar al primer registro
	        c.moveToFirst();
	        
			// Obtener los datos de acceso
			clave = c.getString(c.getColumnIndexOrThrow("password"));
			pregunta = c.getString(c.getColumnIndexOrThrow("question"));
			respuesta = c.getString(c.getColumnIndexOrThrow("answer"));
			
			// Obtener la informacion de los intentos de acceso
			intentosFallidos = c.getInt(c.getColumnIndexOrThrow("wrong_attempts"));
			fechaUltimoIntento = c.getString(c.getColumnIndexOrThrow("last_attempt_date"));
			fechaUltimoAcceso = c.getString(c.getColumnIndexOrThrow("last_access_date"));
		}
		
		// Cerrar el cursor
		c.close();
		
		// Si se encontro la clave retornar verdadero, de lo contrario, retornar falso
		return !TextUtils.isEmpty(clave);
	}
	
	/**
	 * Muestra la opcion de ayuda
	 */
	private void mostrarAyuda() {
		
		registrarEvento("Menu Item", "Click", "Help");
		
		LinearLayout linearLayoutAyuda = (LinearLayout) findViewById(R.id.ayuda_linearLayout_seguridad);
		
		if (linearLayoutAyuda != null) {
		
			// Limpiar el layout
			linearLayoutAyuda.removeAllViews();
			
			// Obtener el contenido de la ayuda
			View ayuda = getLayoutInflater().inflate(R.layout.ayuda_principal, null);
			
			// LinearLayout donde se agrega el contenido
			LinearLayout contenidoAyuda = (LinearLayout) ayuda.findViewById(R.id.contenidoAyuda_ayuda);
			
			// Colocar el contenido de la ayuda
			agregarAyudaContenido(contenidoAyuda);
			
			// Aplicar la fuente con el estilo correcto
			AppUtils.applyFontToViews(getApplicationContext(), ayuda, temaAyuda);
			
			// Agregar la ayuda al LinearLayout
			linearLayoutAyuda.addView(ayuda);
			
			// Cambiar la variable de ayuda
			ayudaVisible = true;
		}
		
		// Cargar la animacion
		Animation slide = AnimationUtils.loadAnimation(ActividadSeguridad.this, R.anim.transladar_entrar_abajo_arriba);
		slide.reset();
		
		// Iniciar la animacion
		linearLayoutAyuda.clearAnimation();
		linearLayoutAyuda.startAnimation(slide);
	}
	
	
	/**
	 * Configura la ventana de la actividad
	 */
	private void configurarVentana() {
		
		// El boton home se comportara como un boton regresar
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		// Colocar el idioma seleccionado por el usuario
		AppUtils.applySavedLocale(this);
		
		// Definir el titulo de la actividad
		this.setTitle(getApplicationContext().getResources().getString(R.string.txt_security_activityTitle));
				
		// Formatos de fecha y hora
		formatoFecha = DateFormat.getDateFormat(this);
		formatoHora = DateFormat.getTimeFormat(this);
	}
	
	/**
	 * Oculta el teclado 
	 */
	private void ocultarTeclado(){
		// Esconder el teclado
		View v = this.getCurrentFocus();
		if ( v != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/*
	 * Método de devolución de llamada que actualiza la clave colocada por el usuario.
	 */
	public void cambiarClave(View view){
		Intent intent = getIntent();
		intent.putExtra("ACTUALIZAR", true);
		intent.putExtra("PERFIL_ID", perfilId);
		intent.putExtra("TIPO_NOTIFICACION", tipoNotificacion);
		intent.putExtra("ACTIVIDAD_PADRE", actividadPadre);
		// La nueva instancia recibe el resultado; se inicia antes de finish(), que lo entregaría
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.transladar_estatico, 0);
	}
	
	
	/**
	 * Cierra la seccion de ayuda
	 * @param v Vista que llama al metodo
	 */
	public void cerrarAyuda(View v) {
		
		// Remover contenido del layout
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ayuda_linearLayout_seguridad);
		linearLayout.removeAllViews();
		
		ayudaVisible = false;
	}
	
	
	/**
	 * Comprueba la clave introducida por el usuario.
	 */
	public void comprobarClave(View view){
		EditText claveEditText = (EditText) findViewById(R.id.claveActual_editText_seguridadModificar);
		
		if(TextUtils.isEmpty(claveEditText.getText().toString())){
			mostrarMensaje(getResources().getString(R.string.txt_security_enterPassword));
			claveEditText.requestFocus();
		}else{
			if(claveEditText.getText().toString().equals(clave)){
				
				LinearLayout ll = (LinearLayout) findViewById(R.id.introducirClave_linearLayout_seguridadModificar);
				ll.setVisibility(View.GONE);
				
				ll = (LinearLayout) findViewById(R.id.opcionesBotones_linearLayout_seguridadModificar);
				ll.setVisibility(View.VISIBLE);
				
				registrarEvento("UI", "Save", "Access successfully");

				seleccionarPantalla(13);
                pantalla = 13;
			}else{
				
				// Obtener la fecha que debera ir en el intento fallido
				Long fechaIntentoFallido = Calendar.getInstance().getTimeInMillis();

				
				ContentValues valores = new ContentValues();
				valores.put("wrong_attempts", ++intentosFallidos);

				Uri uri = MiPerfilProveedorDeContenido.SECURITY_URI;
				
				getContentResolver().update(uri, valores, null, null);
				
				registrarEvento("UI", "Save", "Access denied");
				
				// Mostrar los intentos fallidos y su fecha
				TextView textView = (TextView) findViewById(R.id.intentosFallidosTexto_textView_seguridadModificar);
				textView.setVisibility(View.VISIBLE);
				
				textView = (TextView) findViewById(R.id.intentosFallidos_textView_seguridadModificar);
				textView.setText(String.valueOf(intentosFallidos));
				textView.setVisibility(View.VISIBLE);
				
				textView = (TextView) findViewById(R.id.ultimoIntentoFechaTextoTextView_textView_seguridadModificar);
				textView.setVisibility(View.VISIBLE);
				
				textView = (TextView) findViewById(R.id.ultimoIntentoFechaTextView_textView_seguridadModificar);
				textView.setText(DateUtils.formatTimeAndDate(String.valueOf(fechaIntentoFallido), formatoHora, formatoFecha));
				textView.setVisibility(View.VISIBLE);
				
				mostrarMensaje(getResources().getString(R.string.txt_security_incorrectPassword));
				claveEditText.requestFocus();
			}
		}
				
		LinearLayout ll = (LinearLayout)findViewById(R.id.principal_linearLayout_seguridadModificar);
		
		InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(ll.getWindowToken(), 0);
	}
	
	/*
	 * Método de devolución de llamada que valida la respuesta colocada por el usuario.
	 */
	public void comprobarRespuesta(View view){
		EditText respuestaEditText = (EditText) findViewById(R.id.respuesta_editText_seguridadModificar);
		
		if(TextUtils.isEmpty(respuestaEditText.getText().toString())){
			mostrarMensaje(getResources().getString(R.string.txt_security_enterAnswer));
			respuestaEditText.requestFocus();
		}else{
			if(respuestaEditText.getText().toString().toUpperCase().equals(respuesta.toUpperCase())){
				LinearLayout ll = (LinearLayout) findViewById(R.id.introducirClave_linearLayout_seguridadModificar);
				ll.setVisibility(View.GONE);
				
				ll = (LinearLayout) findViewById(R.id.opcionesBotones_linearLayout_seguridadModificar);
				ll.setVisibility(View.VISIBLE);

				registrarEvento("UI", "Click", "Correct Answer");

				seleccionarPantalla(13);
                pantalla = 13;
			}else{
				
				// Obtener la fecha que debera ir en el intento fallido
				Long fechaIntentoFallido = Calendar.getInstance().getTimeInMillis();

				
				ContentValues valores = new ContentValues();
				valores.put("wrong_attempts", ++intentosFallidos);

				Uri uri = MiPerfilProveedorDeContenido.SECURITY_URI;
				
				getContentResolver().update(uri, valores, null, null);
				
				registrarEvento("UI", "Save", "Wrong Answer");
				
				// Mostrar los intentos fallidos y su fecha
				TextView textView = (TextView) findViewById(R.id.intentosFallidosTexto_textView_seguridadModificar);
				textView.setVisibility(View.VISIBLE);
				
				textView = (TextView) findViewById(R.id.intentosFallidos_textView_seguridadModificar);
				textView.setText(String.valueOf(intentosFallidos));
				textView.setVisibility(View.VISIBLE);
				
				textView = (TextView) findViewById(R.id.ultimoIntentoFechaTextoTextView_textView_seguridadModificar);
				textView.setVisibility(View.VISIBLE);
				
				textView = (TextView) findViewById(R.id.ultimoIntentoFechaTextView_textView_seguridadModificar);
				textView.setText(DateUtils.formatTimeAndDate(String.valueOf(fechaIntentoFallido), formatoHora, formatoFecha));
				textView.setVisibility(View.VISIBLE);
				
				mostrarMensaje(getResources().getString(R.string.txt_security_incorrectAnswer));
				respuestaEditText.requestFocus();
			}
		}
				
		LinearLayout ll = (LinearLayout)findViewById(R.id.principal_linearLayout_seguridadModificar);
		
		InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(ll.getWindowToken(), 0);
	}
	
	/*
	 * Método de devolución de llamada que elimina la clave cargada en el proveedor de contenido.
	 */
	public void desactivarClave(View view){
		Uri uri = MiPerfilProveedorDeContenido.SECURITY_URI;

		getContentResolver().delete(uri, null, null);
		
		mostrarMensaje(getResources().getString(R.string.txt_security_passwordDeactivated));
		registrarEvento("UI", "Save", "Deactivate security");
		cerrarActividad();
	}
	
	/*
	 * Método de devolución de llamada que reinicia la actividad.
	 */
	public void guardarModificacion(View view){
		reiniciarActividad();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Configurar la ventana
		configurarVentana();
		
		// Obtener los parametros del intent
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			actualizar = bundle.getBoolean("ACTUALIZAR");
			actividadPadre = bundle.getInt("ACTIVIDAD_PADRE");
			
			if (actividadPadre == 10) {
				perfilId = bundle.getInt("PERFIL_ID");
				tipoNotificacion = bundle.getInt("TIPO_NOTIFICACION");
			}
		}
		
		// Cargar la informacion de acceso
		tieneClave = cargarDatosSeguridad();
		
		if(tieneClave && !actualizar){
			setContentView(R.layout.actividad_seguridad_modificar_clave);
			if(intentosFallidos>0){
				TextView textView = (TextView)findViewById(R.id.intentosFallidosTexto_textView_seguridadModificar);
				textView.setVisibility(View.VISIBLE);
				
				textView = (TextView)findViewById(R.id.intentosFallidos_textView_seguridadModificar);
				textView.setText(String.valueOf(intentosFallidos));
				textView.setVisibility(View.VISIBLE);
				
				textView = (TextView)findViewById(R.id.ultimoIntentoFechaTextoTextView_textView_seguridadModificar);
				textView.setVisibility(View.VISIBLE);
				
				textView = (TextView)findViewById(R.id.ultimoIntentoFechaTextView_textView_seguridadModificar);
				textView.setText(DateUtils.formatTimeAndDate(fechaUltimoIntento, formatoHora, formatoFecha));
				textView.setVisibility(View.VISIBLE);
			}
			
			TextView textView = (TextView)findViewById(R.id.ultimoAccesoFechaTextView_textView_seguridadModificar);
			textView.setText(DateUtils.formatTimeAndDate(fechaUltimoAcceso, formatoHora, formatoFecha));
			
			LinearLayout ll = (LinearLayout) findViewById(R.id.principal_linearLayout_seguridadModificar);
			AppUtils.applyFontToViews(getApplicationContext(), ll, temaPrincipal);
			
			// Cargar la animacion
			Animation slide = AnimationUtils.loadAnimation(ActividadSeguridad.this, R.anim.transladar_entrar_arriba_abajo);
			slide.reset();
			
			// Iniciar la animacion
			ll.clearAnimation();
			ll.startAnimation(slide);
			
			textView = (TextView) findViewById(R.id.pregunta_textView_seguridadModificar);
			textView.setText(pregunta);
			
			// Si la actividad padre es 10 o 15
			if (actividadPadre == 10
					|| actividadPadre == 15) {
				
				// Mostrar directamente la pregunta de seguridad
				recordarClave(null);
			
			} else {
				
				seleccionarPantalla(12);
                pantalla = 12;
			}
		}else{
			setContentView(R.layout.actividad_seguridad_crear_clave);
			
			// Si es la primera vez
			if (!actualizar) {
				
				seleccionarPantalla(11);
                pantalla = 11;
			
			} else {
				
				seleccionarPantalla(14);
                pantalla = 14;
			}

			LinearLayout ll = (LinearLayout) findViewById(R.id.principal_linearLayout_seguridadCrear);
			AppUtils.applyFontToViews(getApplicationContext(), ll, temaPrincipal);
			
			// Cargar la animacion
			Animation slide = AnimationUtils.loadAnimation(ActividadSeguridad.this, R.anim.transladar_entrar_arriba_abajo);
			slide.reset();
			
			// Iniciar la animacion
			ll.clearAnimation();
			ll.startAnimation(slide);
			
			if(actualizar){
				EditText editText = (EditText)findViewById(R.id.pregunta_editText_seguridadCrear);
				editText.setText(pregunta);
				
				editText = (EditText)findViewById(R.id.respuesta_editText_seguridadCrear);
				editText.setText(respuesta);
			}
		}
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_seguridad, menu);
		
		// Si ya hay clave y no se esta actualizando, no es necesario mostrar el boton de guardado
		if (tieneClave && !actualizar) {
			menu.findItem(R.id.guardar_item_menuEncabezadoSeguridad).setVisible(false);
		}
		
		return true;
	}
	
	/**
	 * Sobreescribir tecla regresar
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if ((keyCode == KeyEvent.KEYCODE_BACK)) {
	        return cerrarActividad();
	    }
	    return super.onKeyDown(keyCode, event);
	}

	
	/**
	 * Opciones para las acciones
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean res = false;
		
		switch (item.getItemId()) {
		
			case R.id.guardar_item_menuEncabezadoSeguridad:
				guardarClave();
				registrarEvento("Context Menu", "Save", "Set password");
				res = true;
				break;
				
			case R.id.ayuda_item_menuEncabezadoSeguridad:
				mostrarAyuda();
				res = true;
				break;
	
			default:
				res = cerrarActividad();
				res = super.onOptionsItemSelected(item);
				break;
		}
		
		return res;
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	
	/*
	 * Método de devolución de llamada que alterna entre la pregunta de seguridad
	 * y la clave actual.
	 */
	public void recordarClave(View view){
		LinearLayout ll = (LinearLayout)findViewById(R.id.preguntaPrincipal_LinearLayout_seguridadModificar);
		
		if(ll.getVisibility() == View.GONE){
			ll.setVisibility(View.VISIBLE);
			
			ll = (LinearLayout)findViewById(R.id.claveActualPrincipal_LinearLayout_seguridadModificar);
			ll.setVisibility(View.GONE);
			
			TextView textView = (TextView)findViewById(R.id.olvidado_textView_seguridadModificar);
			textView.setVisibility(View.GONE);
			
			seleccionarPantalla(15);
            pantalla = 15;
			
		}else{
			// Si la actividad padre es 10 o 15
			if (actividadPadre == 10
					|| actividadPadre == 15) {
				
				cerrarActividad();
				overridePendingTransition(R.anim.transladar_estatico, 0);
			
			} else {
				
				ll.setVisibility(View.GONE);
				
				ll = (LinearLayout)findViewById(R.id.claveActualPrincipal_LinearLayout_seguridadModificar);
				ll.setVisibility(View.VISIBLE);
				
				TextView textView = (TextView)findViewById(R.id.olvidado_textView_seguridadModificar);
				textView.setText(getResources().getString(R.string.txt_security_questionPasswordForgotten));
			}
			
			TextView textView = (TextView)findViewById(R.id.olvidado_textView_seguridadModificar);
			textView.setVisibility(View.VISIBLE);
		}
	}
}
