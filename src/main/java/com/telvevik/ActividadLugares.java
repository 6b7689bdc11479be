package com.telvevik;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvevik.model.Discount;
import com.telvevik.model.ObjectManager;
import com.telvevik.model.Profile2;
import com.telvevik.model.Section;
import com.telvevik.tracking.TrackerRegistry;
import com.telvevik.util.AppUtils;
import com.telvevik.util.StoragePaths;

import java.text.Format;

/**
 * Representa la ventana del lugar (la información del lugar)
 */
public class ActividadLugares extends Activity {
	
	/**
	 * Formato de fecha del dispositivo.
	 */
	@SuppressWarnings("unused")
	private Format dateFormat;
		
	/**
	 * Identificador del perfil propietario del lugar.
	 */
	private int perfilId = 0;
	
	/**
	 * Indica si se deben recargar las características del perfil.
	 */
	private boolean recargarCaracteristicas;
	
	/**
	 * Indica si se deben recargar las secciones del perfil. 
	 */
	private boolean recargarSecciones;
		
	/**
	 * Información del lugar.
	 */
	private Profile2 lugar;
	
	/**
	 * Indica si la ventana de ayuda se encuentra abierta o no.
	 */
	boolean ayudaAbierta = false;
	
	/**
	 * Tipo de letra para el texto encabezado.
	 */
	private int estiloEncabezado = 1;
	
	/**
	 * Tipo de letra para los nombres de las secciones.
	 */
	private int estiloSeccion = 1;
	
	/**
	 * Tipo de letra para los nombres de las listas.
	 */
	private int estiloElemento = 1;
	
	/**
	 * Tipo de letra para las opciones.
	 */
	private int estiloTexto = 1;
	
	/**
	 * Tipo de letra para la ventana de ayuda.
	 */
	private int estiloAyuda = 1;
	
	/**
	 * Modo en el que está la actividad.
	 */
	private int modo = 2;
	
