package com.telvevik;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.telvevik.tracking.TrackerRegistry;
import com.telvevik.dialogs.BackupDialogFragment;
import com.telvevik.dialogs.ListDialogCallback;
import com.telvevik.util.AppUtils;

/**
 * Clase encargada de desplegar los respaldos y el chequeo de la base datos
 */
public class ActividadSincronizacion extends Activity implements ListDialogCallback {
	
	// Diálogo de progreso
	ProgressDialog dialogoProgreso;
	
	// Para saber si la ayuda esta visible
	boolean ayudaVisible = false;
	
	// Temas
	private int temaPrincipal = 1;
	private int temaAyuda = 1;
	
	/**
	 * Método llamado al cargar la actividad
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Configurar la ventana
		configurarVentana();
		
		// Definir la vista principal
		setContentView(R.layout.actividad_sincronizar);
		
		registrarPantalla();
		
		// Aplicar la fuente con el estilo correcto
		View v = findViewById(R.id.principal_linearLayout_sincronizacion);
		AppUtils.applyFontToViews(getApplicationContext(), v, temaPrincipal);
	}
	
	
	/**
	 * Registra la pantalla de esta actividad
	 */
	private void registrarPantalla() {
		
		seleccionarPantalla(17);
	}
	
	
	/**
	 * Muestra el contenido de la ayuda
	 * 
	 * @param layout Layout para agregar el contenido
	 */
	private void agregarAyudaContenido(LinearLayout layout) {
		
		LinearLayout contenidoAyuda = (LinearLayout) getLayoutInflater().inflate(R.layout.respaldo_ayuda_contenido, null);
		
		// Agregamos el contenido de la ayuda
		layout.addView(contenidoAyuda);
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
		registry.sendEvent(17, categoria, accion, etiqueta);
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
		this.setTitle(getApplicationContext().getResources().getString(R.string.txt_backup_mainActivityTitle));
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
			
			finish();
			overridePendingTransition(R.anim.transladar_estatico, 0);
			return true;
		}
		
		return false;
	}
	
	
	/**
	 * Muestra la opcion de ayuda
	 */
	private void mostrarAyuda() {
		
		registrarEvento("Menu Item", "Click", "Help");
		
		LinearLayout linearLayoutAyuda = (LinearLayout) findViewById(R.id.ayuda_linearLayout_sincronizacion);
		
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
		Animation slide = AnimationUtils.loadAnimation(this, R.anim.transladar_entrar_abajo_arriba);
		slide.reset();
		
		// Iniciar la animacion
		linearLayoutAyuda.clearAnimation();
		linearLayoutAyuda.startAnimation(slide);
	}
	
	
	/**
	 * Ir a la actividad de respaldo en linea.
	 * 
	 * @param view Vista afectada
	 */
	public void respaldoEnLinea(View view) {

		Intent intent = new Intent(this, ActividadSincronizacionEnLinea.class);
		startActivityForResult(intent, 18);
		overridePendingTransition(R.anim.transladar_estatico, 0);
	}
	
	
	/**
	 * Ir a la actividad de respaldo vía archivo.
	 * 
	 * @param view Vista afectada
	 */
	public void respaldoManual(View view) {

		Intent intent = new Intent(this, ActividadSincronizacionManual.class);	    
		startActivityForResult(intent, 16);
		overridePendingTransition(R.anim.transladar_estatico, 0);
	}
	
	@Override
	public void onActionSelected(int position) {
	}


	@Override
	public void onItemSelected(int position) {
	}

	
	/**
	 * Muestra el diálogo para mostrar las opciones de Respaldo
	 * 
	 * @param resultado Resultado obtenido al checar la BD 
	 */
	public void mostrarDialogoRespaldo(String resultado) {
		
		// Obtener una nueva instancia del dialogo
		DialogFragment newFragment = BackupDialogFragment.newInstance(this);

		Bundle args = new Bundle();
		args.putInt("TIPO_DIALOGO", 7);
		args.putString("CHECAR_RESULTADO", resultado);
		newFragment.setArguments(args);
		
		// Mostrar el diálogo
	    newFragment.show(getFragmentManager(), "DialogoRespaldo");
	}
	
	
	/**
	 * Cierra la seccion de ayuda
	 * @param v Vista que llama al metodo
	 */
	public void cerrarAyuda(View v) {
		
		// Remover contenido del layout
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ayuda_linearLayout_sincronizacion);
		linearLayout.removeAllViews();
		
		ayudaVisible = false;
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
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == 8
				&& ActividadPreferencias.recargarAlSalir) {

			Intent intent = getIntent();

			finish();
			startActivity(intent);
			overridePendingTransition(R.anim.transladar_estatico, 0);
		}
	}
	
	
	/**
	 * Agregar el menu de opciones a la actividad
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_sincronizacion, menu);
		
		return true;
	}


	/**
	 * Opciones para las acciones
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean res = false;
		
		switch (item.getItemId()) {
		
			case R.id.propiedades_menuEncabezadoSincronizacion:
		
				Intent intent = new Intent(this, ActividadPreferencias.class);	    
				startActivityForResult(intent, 8);
				overridePendingTransition(R.anim.transladar_estatico, 0);
				
				res = true;
				break;
				
			case R.id.checarYCorregir_menuEncabezadoSincronizacion:
								
				// Obtener la tarea
				SincronizacionComprobarBdTask task = new SincronizacionComprobarBdTask(this);
				task.cancelado = true;
				
				task.execute(new String[0]);
				
				res = true;
				break;
				
			case R.id.ayuda_item_menuEncabezadoSincronizacion:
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
}
