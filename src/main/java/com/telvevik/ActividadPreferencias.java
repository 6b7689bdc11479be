package com.telvevik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.telvevik.tracking.TrackerRegistry;

/**
 * Representa la ventana de preferencias de la aplicación
 */
public class ActividadPreferencias extends Activity {

	/**
	 * Clave del idioma de la aplicación.
	 */
	public static String idiomaPreferencia = "idioma_preferencia";
	
	/**
	 * Clave de la casilla de verificación de notificaciones.
	 */
	public static String notificacionesPreferencia = "notificaciones_checkbox_preferencia";
	
	/**
	 * Clave de los días para las notificaciones.
	 */
	public static String diasNotificacionPreferencia = "dias_notificacion_preferencia";
	
	/**
	 * Clave de la casilla de verificación de sincronización solo con Wi-Fi.
	 */
	public static String sincOnlyWithWiFiPreferencia = "sincOnlyWithWiFi_checkbox_preferencia";
	
	/**
	 * Clave del criterio de ordenamiento de la lista de perfiles.
	 */
	public static String ordenListaPerfilesPreferencia = "orden_lista_perfiles_preferencia";
	
	/**
	 * Clave del momento de la última notificación, en milisegundos.
	 */
	public static String ultimaNotificacionMilisegundos = "ultima_notificacion_milisegundos";
	
	/**
	 * Nombre de la categoría de preferencias.
	 */
	public static String grupoPreferencia = "grupo_preferencia";
		
	/**
	 * Indica si debe recargarse la pantalla al salir.
	 */
	public static boolean recargarAlSalir = false;
	
	/**
	 * Contexto asociado a la ventana.
	 */
	static Context contexto;
	
	/**
	 * Informa al rastreador que debe empezar a acumular eventos de la pantalla de preferencias.
	 */
	private static void trackPreferenciasScreen() {
		// Screen id 16 matches the id trackEvent uses. Keep both in step.
		trackScreen(16);
	}
	
	/**
     * Informa al rastreador el identificador de la pantalla que se encuentra abierta y utiliza un contexto.
     * @param screenId identificador de la pantalla
     */
    private static void trackScreen(int screenId) {
		// Reads the static contexto assigned in onCreate. Tracking must not run before onCreate
		// has set it.
		TrackerRegistry tracker = new TrackerRegistry(contexto);		
		tracker.selectTracker(screenId);
	}
	
	/**
	 * Envía información sobre alguna acción en la aplicación al rastreador
	 * @param category categoría
	 * @param action tipo y acción
	 * @param label etiqueta
	 */
	static void trackEvent(String category, String action, String label) {
		TrackerRegistry tracker = new TrackerRegistry(contexto);
		tracker.sendEvent(16, category, action, label);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is stored rather than the activity, so the static field does not
        // keep this activity alive.
        contexto = getApplicationContext();
        trackPreferenciasScreen();
        // The preferences fragment replaces the whole content area, so no layout is set with
        // setContentView.
        getFragmentManager()
                .beginTransaction()
                .replace(android.R.id.content, new PreferencesFragment())
                .commit();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent data = new Intent();
	        
	        // When recargarAlSalir is false no result is set, so the caller receives the default
	        // RESULT_CANCELED.
	        if(recargarAlSalir) {
	        	setResult(RESULT_OK, data);
	        }
	        
	        finish();
	        overridePendingTransition(R.anim.transladar_estatico, 0);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
	
	/* (non-Javadoc)
     * @see android.app.Activity#onStart()
     */
    @Override
    public void onStart() {
    	super.onStart();
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onStop()
     */
    @Override
    public void onStop() {
       super.onStop();	
    }
    
}