	/**
	 * Informa al rastreador que debe empezar a acumular eventos de la pantalla lugares.
	 */
	private void trackLugaresScreen() {
		// Uses screen id 25, the same id trackEvent sends events under. If one changes, the other
		// must change with it, or events are filed under a different screen.
		trackScreen(25);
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
	 * Agrega el contenido del manual de ayuda a un layout.
	 * @param contenedor layout que contiene el manual de ayuda
	 */
	private void agregarAyuda(LinearLayout contenedor) {
		LayoutInflater inflador = getLayoutInflater();
		// The help content is inflated without a parent, so the layout_* attributes on its root
		// are ignored and it takes the container's default layout parameters.
		LinearLayout ayudaLayout = (LinearLayout) inflador.inflate(R.layout.lugares_ayuda_contenido, null);		
		contenedor.addView(ayudaLayout);
	}
	
	/**
	 * Envía información sobre alguna acción en la aplicación al rastreador
	 * @param category categoría
	 * @param action tipo y acción
	 * @param label etiqueta
	 */
	private void trackEvent(String category, String action, String label) {
		TrackerRegistry tracker = new TrackerRegistry(this);
		tracker.sendEvent(25, category, action, label);
	}
	
	/**
	 * Cargar el lugar conociendo el identificador de su perfil y agregarlo a la interfaz gráfica.
	 */
	private void cargarLugar() {
		Context contexto = getApplicationContext();
		int perfilId = this.perfilId;
		// lugar must be assigned before mostrarLugares runs, because that method reads every
		// discount from it.
		Profile2 perfil = ObjectManager.getCurrentProfile(contexto, perfilId, true);
		lugar = perfil;
		mostrarLugares();
	}
	
	/**
	 * Obtiene los identificadores de todas las secciones del lugar.
	 * @return devuelve todos los identificadores de todas las secciones del lugar. Si el lugar no tiene secciones devuelve <code>null</code>
	 */
	private int[] getSeccionIds() {
		int cantidadSecciones = lugar.countSections();
		
		if(cantidadSecciones > 0) {
			
			// The array is sized from countSections, so getSections must return exactly that many
			// entries.
			int[] idsSecciones = new int[cantidadSecciones];
			Section[] arregloSecciones = lugar.getSections();
			int contador = 0;
			for (Section seccion : arregloSecciones) {
				// Stores each section's ordinal, not its id.
				idsSecciones[contador] = seccion.getId();
				contador++;
			}
			
			return idsSecciones;
			
		} else {
			// Callers receive null, not an empty array, when the place has no sections, and that
			// null is what goes into the LISTA_SECCIONES extra.
			return null;
		}
	}
	
	/**
	 * Cierra la ayuda si está abierta o, si no, termina la actividad devolviendo el resultado.
	 */
	private void volver() {
		
		View ventanaAyuda = findViewById(R.id.ayudaAbrir_ayuda);
		
		// Back first closes the help panel when it counts as open. Only otherwise does it finish
		// and return the reload flags.
		if(ayudaAbierta && ventanaAyuda == null) {
			cerrarAyuda(null);
		} else {
			
			Intent data = new Intent();
			// These flags tell the calling activity whether to reload characteristics and
			// sections.
			data.putExtra("RECARGAR_CARACTERISTICAS", recargarCaracteristicas);
			data.putExtra("RECARGAR_SECCIONES", recargarSecciones);
			setResult(RESULT_OK, data);
			
			finish();
			// Called right after finish so the exit transition replaces the default one.
			overridePendingTransition(R.anim.transladar_estatico, 0);
		}
	}
	
	/**
	 * Vuelve a cargar la información del lugar en la interfaz gráfica.
	 */
	private void recargarActividad() {
			
		// The model is reloaded before the discount count is checked.
		ObjectManager.loadAllData(getApplicationContext(), perfilId);
		
		// With no discounts left there is nothing to list, so the screen closes as on back.
		if(lugar.countDiscounts() == 0) {
			volver();
		} else {
			
			// Restarts this screen by reusing its own launching intent with the updated flags. The
			// result is still set so the caller receives the flags from the finished instance.
			Intent intent = getIntent();
			intent.putExtra("PERFIL_ID", perfilId);
			intent.putExtra("RECARGAR_CARACTERISTICAS", recargarCaracteristicas);
			intent.putExtra("RECARGAR_SECCIONES", recargarSecciones);
			setResult(RESULT_OK, intent);
			
			finish();
			startActivity(intent);
		}	
	}
	
	/**
	 * Agrega las opciones contenidas en el lugar a la interfaz gráfica de actividad de lugares.
	 */
	private void mostrarLugares() {
		
		// Encabezado lugar
		TextView encabezadoLugar = (TextView) findViewById(R.id.encabezadoLugar_textView_mostrarLugares);
		Context applicationContext = getApplicationContext();
		int fontCode = estiloEncabezado;
		AppUtils.applyFontToViews(applicationContext, encabezadoLugar, fontCode);
		// Lista de secciones
		LinearLayout secciones = (LinearLayout) findViewById(R.id.secciones_linearLayout_mostrarLugares);
		
		// Obtener todos los descuentos del modelo de lugar
		Discount[] arregloLugares = lugar.getDiscounts();
		
		// Guarda el nombre de la lista actual
		String nombreListaActual = "-1234+";
		
		// Contenedores provisionales hasta que se cree la primera sección y la primera lista
		LayoutInflater infladorInicial = getLayoutInflater();
		// Guarda la lista de elementos
		LinearLayout listaElementos = (LinearLayout) infladorInicial.inflate(R.layout.lugares_elemento_tipo_texto_individual, null);
		// Guarda la lista de opciones actual
		LinearLayout listaOpciones = (LinearLayout) infladorInicial.inflate(R.layout.lugares_elemento_tipo_texto_individual, null);
		
		// Guarda el nombre de la seccion actual
		String nombreSeccionActual = "-1234+";
		
		// Sections and lists are only detected when the name changes from the previous entry.
		// Discounts with the same section and list must therefore be consecutive, or the same
		// header is built again. The "-1234+" starting names force a new section and a new list on
		// the first entry, which replaces the detached placeholder containers.
		for(int i=0; i<arregloLugares.length; i++) {
			
			// Obtiene el objeto actual
			Discount desc = arregloLugares[i];
			
			String seccion = desc.getSectionName();
			String lista = desc.getListName();
			String opcion = desc.getItemText();
			
			Context contexto = getApplicationContext();
			int textoCode = estiloSeccion;
			if(!seccion.equals(nombreSeccionActual)) {
				
				LayoutInflater inflador = getLayoutInflater();
				ViewGroup raizSeccion = (ViewGroup) inflador.inflate(R.layout.lugares_seccion_individual, null);
				LinearLayout nombre = (LinearLayout) raizSeccion.getChildAt(0);
				TextView tituloSeccion = (TextView) nombre.getChildAt(0);
				tituloSeccion.setText(seccion);
				AppUtils.applyFontToViews(contexto, tituloSeccion, textoCode);
				// Each inflated block keeps its title in child 0 and its content container in
				// child 1. desComprimirListas relies on the same index 1.
				listaElementos = (LinearLayout) raizSeccion.getChildAt(1);
				
				secciones.addView(raizSeccion);
				// A new section always starts a new list, even if its name repeats the last one
				nombreListaActual = "-1234+";
			}
			
			int fuenteCode = estiloElemento;
			if(!lista.equals(nombreListaActual)) {
			
				LayoutInflater inflador = getLayoutInflater();
				ViewGroup raizElementos = (ViewGroup) inflador.inflate(R.layout.lugares_lista_elementos_individual, null);				
				LinearLayout nombreListaContenedor = (LinearLayout) raizElementos.getChildAt(0);
				TextView tituloLista = (TextView) nombreListaContenedor.getChildAt(0);
				tituloLista.setText(lista);
				AppUtils.applyFontToViews(contexto, raizElementos, fuenteCode);
				
				AppUtils.applyFontToViews(contexto, raizElementos, fuenteCode);
				listaOpciones = (LinearLayout) raizElementos.getChildAt(1);
				
				listaElementos.addView(raizElementos);
			}
			
			// Inflar (Agregar) opción
			LayoutInflater inflador = getLayoutInflater();
			ViewGroup raizElemento = (ViewGroup) inflador.inflate(R.layout.lugares_elemento_tipo_texto_individual, null);									
				
			LinearLayout contenedorElemento = (LinearLayout) raizElemento.getChildAt(0);
			// Se guarda la posición del objeto desde donde salta a otra actividad
			contenedorElemento.setTag(String.valueOf(i+1));
				
			// Child 1 holds the option text. saltarAGoogleMaps reads the same child index from
			// this container.
			TextView elemento = (TextView) contenedorElemento.getChildAt(1);
			elemento.setText(opcion);				
			listaOpciones.addView(raizElemento);
			
			Context applicationContext2 = getApplicationContext();
			int fontCode2 = estiloTexto;
			AppUtils.applyFontToViews(applicationContext2, elemento, fontCode2);
			
			// Remembers the current names so the next entry can tell whether it starts a new
			// section or list.
			nombreListaActual = lista;
			nombreSeccionActual = seccion;
			
		}
		
	}
	
	/**
	 * Configura las preferencias de la barra de acción de la actividad.
	 */
	private void configurarActionBar() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		Context context = this;
		// onCreate runs this before setContentView, so the saved locale is applied before the
		// layout is inflated.
		AppUtils.applySavedLocale(context);
		dateFormat = DateFormat.getDateFormat(this);
	}
	
