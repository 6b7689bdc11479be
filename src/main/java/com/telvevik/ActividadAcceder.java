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
 * Esta actividad pide la clave cuando la aplicacion esta bloqueada. Quien la llama ya termino,
 * asi que al acceder ella misma abre la ventana que la pidio.
 * 
 */
public class ActividadAcceder extends Activity {
	
	/**
	* Pantalla usada al registrar eventos
	*/
	private int pantalla = 28;
	
	// Formatos de fecha y hora
	Format formatoFecha;
	Format formatoHora;
	
	// Identificador de la actividad desde la que se llama esta actividad
	private int actividadPadre = 0;
	
	// Identificador de perfil y tipo de notificacion
	private int perfilId = 0;
	private int tipoNotificacion = 0;
	
	// Informacion de acceso
	private String clave = "";
	private int bloqueado = 0;
	
	// Informacion sobre los intentos de acceso
	private String fechaUltimoIntento = "";
	private int intentosFallidos = 0;
	
	// Tema
	private int temaPrincipal = 1;
	
	
	/**
	 * Muestra un mensaje en pantalla.
	 * 
	 * @param mensaje Mensaje a mostrar
	 */
	private void mostrarMensaje(String mensaje){
		Toast.makeText(ActividadAcceder.this, mensaje, Toast.LENGTH_LONG).show();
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
	 * Carga la informacion de acceso del usuario desde el proveedor de contenido.
	 * 
	 * @return verdadero si hay clave y la aplicacion esta bloqueada
	 */
	private boolean cargarDatosSeguridad(){
		
		Uri uri = MiPerfilProveedorDeContenido.SECURITY_URI;

		String[] proyeccion = new String[] {"_id", "password",
				"wrong_attempts", "last_attempt_date", 
				"blocked"};
		
		clave = "";
		bloqueado = 0;

		// Obtener la informacion
		Cursor c = getContentResolver().query(uri, proyeccion, null, null, null);
		
		// Si existen datos
		if (c != null && c.getCount() > 0) {
			
			// Pasar al primer registro
	        c.moveToFirst();
	        
			// Obtener los datos de acceso
			clave = c.getString(c.getColumnIndexOrThrow("password"));
			bloqueado = c.getInt(c.getColumnIndexOrThrow("blocked"));
			
			// Obtener la informacion de los intentos de acceso
			intentosFallidos = c.getInt(c.getColumnIndexOrThrow("wrong_attempts"));
			fechaUltimoIntento = c.getString(c.getColumnIndexOrThrow("last_attempt_date"));
		}
		
		// Cerrar el cursor
		if (c != null) {
			c.close();
		}
		
		return !TextUtils.isEmpty(clave) && bloqueado == 1;
	}
	
	
	/**
	 * Configura la ventana de la actividad
	 */
	private void configurarVentana() {
		
		// Colocar el idioma seleccionado por el usuario
		AppUtils.applySavedLocale(this);
		
		// Definir el titulo de la actividad
		this.setTitle(getApplicationContext().getResources().getString(R.string.txt_login_activityTitle));
				
		// Formatos de fecha y hora
		formatoFecha = DateFormat.getDateFormat(this);
		formatoHora = DateFormat.getTimeFormat(this);
	}
	
	
	/**
	 * Muestra los intentos fallidos y la fecha del ultimo
	 */
	private void mostrarIntentosFallidos() {
		TextView textView = (TextView) findViewById(R.id.intentosFallidosTexto_textView_acceder);
		textView.setVisibility(View.VISIBLE);
		
		textView = (TextView) findViewById(R.id.intentosFallidos_textView_acceder);
		textView.setText(String.valueOf(intentosFallidos));
		textView.setVisibility(View.VISIBLE);
		
		textView = (TextView) findViewById(R.id.ultimoIntentoFechaTexto_textView_acceder);
		textView.setVisibility(View.VISIBLE);
		
		textView = (TextView) findViewById(R.id.ultimoIntentoFecha_textView_acceder);
		textView.setText(DateUtils.formatTimeAndDate(fechaUltimoIntento, formatoHora, formatoFecha));
		textView.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * Oculta el teclado 
	 */
	private void ocultarTeclado(){
		View v = this.getCurrentFocus();
		if ( v != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
	
	
	/**
	 * Abre la ventana que pidio el acceso y finaliza esta actividad: la lista de perfiles,
	 * o el perfil con la informacion con que se abrio.
	 */
	private void abrirDestino() {
		Intent intent;
		
		if (actividadPadre == 1) {
			intent = new Intent(ActividadAcceder.this, ActividadListaPerfiles.class);
		} else {
			intent = new Intent(ActividadAcceder.this, ActividadPerfil.class);
			intent.putExtra("PERFIL_ID", perfilId);
			intent.putExtra("ACTIVIDAD_PADRE", actividadPadre);
			intent.putExtra("TIPO_NOTIFICACION", tipoNotificacion);
		}
		
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.transladar_estatico, 0);
	}
	
	
	/**
	 * Comprueba la clave introducida por el usuario. Si es correcta desbloquea la aplicacion
	 * y abre la ventana que pidio el acceso.
	 * 
	 * @return verdadero si la clave es correcta
	 */
	public boolean comprobarClave(View view){
		EditText claveEditText = (EditText) findViewById(R.id.clave_editText_acceder);
		boolean correcta = false;
		
		if(TextUtils.isEmpty(claveEditText.getText().toString())){
			mostrarMensaje(getResources().getString(R.string.txt_security_enterPassword));
			claveEditText.requestFocus();
		}else{
			if(claveEditText.getText().toString().equals(clave)){
				
				// Desbloquear la aplicacion
				ContentValues valores = new ContentValues();
				valores.put("wrong_attempts", 0);
				valores.put("blocked", 0);

				Uri uri = MiPerfilProveedorDeContenido.SECURITY_URI;
				
				getContentResolver().update(uri, valores, null, null);
				
				registrarEvento("UI", "Save", "Access successfully");
				
				ocultarTeclado();
				abrirDestino();
				correcta = true;
			}else{
				
				// Obtener la fecha que debera ir en el intento fallido
				Long fechaIntentoFallido = Calendar.getInstance().getTimeInMillis();
				
				ContentValues valores = new ContentValues();
				valores.put("wrong_attempts", ++intentosFallidos);

				Uri uri = MiPerfilProveedorDeContenido.SECURITY_URI;
				
				getContentResolver().update(uri, valores, null, null);
				
				registrarEvento("UI", "Save", "Access denied");
				
				// Mostrar los intentos fallidos y su fecha
				fechaUltimoIntento = String.valueOf(fechaIntentoFallido);
				mostrarIntentosFallidos();
				
				mostrarMensaje(getResources().getString(R.string.txt_security_incorrectPassword));
				claveEditText.requestFocus();
			}
		}
		
		return correcta;
	}
	
	
	/**
	 * Método de devolución de llamada para la clave olvidada: la pregunta y la respuesta
	 * de seguridad se contestan en ActividadSeguridad.
	 */
	public void olvidarClave(View view){
		registrarEvento("UI", "Click", "Password forgotten");
		
		Intent intent = new Intent(ActividadAcceder.this, ActividadSeguridad.class);
		intent.putExtra("ACTIVIDAD_PADRE", 15);
		
		startActivityForResult(intent, 15);
		overridePendingTransition(R.anim.transladar_estatico, 0);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Configurar la ventana
		configurarVentana();
		
		// Obtener los parametros del intent
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			actividadPadre = bundle.getInt("ACTIVIDAD_PADRE");
			perfilId = bundle.getInt("PERFIL_ID");
			tipoNotificacion = bundle.getInt("TIPO_NOTIFICACION", 0);
		}
		
		// Cargar la informacion de acceso
		cargarDatosSeguridad();
		
		setContentView(R.layout.actividad_acceder);
		
		if (intentosFallidos > 0) {
			mostrarIntentosFallidos();
		}
		
		// La tecla enter comprueba la clave
		EditText claveEditText = (EditText) findViewById(R.id.clave_editText_acceder);
		claveEditText.setOnKeyListener(new PasswordKeyListener(this));
		
		LinearLayout ll = (LinearLayout) findViewById(R.id.principal_linearLayout_acceder);
		AppUtils.applyFontToViews(getApplicationContext(), ll, temaPrincipal);
		
		// Cargar la animacion
		Animation slide = AnimationUtils.loadAnimation(ActividadAcceder.this, R.anim.transladar_entrar_arriba_abajo);
		slide.reset();
		
		// Iniciar la animacion
		ll.clearAnimation();
		ll.startAnimation(slide);
		
		TrackerRegistry registry = new TrackerRegistry(this);
		registry.selectTracker(pantalla);
	}
	
	
	/**
	 * Al volver de ActividadSeguridad la clave pudo cambiarse o desactivarse; si la
	 * aplicacion ya no esta bloqueada se continua.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		if (!cargarDatosSeguridad()) {
			abrirDestino();
		}
	}
	
	
	/**
	 * Sobreescribir tecla regresar: sin la clave no se regresa a la aplicacion
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if ((keyCode == KeyEvent.KEYCODE_BACK)) {
	    	ocultarTeclado();
	    	finish();
	    	overridePendingTransition(R.anim.transladar_estatico, 0);
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
}
