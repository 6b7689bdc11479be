package com.telvevik;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telvevik.database.PreferencesInitializer;
import com.telvevik.dialogs.PrivacyDialogListener;
import com.telvevik.dialogs.PrivacyPolicyDialogFragment;
import com.telvevik.model.ObjectManager;
import com.telvevik.tracking.TrackerRegistry;
import com.telvevik.util.AppUtils;
import com.telvevik.util.DateUtils;

import java.text.Format;

/**
 * Representa la ventana de la primera vez que se ejecuta la aplicación en el dispositivo.
 */
public class ActividadPrimeraVez extends Activity implements PrivacyDialogListener {
	
	/**
	 * Formato de fecha del dispositivo.
	 */
	@SuppressWarnings("unused")
	private Format dateFormat;
	
	/**
	 * Formato de hora del dispositivo.
	 */
	@SuppressWarnings("unused")
	private Format timeFormat;
	
	/**
	 * Identificador de la pantalla.
	 */
	int pantallaId;
	
	/**
	 * Primer tiempo obtenido al configurar los formatos.
	 */
	private Long tiempoInicio;
	
	/**
	 * Segundo tiempo obtenido al configurar los formatos.
	 */
	private Long tiempoFin;
	
	/**
	 * Código del idioma de la aplicación.
	 */
	private String idioma;
	
	/**
	 * Indica si es la primera vez que se ejecuta la aplicación.
	 */
	private boolean primeraVez;
	
	/**
	 * Indica si es la primera vez que se ejecuta la aplicación en la sesión de trabajo.
	 */
	private boolean primeraVezSesion;
	
	/**
	 * Indica si se ha terminado el tour.
	 */
	boolean tourTerminado = false;
	
	/**
	 * Indica si el tour se ha iniciado.
	 */
	boolean tourIniciado = false;
	
	/**
	 * Indica el número de la página actual sobre el total.
	 */
	int paginaActual = 0;
	
	/**
	 * Indica el número de la página anterior sobre el total.
	 */
	private int paginaAnterior = 0;
	
	/**
	 * Colección de identificadores asociados a las páginas.
	 */
	int[] paginasTour = new int[]{ 	
									R.layout.actividad_primera_vez,
									R.layout.bienvenida_parte1,
									R.layout.bienvenida_parte2,
									R.layout.bienvenida_parte3,
									R.layout.bienvenida_parte4,
									R.layout.bienvenida_parte5,
									R.layout.bienvenida_parte_ultima,
									R.layout.bienvenida_terminar
								};
	
	/**
	 * Indica la página de la pantalla principal
	 */
	private int paginaPrincipal = 7;
		
	/**
	 * Tipo de letra para el encabezado.
	 */
	int estiloPrincipal = 1;
	
	/**
	 * Tipo de letra para la introducción.
	 */
	int estiloIntroduccion = 0;
	
	/**
	 * Ejecuta la animación del tour.
	 */
	private void animarTransicionTour() {
		
		// Sale el contenido al pasar de la portada a la primera página
		if(paginaAnterior == 0 && paginaActual == 1) {
			
			// Obtiene el layout para animar
			View raizAnimada = findViewById(R.id.contenido_linearLayout_primeraVez);
			
			// Se carga la animación
			Animation animacion = AnimationUtils.loadAnimation(this, R.anim.transladar_salir_abajo_arriba);
			// Se actualiza la animación
			animacion.reset();
			raizAnimada.clearAnimation();
			raizAnimada.startAnimation(animacion);
			
			// Once the cover has slid out, the listener continues the transition.
			escucharSalida(animacion);
		}
		
		// paginaPrincipal is 7, the index of the last layout in paginasTour. Reaching it ends the
		// tour instead of showing another page.
		if(paginaActual == paginaPrincipal) {
			
			// Obtiene el layout para animar
			View raizAnimada = findViewById(R.id.principal_linearLayout_primeraVez);
			
			// Se carga la animación
			Animation animacion = AnimationUtils.loadAnimation(this, R.anim.transladar_salir_abajo_arriba);
			// Se actualiza la animación
			animacion.reset();
			raizAnimada.clearAnimation();
			raizAnimada.startAnimation(animacion);
				
			escucharFinTour(animacion);

		} else {
		
			// Cargar la animación para salir hacia la derecha
			int idAnimacion = R.anim.transladar_salir_izq_der;
			
			// Moving backwards makes the page leave in the opposite direction.
			if(paginaAnterior > paginaActual) {
				idAnimacion = R.anim.transladar_salir_der_izq;
			}			
			
			// Obtiene el layout para animar
			View raizAnimada = findViewById(R.id.contenido_linearLayout_primeraVez);
			
			// Se carga la animación
			Animation animacion = AnimationUtils.loadAnimation(this, idAnimacion);
			// Se actualiza la animación
			animacion.reset();
			raizAnimada.clearAnimation();
			raizAnimada.startAnimation(animacion);

			escucharEntrada(animacion);

		}
		
	}
	