	/**
	 * Muestra el manual de ayuda.
	 */
	private void mostrarAyuda() {
				
		// Se envía al rastreador la acción de abrir la ayuda
		trackEvent("Menu Item", "Click", "Help");
				
		// Main layout
		LinearLayout mainLinearLayout = (LinearLayout) findViewById(R.id.ayuda_linearLayout_lugares);

		if(mainLinearLayout != null) {

			// The container is emptied first so repeated opens do not stack several copies of the
			// help.
			mainLinearLayout.removeAllViews();

			// Agregar un nuevo view de ayuda a la vista
			LayoutInflater inflador = getLayoutInflater();
			View root = inflador.inflate(R.layout.ayuda_principal, null);
			// Agregar todos los campos a la ventana de ayuda
			LinearLayout contenidoAyuda = (LinearLayout) root.findViewById(R.id.contenidoAyuda_ayuda);
			agregarAyuda(contenidoAyuda);		
			
			View ventanaAyuda = root;
			Context applicationContext = getApplicationContext();
			int fontCode = estiloAyuda;
			AppUtils.applyFontToViews(applicationContext, ventanaAyuda, fontCode);
			// ayudaAbierta becomes true only when the container exists and the help was added.
			mainLinearLayout.addView(ventanaAyuda);	

			// Se actualiza el estado de la ayuda a visible
			ayudaAbierta = true;
		}

		// Se carga la animación
		Animation animacion = AnimationUtils.loadAnimation(this, R.anim.transladar_entrar_abajo_arriba);
		// Se actualiza la animación
		animacion.reset();
		mainLinearLayout.clearAnimation();
		mainLinearLayout.startAnimation(animacion);
		
	}
	
