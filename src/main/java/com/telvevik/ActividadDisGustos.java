package com.telvevik;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvevik.model.ObjectManager;
import com.telvevik.model.Profile2;
import com.telvevik.model.Section;
import com.telvevik.model.Ticket;
import com.telvevik.tracking.TrackerRegistry;
import com.telvevik.util.AppUtils;
import com.telvevik.util.StoragePaths;

import java.text.Format;

/**
 * 
 * Esta Actividad muestra las secciones, listas de elementos y niveles del
 * perfil actual.
 * 
 * <br/>
 * Cada seccion tiene sus listas de elementos y cada lista de elementos tiene
 * sus niveles.<br/>
 * El usuario puede saltar hasta un elemento haciendo clic en el<br/>
 * Se puede ver la imagen de perfil pequeña en la parte superior y el Nombre
 * del Perfil en el titulo
 * 
 */
public class ActividadDisGustos extends Activity {

	private Profile2 perfil; // Perfil que se esta viendo
	private int perfilId = 0; // id del perfil actual

	private boolean recargarCaracteristicas; // indica si debe regargar
												// caracteristicas
	private boolean recargarSecciones; // indica si debe recargar las secciones
	private Format formatoFecha;
	boolean ayudaAbierta = false; // indica si la ayuda esta abierta o no

	/*
	 * ID que identifican el tamaño en fuente en textos compatibles con la
	 * clase TextView
	 */
	private int tamanoEncabezado = 1; // Encabezado nombre
										// del perfil
										// actual
	private int tamanoSeccion = 1; // Nombre de las
									// secciones
	private int tamanoLista = 1; // Nombre de las
									// listas
	private int tamanoElemento = 1; // Nivel de cada
									// elemento
	private int tamanoAyuda = 1; // Tamaño del texto en
									// la ayuda
	private int tamanoPredeterminado = 2; // Tamaño por
											// defecto

	/*** Metodos de cargar Bundles de la Actividad **/

	@Override
	public void onStart() {
		super.onStart();
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Chequea si todo fue Exitoso
		if (resultCode == Activity.RESULT_OK && data != null) {
			// A missing extra counts as true, so a result without flags reloads the profile.
			recargarCaracteristicas = data.getBooleanExtra(
					"RECARGAR_CARACTERISTICAS", true);

			recargarSecciones = data.getBooleanExtra("RECARGAR_SECCIONES",
					true);

			// Reloading finishes this instance, so it only happens when a flag is set.
			if (recargarCaracteristicas || recargarSecciones) {
				this.recargarPerfil();
			}
		}
	}

	/********* Metodos de cargar Bundles de la Actividad ************/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The action bar and saved locale are set before setContentView, so the inflated views use
		// the saved language.
		this.configurarActividad();
		setContentView(R.layout.actividad_dis_gustos);

		// Recupero los datos del Intent
		Bundle extras = getIntent().getExtras();