	/**
	 * Envía información sobre alguna acción en la aplicación al rastreador
	 * @param category categoría
	 * @param action tipo y acción
	 * @param label etiqueta
	 */
	private void trackEvent(String category, String action, String label) {
		TrackerRegistry tracker = new TrackerRegistry(this);
		// pantallaId is 9 or 8 only when onCreate took the first-run or first-session branch.
		// Otherwise it stays 0.
		tracker.sendEvent(pantallaId, category, action, label);
	}
	
	/**
	 * Actualiza el estado de la primera vez y abre la lista de perfiles.
	 */
	private void finalizarPrimeraVez() {
		
		// Indica al SharedPreferences que la primera vez se termino
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		// Both flags are cleared, so the next launch skips the first-run and first-session
		// branches.
		sharedPref.edit().putBoolean("primera_vez", false).commit();
		sharedPref.edit().putBoolean("primera_vez_sesion", false).commit();
		// Se van hacia la ventana de lista de perfiles
		Intent intent = new Intent(this, ActividadListaPerfiles.class);
		startActivityForResult(intent, 1);
		// The transition override follows the start of the profile list, before this activity
		// finishes.
		overridePendingTransition(R.anim.transladar_estatico, 0);
		finish();
	}
	
	/**
	 * Carga las preferencias y las guarda en atributos como el idioma y las variables para indicar
	 * cuando es la primera vez que se ejecuta la aplicación.
	 */
	private void cargarPreferencias() {
		
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		
		// Código del idioma
		idioma = sharedPref.getString(ActividadPreferencias.idiomaPreferencia, "");
		
		// An empty language means preferences were never initialized. They are created and read
		// again, with "en" as the fallback.
		if(TextUtils.isEmpty(idioma)) {			
			PreferencesInitializer.initPreferences(this);
			idioma = sharedPref.getString(ActividadPreferencias.idiomaPreferencia, "en");
		}
		
		// Es la primera vez si todavía está verdadero
		primeraVez = sharedPref.getBoolean("primera_vez", true);
		// Es la primera vez en la sesión si todavía está verdadero
		primeraVezSesion = sharedPref.getBoolean("primera_vez_sesion", true);
		
	}
	
	/**
	 * Informa al rastreador el identificador de la pantalla que se encuentra abierta.
	 * @param screenId identificador de la pantalla
	 */
	private void trackScreen(int screenId) {
		TrackerRegistry tracker = new TrackerRegistry(this);		
		tracker.selectTracker(screenId);
	}
	
	/**
	 * Obtiene los formatos de fecha y hora de la región del dispositivo.
	 */
	private void configurarFormatos() {
		
		// Aplica el locale guardado en preferencias
		Context context = this;
		// The saved locale is applied before the date and time formats are read from this context.
		AppUtils.applySavedLocale(context);
		
		// Obtiene los formatos de fecha y hora
		dateFormat = DateFormat.getDateFormat(this);
		timeFormat = DateFormat.getTimeFormat(this);
		
		tiempoInicio = DateUtils.todayMillis();
		tiempoFin = DateUtils.referenceDateMillis();
	}
	
	/**
	 * Muestra el logotipo y el botón de empezar la aplicación.
	 */
	final void animarEntradaLogo() {
		
		/* LOGO */
		
		// Obtiene el layout para animar
		View logoAnimado = findViewById(R.id.logo_linearLayout_primeraVez);
		
		// Se carga la animación
		Animation animacionLogo = AnimationUtils.loadAnimation(this, R.anim.transladar_entrar_arriba_abajo);
		// Se actualiza la animación
		animacionLogo.reset();
		logoAnimado.clearAnimation();
		logoAnimado.startAnimation(animacionLogo);
		
		/* BOTONES (Tour y Empezar) */
		
		View botonesAnimados = findViewById(R.id.botones_linearLayout_primeraVez);
		Animation animacionBotones = AnimationUtils.loadAnimation(this, R.anim.transladar_entrar_abajo_arriba);
		animacionBotones.reset();
		botonesAnimados.clearAnimation();
		botonesAnimados.startAnimation(animacionBotones);
		
		/* CONTENIDO */
		
		View contenidoAnimado = findViewById(R.id.contenido_linearLayout_primeraVez);
		Animation animacionCarga = AnimationUtils.loadAnimation(this, R.anim.transladar_entrar_arriba_abajo);
		animacionCarga.reset();
		contenidoAnimado.clearAnimation();
		contenidoAnimado.startAnimation(animacionCarga);
			
	}
	