	/**
	 * Cierra el manual de ayuda.
	 * @param view vista de ayuda.
	 */
	public void cerrarAyuda(View view) {
		
		// Main layout
		LinearLayout mainLinearLayout = (LinearLayout) findViewById(R.id.ayuda_linearLayout_lugares);
		
		// Closing only empties the container. mostrarAyuda rebuilds the whole help view on every
		// open.
		mainLinearLayout.removeAllViews();
		
		// Se actualiza el estado de la ayuda a no mostrada
		ayudaAbierta = false;
		
	}
	
	/**
	 * Comprime o descomprime una lista.
	 * @param view vista donde se está comprimiendo.
	 */
	public void desComprimirListas(View view) {
		
		LinearLayout encabezado = (LinearLayout) view;
		// The clicked view is the header whose child 1 is the list. GONE also removes the space
		// the list occupied.
		LinearLayout elementos = (LinearLayout) encabezado.getChildAt(1);
		
		if(elementos.getVisibility() == LinearLayout.VISIBLE) {
			elementos.setVisibility(LinearLayout.GONE);
		} else {
			elementos.setVisibility(LinearLayout.VISIBLE);
		}

	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override	
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
				
		if(resultCode == RESULT_OK && data != null) {				
			
			// Both extras default to true, so an OK result whose data lacks them still triggers a
			// reload.
			recargarCaracteristicas = data.getBooleanExtra("RECARGAR_CARACTERISTICAS", true);
			recargarSecciones = data.getBooleanExtra("RECARGAR_SECCIONES", true);
						
			// Puede haber recargado los descuentos o las secciones
			if(recargarCaracteristicas || recargarSecciones) {				
				recargarActividad();
			}
		}
		
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the saved locale is in place when the layout is inflated.
        configurarActionBar();
        setContentView(R.layout.actividad_lugares);
        
        Intent i = getIntent();
		Bundle extras = i.getExtras();
		
		// Everything that reads lugar runs inside this branch. Without extras, the layout stays
		// empty.
		if (extras != null) {
			
			trackLugaresScreen();
			// getInt returns 0 when PERFIL_ID is absent.
			perfilId = extras.getInt("PERFIL_ID");
			recargarCaracteristicas = extras.getBoolean("RECARGAR_CARACTERISTICAS");
			recargarSecciones = extras.getBoolean("RECARGAR_SECCIONES");
						
			cargarLugar();
			// Obtiene la descripción del lugar
			setTitle(lugar.getMainName());
			
			// Agrega el thumbnail del logo
			String nombreNota = lugar.getImageFileName();
			ActionBar barra = getActionBar();
			
			// A logo is set only when the place has a note name. That name is used as a file name
			// inside the profile thumbnails directory.
			if(!android.text.TextUtils.isEmpty(nombreNota)) {
				String path = StoragePaths.PROFILE_THUMBNAILS_DIR + nombreNota;
				Bitmap bitmapLogo = BitmapFactory.decodeFile(path);
        		Drawable logo = new BitmapDrawable(getResources(), bitmapLogo);
        		barra.setLogo(logo);
			}
        
		}
              
    }

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Use the current menu with the action bar
		getMenuInflater().inflate(R.menu.menu_lugares, menu);
		return true;
	}

    /* (non-Javadoc)
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes through volver so the reload flags are always returned.
            volver();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
          
    /* (non-Javadoc)
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
    	
    	switch (item.getItemId()) {
    		case R.id.ayuda_item_menuEncabezadoLugares:
    			mostrarAyuda();
    			return true;
    		// Any other item, including the Up button enabled in configurarActionBar, leaves the
    		// screen like back.
    		default:
    			volver();
    			return super.onOptionsItemSelected(item);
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
	 * Salta al elemento clickeado.
	 * @param encabezado layout que contiene el elemento clickeado
	 */
    public void saltarAElemento(View encabezado) {
    	
    	LinearLayout encabezado2 = (LinearLayout) encabezado;
    	    	
    	// The tag holds the 1-based position set in mostrarLugares.
    	int posicionClickeada = Integer.parseInt(encabezado2.getTag().toString());
    	
    	Discount discountClickeado = lugar.getDiscount(posicionClickeada);
    	
    	int seccionClickeadaId = discountClickeado.getSectionId();
    	int listaClickeadaId = discountClickeado.getListId();
    	int elementoClickeadoId = discountClickeado.getItemId();
    	
    	Intent intent = new Intent(this, ActividadSecciones.class);
    	// Ids
    	intent.putExtra("SECCION_ID", seccionClickeadaId);
    	intent.putExtra("LISTA_ELEMENTOS_ID", listaClickeadaId);
    	intent.putExtra("ELEMENTO_ID", elementoClickeadoId);
    	// Perfil
    	intent.putExtra("PERFIL_ID", perfilId);
		// Secciones del perfil
		intent.putExtra("LISTA_SECCIONES", getSeccionIds());
		// Actividad padre
		intent.putExtra("ACTIVIDAD_PADRE", 20);
		// Indices
		int totalSecciones = lugar.countSections();
		intent.putExtra("TOTAL_SECCIONES", totalSecciones);
		// The section number is turned into a zero-based position: number 3 becomes position 2.
		int ordinalRealSeccion = lugar.findSection(seccionClickeadaId).getPosition()-1;
		intent.putExtra("POSICION_SECCION", ordinalRealSeccion);
		
		// onActivityResult does not check request code 4. Any OK result with data is handled the
		// same way.
		startActivityForResult(intent, 4);
		overridePendingTransition(R.anim.transladar_estatico, 0);
    	
    }
    
    /**
     * Salta a Google Maps con el texto de la opción.
     * @param boton botón junto al texto de la opción
     */
    public void saltarAGoogleMaps(View boton) {
    	
    	LinearLayout contenedor = (LinearLayout) boton.getParent();
    	// The button and the option text share a container, and the text is child 1, as built in
    	// mostrarLugares.
    	TextView opcion = (TextView) contenedor.getChildAt(1);

    	if(opcion.getText() != null && !android.text.TextUtils.isEmpty(opcion.getText().toString())) {
    		// El texto se codifica para que caracteres como '#' o '&' no corten la consulta
    		Uri geolocation = Uri.parse("http://maps.google.com/maps?q="+Uri.encode(opcion.getText().toString()));
        	Intent mapIntent = new Intent(Intent.ACTION_VIEW, geolocation);
        	startActivity(mapIntent);
    	}
    	
    }

}