		// Without extras no profile is loaded and perfil stays null, so handlers that read perfil
		// must not run.
		if (extras != null) {
			this.registrarPantalla();

			// Cargo datos del Intent y recupero el perfil
			this.perfilId = extras.getInt("PERFIL_ID");
			this.recargarCaracteristicas = extras
					.getBoolean("RECARGAR_CARACTERISTICAS");
			this.recargarSecciones = extras
					.getBoolean("RECARGAR_SECCIONES");

			this.cargarDatos();

			// Nombre del perfil en el titulo
			setTitle(perfil.getMainName());

			/******** Logo: imagen miniatura del perfil **********/
			String nombreImagen = perfil.getImageFileName();
			ActionBar actionBar = getActionBar();

			// The thumbnail is only loaded when the note names a file. BitmapFactory.decodeFile
			// returns null for a missing or unreadable file, and the logo then draws nothing.
			if (!TextUtils.isEmpty(nombreImagen)) {
				// Ruta en donde se almacenan lasImagenes _MINIATURA
				String ruta = StoragePaths.PROFILE_THUMBNAILS_DIR + nombreImagen;
				Bitmap imagenPerfilMiniatura = BitmapFactory.decodeFile(ruta);
				actionBar.setLogo(new BitmapDrawable(getResources(),
						imagenPerfilMiniatura));
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu con la ayuda de la actividad
		getMenuInflater().inflate(R.menu.menu_disgustos, menu);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.volverAtras();
			// Consuming the back key lets volverAtras close the help first and always attach the
			// result before finishing.
			return true; // manejar el evento evitando que se ejecute el
							// compartamiento por default del dispositivo
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Verificar si se pulso la Ayuda
		switch (item.getItemId()) {
		case R.id.ayuda_item_menuEncabezadoDisGustos:
			// Ayuda principal
			abrirAyuda();
			return true;

		// Every item except help, including the home/up button, goes back the same way as the back
		// key.
		default:
			volverAtras();
			// Llamada a las opciones del padre
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onStop() {

		super.onStop();
	}

	/********************** Fin Bundles de la Actividad ***********/

	/*************************** Bloque General *******************/

	/**
	 * Selecciona el tracker de esta Actividad al inicializarla
	 */
	private void registrarPantalla() {
		this.seleccionarPantalla(24);
	}

	/**
	 * Selecciona un tracker dado su id
	 * 
	 * @param pantalla
	 *            id de la Tracker de la Actividad
	 */
	private void seleccionarPantalla(int pantalla) {
		TrackerRegistry registro = new TrackerRegistry(this);
		registro.selectTracker(pantalla);
	}

	/**
	 * The help content goes inside the header area of the main help layout, before font sizes are
	 * applied to the whole panel.
	 */
	private void agregarContenidoAyuda(LinearLayout contenedor) {
		LinearLayout ayuda = (LinearLayout) getLayoutInflater().inflate(
				R.layout.dis_gustos_ayuda_contenido, null);
		contenedor.addView(ayuda);
	}

	/**
	 * Registra un evento del usuario
	 */
	private void registrarEvento(String categoria, String accion,
			String etiqueta) {
		TrackerRegistry registro = new TrackerRegistry(this);
		// Uses the same tracker id as registrarPantalla.
		registro.sendEvent(24, categoria, accion, etiqueta);
	}

	/**
	 * Carga el perfil actual y lo muestra
	 */
	private void cargarDatos() {
		// The profile must be loaded before mostrarDisGustos, which reads its tickets.
		this.perfil = ObjectManager.getCurrentProfile(
				getApplicationContext(), perfilId, true);

		mostrarDisGustos();
	}

	/**
	 * Obtiene un arreglo con los IDs de las Secciones actuales para compartir
	 * con las otras Actividades y poder navegar
	 * 
	 * @return arreglo con los IDs de las Secciones actuales
	 */
	private int[] obtenerIdsSecciones() {
		// Returns null, not an empty array, when the profile has no sections. Ordinals follow the
		// order of getSections.
		int cantidadSecciones = perfil.countSections();
		int[] listaSecciones = null;

		if (cantidadSecciones > 0) {
			listaSecciones = new int[cantidadSecciones];

			int index = 0;

			for (Section seccion : perfil.getSections()) {
				listaSecciones[index] = seccion.getId();
				index++;
			}
		}

		return listaSecciones;
	}

	/**
	 * Cierra la ayuda si esta abierta; si no, vuelve a la actividad padre
	 * indicando si hubo cambios. Usado en:<br/>
	 * - {@linkplain Activity#onKeyDown(int, KeyEvent)}<br/>
	 * - {@linkplain Activity#onOptionsItemSelected(MenuItem)}
	 */
	private void volverAtras() {
		// Cerrar ayuda si esta abierta, solo en caso de ser necesario
		View ayuda = findViewById(R.id.ayudaAbrir_ayuda);

		// Back closes the help only while it is flagged open and no view with id ayudaAbrir_ayuda
		// is found. Otherwise it leaves and returns both reload flags to the caller.
		if (ayudaAbierta && ayuda == null) {
			this.cerrarAyuda(null);
		} else {

			// Indicar al padre si algun dato ha sido cambiado
			Intent datos = new Intent();

			datos.putExtra("RECARGAR_CARACTERISTICAS",
					this.recargarCaracteristicas);
			datos.putExtra("RECARGAR_SECCIONES", this.recargarSecciones);

			setResult(Activity.RESULT_OK, datos);
			this.finish();

			overridePendingTransition(R.anim.transladar_estatico, 0);
		}
	}

	/**
	 * Recarga el perfil de la pantalla actual tras una edicion. Si el perfil
	 * ya no tiene tickets vuelve a la actividad padre; si no, reinicia la
	 * actividad
	 */
	private void recargarPerfil() {
		ObjectManager.loadAllData(getApplicationContext(),
				this.perfilId);

		// With no tickets left there is nothing to show, so the screen returns to the parent
		// instead of restarting.
		if (perfil.countTickets() == 0) {
			this.volverAtras();
		} else {
			// Reiniciar toda la actividad
			Intent intentImplicito = getIntent();

			// The same intent is reused as the result and as the restart request, so the new
			// instance and the parent both get the current flags.
			intentImplicito.putExtra("PERFIL_ID", perfilId);

			intentImplicito.putExtra("RECARGAR_CARACTERISTICAS",
					this.recargarCaracteristicas);

			intentImplicito.putExtra("RECARGAR_SECCIONES",
					this.recargarSecciones);

			setResult(Activity.RESULT_OK, intentImplicito);
			// finish comes before startActivity, so only the new instance stays on the stack.
			this.finish();

			// Cargar otra instancia de esta actividad
			this.startActivity(intentImplicito);
		}
	}

	/*************************** Fin General *******************/

	/*************************** Bloque de controlador principal *******************/

	/**
	 * Muestra el perfil en la actividad gráficamente
	 */
	private void mostrarDisGustos() {

		/*
		 * ********** Cargar encabezado del perfil
		 */
		TextView descripcion = (TextView) findViewById(R.id.encabezadoDisGusto_textView_mostrarDisGustos);
		AppUtils.applyFontToViews(getApplicationContext(), descripcion,
				tamanoEncabezado);

		/*
		 * Obtener el contenedor de las seccciones, este debe ser dinamico
		 */
		LinearLayout contenedorSecciones = (LinearLayout) findViewById(R.id.secciones_linearLayout_mostrarDisGustos);

		/*
		 * Vamos a recorrer todos los tickets del perfil para detectar:
		 * - Cambios en Sección -> Crear una sección nueva con su lista interna.
		 * - Cambios en la lista -> Crear una lista nueva dentro de la sección
		 * actual. Cada nivel ira dentro de su lista. Todas las vistas se
		 * crean mediante inflate
		 */

		String nombreElemento = "-1234+";

		// These inflated layouts are only placeholders that give addView a non-null target. They
		// are never attached, and the first section and list replace them.
		LinearLayout contenedorOpiniones = (LinearLayout) getLayoutInflater()
				.inflate(R.layout.dis_gustos_elemento_tipo_texto_individual, null);
		LinearLayout contenedorLista = (LinearLayout) getLayoutInflater()
				.inflate(R.layout.dis_gustos_elemento_tipo_texto_individual, null);

		String nombreSeccion = "-1234+";

		Ticket[] tickets = perfil.getTickets();

		// Tickets are grouped by comparing each ticket with the previous one, so they must arrive
		// ordered by section and then by list. A name that comes back after another one starts a
		// second header with the same text.
		for (int posicion = 0; posicion < tickets.length; posicion++) {
			Ticket ticket = tickets[posicion];

			String seccionActual = ticket.getSectionName();

			String elementoActual = ticket.getListName();

			String nivel = ticket.getItemText();

			/* Cargar seccion */
			if (!seccionActual.equals(nombreSeccion)) {
				// Crear section . Dentro del bloque se actualizan los detalles
				// respecto a la seccion
				LinearLayout seccion = (LinearLayout) getLayoutInflater()
						.inflate(R.layout.dis_gustos_seccion_individual, null);

				// Actualizar nombre de la sección
				LinearLayout cabeceraSec = (LinearLayout) seccion.getChildAt(0);
				TextView nombreSec = (TextView) cabeceraSec.getChildAt(0);
				nombreSec.setText(seccionActual);
				AppUtils.applyFontToViews(getApplicationContext(), nombreSec,
						tamanoSeccion);

				// Actualizar lista en la cual se mostraran los elementos
				// Establece la referencia al contenedor ACTUAL para
				// agregarLAS caracteristicas
				contenedorOpiniones = (LinearLayout) seccion.getChildAt(1);
				contenedorSecciones.addView(seccion);
				// A new section always starts a new list, even if its name repeats the last one
				nombreElemento = "-1234+";
			}

			/* Cargar Lista o conjunto de Caracteristicas */

			if (!elementoActual.equals(nombreElemento)) {
				// Crear lista de caracteristicas,
				// las opiniones se agregaran ahi
				LinearLayout lista = (LinearLayout) getLayoutInflater()
						.inflate(R.layout.dis_gustos_lista_elementos_individual, null);

				// Actualizar nombre de la LISTA DE CARACTERISTICAS
				LinearLayout cabecera = (LinearLayout) lista.getChildAt(0);
				TextView nombre = (TextView) cabecera.getChildAt(0);
				nombre.setText(elementoActual);
				// es un seccionElemento (externo)
				AppUtils.applyFontToViews(getApplicationContext(), lista,
						tamanoLista);
				// es un nombre Caracteristica
				AppUtils.applyFontToViews(getApplicationContext(), lista,
						tamanoLista);

				// Actualizar lista . Establece referencia al contenedor ACTUAL
				// para agregarLAS caracteristicas
				contenedorLista = (LinearLayout) lista.getChildAt(1);
				contenedorOpiniones.addView(lista);
				nombreElemento = elementoActual;
			}

			/* Cargar una viñeta -> Caracteristica */
			LinearLayout caracteristica = (LinearLayout) getLayoutInflater()
					.inflate(
							R.layout.dis_gustos_elemento_tipo_texto_individual,
							null);

			// Guardar la posicion del ticket (empezando en 1) para
			// recuperarlo en saltarAElemento
			caracteristica.getChildAt(0).setTag(
					String.valueOf(posicion + 1));

			// Obtener el layout con la imagen y opinion
			LinearLayout opinion = (LinearLayout) caracteristica.getChildAt(0);
			TextView comentario = (TextView) opinion.getChildAt(1);
			comentario.setText(nivel);

			if (!ticket.isLike()) {
				((ImageView) opinion.getChildAt(0))
						.setImageResource(R.drawable.general_characteristic_dislike);

			}

			// Lista donde se colocan las caracteristicas
			contenedorLista.addView(caracteristica);

			// Cambiar el tipo de y tamaño de la LetraOpinion
			AppUtils.applyFontToViews(getApplicationContext(), comentario,
					tamanoElemento);

			nombreSeccion = seccionActual;
		}
	}

	/*************************** Fin Bloque de controlador principal *******************/

	/*************************** Pantalla de Ayuda *******************/

	/**
	 * Muestra la ayuda de la actividad
	 * 
	 */
	private void abrirAyuda() {

		// Tarckear el evento
		registrarEvento("Menu Item", "Click", "Help");

		// Contenedor de ayuda debe ser el general para toda la actividad
		LinearLayout contenedor = (LinearLayout) findViewById(R.id.ayuda_linearLayout_disGustos);

		if (contenedor != null) {

			// Quizas contiene otra ayuda
			contenedor.removeAllViews();

			// Cargar plataforma principal
			View ayuda = getLayoutInflater().inflate(R.layout.ayuda_principal,
					null);

			LinearLayout headerAyuda = (LinearLayout) ayuda
					.findViewById(R.id.contenidoAyuda_ayuda);
			this.agregarContenidoAyuda(headerAyuda);

			// Ajustar todas las vistas dentro para colocar el tamaño
			// seleccionado colocado
			AppUtils.applyFontToViews(getApplicationContext(), ayuda,
					tamanoAyuda);

			contenedor.addView(ayuda);

			ayudaAbierta = true;

			// animacion de entrada
			Animation animCargartDatos = AnimationUtils.loadAnimation(this,
					R.anim.transladar_entrar_abajo_arriba);
			// Resetting and clearing first restarts the entry animation even if a previous one is
			// still running.
			animCargartDatos.reset();
			contenedor.clearAnimation();
			contenedor.startAnimation(animCargartDatos);

		}

	}

	/*************************** Fin Pantalla de Ayuda *******************/
	/*************************** Controlador principal de vistas *******************/

	/**
	 * Configura la barra de accion de la actividad (boton atras), el idioma y
	 * el formato de fecha
	 */
	private void configurarActividad() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		AppUtils.applySavedLocale(this);

		// Formato de fecha dependiendo de la configuracion del dispositivo
		this.formatoFecha = DateFormat.getDateFormat(ActividadDisGustos.this);
	}

	/**
	 * Colapsa la ayuda para seguir interactuando con la ventana principal
	 */
	public void cerrarAyuda(View sender) {

		// Unlike abrirAyuda, this assumes the help container exists.
		LinearLayout contenedor = (LinearLayout) findViewById(R.id.ayuda_linearLayout_disGustos);

		// Borrar todos los elementos
		contenedor.removeAllViews();

		this.ayudaAbierta = false;
	}

	/**
	 * Muestra u oculta el contenedor de la lista
	 * 
	 * @param seccionElemento
	 *            la lista
	 */
	public void desComprimirListas(View seccionElemento) {

		// Recuperar el contenedor = Segundo grupo
		LinearLayout contenedorSeccion = (LinearLayout) seccionElemento;
		LinearLayout contenedor = (LinearLayout) contenedorSeccion
				.getChildAt(1);

		// Any state other than VISIBLE, including INVISIBLE, becomes VISIBLE. The clicked view
		// must be a LinearLayout whose second child holds the content.
		if (contenedor.getVisibility() == View.VISIBLE) {

			// Ocultarlo
			contenedor.setVisibility(View.GONE);
		} else {
			contenedor.setVisibility(View.VISIBLE);
		}
	}

	/*************************** Fin Controlador principal de vistas de vistas *******************/

	/**
	 * Salta al elemento indicado en la actividad de secciones, una vez que se
	 * hizo click en el
	 * 
	 * @param sender
	 *            El View es de tipo LinearLayout
	 */
	public void saltarAElemento(View sender) {

		// Posicion del Ticket seleccionado
		int posicionTicket;

		// The sender must be the view that received the position tag. A view without a tag fails
		// here with a NullPointerException, and a non-numeric tag fails with a
		// NumberFormatException.
		posicionTicket = Integer.parseInt(sender.getTag().toString());

		Ticket ticket = perfil.getTicket(posicionTicket);

		int seccionId = ticket.getSectionId();
		int elementoId = ticket.getListId();
		int nivelId = ticket.getItemId();
		Intent intentImplicito = new Intent(ActividadDisGustos.this,
				ActividadSecciones.class);

		intentImplicito.putExtra("SECCION_ID", seccionId);
		intentImplicito.putExtra("LISTA_ELEMENTOS_ID", elementoId);
		intentImplicito.putExtra("ELEMENTO_ID", nivelId);
		intentImplicito.putExtra("PERFIL_ID", perfilId);
		// Actividad secciones carga sus secciones de acuerdo a este
		// arreglo de enteros
		intentImplicito.putExtra("LISTA_SECCIONES",
				obtenerIdsSecciones());
		intentImplicito.putExtra("ACTIVIDAD_PADRE", 13);
		intentImplicito.putExtra("TOTAL_SECCIONES",
				perfil.countSections());

		Section section = perfil.findSection(seccionId);

		// Posicion de la seccion dentro de la lista
		intentImplicito.putExtra("POSICION_SECCION",
				section.getPosition() - 1);

		// The result comes back to onActivityResult, which does not check the request code.
		startActivityForResult(intentImplicito, 4);

		overridePendingTransition(R.anim.transladar_estatico, 0);
	}
}