	/**
	 * Muestra el contenido del tour.
	 */
	final void mostrarContenidoTour() {
		
		// Obtiene el layout para animar
		View contenido = findViewById(R.id.contenido_linearLayout_primeraVez);
		
		// Cargar la animación para entrar por la derecha
		int idAnimacion = R.anim.transladar_entrar_der_izq;
		
		if(paginaAnterior > paginaActual) {
			// Going back makes the new page enter from the opposite side.
			idAnimacion = R.anim.transladar_entrar_izq_der;
		}
		
		TextView textoAFormatear = (TextView) findViewById(R.id.textoAFormatear_textView_introduccion);
		
		// Si existe la vista, se le da formato HTML a su texto
		if(textoAFormatear != null) {
			textoAFormatear.setText(Html.fromHtml(textoAFormatear.getText().toString()));
		}

		// Se carga la animación
		Animation animacion = AnimationUtils.loadAnimation(this, idAnimacion);
		// Se actualiza la animación
		animacion.reset();
		contenido.clearAnimation();
		contenido.startAnimation(animacion);
		
	}
	
	/**
	 * Muestra la pantalla principal (tour terminado).
	 */
	final void mostrarPrincipal() {
		
		// Obtiene el layout para animar
		View principal = findViewById(R.id.principal_linearLayout_primeraVez);
		Context applicationContext = getApplicationContext();
		int fontCode = estiloPrincipal;
		AppUtils.applyFontToViews(applicationContext, principal, fontCode);
				
		// Se carga la animación
		Animation animacion = AnimationUtils.loadAnimation(this, R.anim.transladar_entrar_abajo_arriba);
		// Se actualiza la animación
		animacion.reset();
		principal.clearAnimation();
		principal.startAnimation(animacion);
		
	}
		
	/**
	 * Muestra el diálogo de la política de privacidad.
	 * @param tipoDialogo tipo de diálogo a mostrar
	 */
	public void mostrarDialogoPolitica(int tipoDialogo) {
        // This activity is passed as the listener, so onPrivacyAccepted is called with the
        // dialog's result.
        DialogFragment newFragment = PrivacyPolicyDialogFragment.newInstance(this);
        Bundle args = new Bundle();
        args.putInt("TIPO_DIALOGO", tipoDialogo);
    	newFragment.setArguments(args);
        newFragment.show(getFragmentManager(), "DialogosPoliticaDePrivacidad");
    }
	
	/**
	 * Poner a la escucha a la animación para cuando salgan los botones de atrás y adelante.
	 * @param animacion animación de salida
	 */
	public void escucharSalida(Animation animacion) {
		
		animacion.setAnimationListener(new FirstTimePageAnimationEndListener(this));
		
	}
	
	/* (non-Javadoc)
	 * @see com.telvevik.dialogs.PrivacyDialogListener#onPrivacyAccepted(int)
	 */
	@Override
	public void onPrivacyAccepted(int action) {
		
		switch(action) {
			case 1:
				
				// terminarTour sets tourTerminado to true and is tracked as "Skip tour".
				// empezarApp sets it to false and is tracked as "Start app".
				if(tourTerminado) {
					trackEvent("UI", "Click", "Skip tour");
				} else {
					trackEvent("UI", "Click", "Start app");
				}
				
				// Only action 1 ends the first run. Any other value leaves the screen as it is.
				finalizarPrimeraVez();
				break;
			default:
				break;
		}
		
	}
	
	/**
	 *  Poner a la escucha a la animación para cuando entren los botones de atrás y adelante.
	 * @param animacion animación de entrada
	 */
	public void escucharEntrada(Animation animacion) {
		
		// Se pone a "escuchar" a la animación
		animacion.setAnimationListener(new FirstTimeIntroAnimationEndListener(this));
		
	}
	
	/**
	 * Poner a la escucha a la animación para cuando se finalice el tour.
	 * @param animacion animación del fin del tour
	 */
	public void escucharFinTour(Animation animacion) {
		
		// Se pone a "escuchar" a la animación
		animacion.setAnimationListener(new FirstTimeStepAnimationEndListener(this));
	
	}
	
	/**
	 * Finaliza la primera vez y el tour (inicia la aplicación).
	 * @param boton control del botón empezar la aplicación
	 */
	public void empezarApp(View boton) {
		
		tourTerminado = false;
		mostrarDialogoPolitica(1);
		
	}
	
	/**
	 * Muestra la ventana de la poliza de privacidad.
	 * @param boton control presiondo
	 */
	public void mostrarPolizaDePrivacidad(View boton) {
		
		Intent intent = new Intent(this, ActividadAcercaDe.class);
        startActivityForResult(intent, 19);
        overridePendingTransition(R.anim.transladar_estatico, 0);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        ActionBar actionBar = getActionBar();
        // The action bar is hidden on every branch, including those that leave immediately.
        actionBar.hide();
        
        // Carga las preferencias
        cargarPreferencias();
        
        // Obtiene los formatos de fecha y hora
     	configurarFormatos();        
     	
     	// Verifica el estado de la primera vez en la sesión
     	SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
     	
        if(primeraVez) {
        	
        	trackScreen(9);
        	pantallaId = 9;
        	
        	// The task starts only when no special profiles exist. State 1 is saved first, and
        	// onResume later resets states 2 and 3 back to 0.
        	if(ObjectManager.countSpecialProfiles(getApplicationContext()) == 0) {
        		sharedPref.edit().putInt("tarea_en_curso_estado", 1).commit();        		
        		SetupTask tarea = new SetupTask(this);
        		tarea.context = getApplicationContext();
        		// Runs with an empty argument array.
        		tarea.execute(new String[0]);
        		
        	}
        	
        	// Only the first run shows the tour. The other branches go straight to the profile
        	// list.
        	setContentView(R.layout.actividad_primera_vez);
        	
        	// Aplicar tipografía configurable a las views de la actividad
        	View raizActividad = (FrameLayout) findViewById(R.id.principal_linearLayout_primeraVez);
        	Context applicationContext = getApplicationContext();
    		int fontCode = estiloPrincipal;
    		AppUtils.applyFontToViews(applicationContext, raizActividad, fontCode);
            
        } else if (primeraVezSesion) {
        	
        	trackScreen(8);
        	pantallaId = 8;
        	
        	// Quita el estado de primera vez durante la sesión
        	sharedPref.edit().putBoolean("primera_vez_sesion", false).commit();
            
            // The welcome layout is set and then finalizarPrimeraVez is called immediately, which
            // clears both flags.
            setContentView(R.layout.actividad_bienvenida);
            finalizarPrimeraVez();
            
        } else {
            
            finalizarPrimeraVez();
            
        }
               
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	
        	if(paginaActual == 0) {
        		// On the cover, back sends the task to the background instead of finishing it.
        		moveTaskToBack(true);
        	} else {
        		paginaActual = 0;
        		// Any other page jumps straight to the cover. Setting paginaAnterior to 1 makes
        		// the animation run in the backward direction.
        		paginaAnterior = 1;
        		animarTransicionTour();
        		return false;
            }
        	
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {
    	super.onResume();
    	
    	SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    	
    	int estadoActual  = sharedPref.getInt("tarea_en_curso_estado", 0);
    	
    	// Only states 2 and 3 are reset to 0. State 1 is left as it is.
    	if(estadoActual == 2 || estadoActual == 3) {
    		sharedPref.edit().putInt("tarea_en_curso_estado", 0).commit();
        }
    	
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
    
    /**
     * Saltar al panel principal de la aplicación.
     * @param boton controlador del botón
     */
    public void terminarTour(View boton) {
        
        tourTerminado = true;
        mostrarDialogoPolitica(1);
        
    }
    
    /**
     * Movernos a la pantalla anterior.
     * @param boton controlador del botón atrás
     */
    public void tourAnterior(View boton) {
    	
    	// Deshabilita temporalmente el botón hasta que termine la animación
    	boton.setClickable(false);
    	
    	// The previous page is saved before the index changes, because animarTransicionTour
    	// compares the two to pick a direction.
    	paginaAnterior = paginaActual;
    	paginaActual--;
    	animarTransicionTour();
    	
    }
    
    /**
     * Movernos a la pantalla siguiente.
     * @param boton controlador del botón siguiente
     */
    public void tourSiguiente(View boton) {
    	
    	// Envía al rastreador el inicio del tour
    	if(!tourIniciado) {
    		// Start tour is tracked only once for each instance of this activity.
    		trackEvent("UI", "Click", "Start tour");
    		tourIniciado = true;
    	}    		
    	
    	// Deshabilita temporalmente el botón hasta que termine la animación
    	boton.setClickable(false);
    	
    	paginaAnterior = paginaActual;
    	paginaActual++;
    	animarTransicionTour();
    	
    }
	
}
