package com.telvevik;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvevik.model.Charge;
import com.telvevik.model.ObjectManager;
import com.telvevik.model.Profile2;
import com.telvevik.model.Section;
import com.telvevik.tracking.TrackerRegistry;
import com.telvevik.util.AppUtils;
import com.telvevik.util.DateUtils;
import com.telvevik.util.StoragePaths;

import java.text.Format;

/**
 * Representa la ventana de alarmas del perfil (el resumen de sus alarmas)
 */
public class ActividadAlarmas extends Activity {

	/**
	 * Formato de fecha del dispositivo.
	 */
	private Format dateFormat;

	/**
	 * Identificador del perfil propietario de las alarmas.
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
	 * Perfil con sus alarmas.
	 */
	private Profile2 perfil;

	/**
	 * Tipo de letra para el texto encabezado.
	 */
	private int estiloEncabezado = 1;

	/**
	 * Tipo de letra para el asunto de cada alarma.
	 */
	private int estiloElemento = 1;

	/**
	 * Tipo de letra para la fecha de cada alarma.
	 */
	private int estiloTexto = 1;

	/**
	 * Informa al rastreador que debe empezar a acumular eventos de la pantalla alarmas.
	 */
	private void trackAlarmasScreen() {
		TrackerRegistry tracker = new TrackerRegistry(this);
		tracker.selectTracker(23);
	}

	/**
	 * Cargar el perfil conociendo su identificador y agregar sus alarmas a la interfaz gráfica.
	 */
	private void cargarAlarmas() {
		Context contexto = getApplicationContext();
		// perfil must be assigned before mostrarAlarmas runs, because that method reads every
		// charge from it.
		perfil = ObjectManager.getCurrentProfile(contexto, perfilId, true);
		mostrarAlarmas();
	}

	/**
	 * Obtiene los identificadores de todas las secciones del perfil.
	 * @return los identificadores de las secciones, o <code>null</code> si el perfil no tiene secciones
	 */
	private int[] getSeccionIds() {
		int cantidadSecciones = perfil.countSections();

		if (cantidadSecciones > 0) {
			int[] idsSecciones = new int[cantidadSecciones];
			int contador = 0;
			for (Section seccion : perfil.getSections()) {
				idsSecciones[contador] = seccion.getId();
				contador++;
			}
			return idsSecciones;
		} else {
			return null;
		}
	}

	/**
	 * Termina la actividad devolviendo el resultado.
	 */
	private void volver() {
		Intent data = new Intent();
		// These flags tell the calling activity whether to reload characteristics and sections.
		data.putExtra("RECARGAR_CARACTERISTICAS", recargarCaracteristicas);
		data.putExtra("RECARGAR_SECCIONES", recargarSecciones);
		setResult(RESULT_OK, data);

		finish();
		overridePendingTransition(R.anim.transladar_estatico, 0);
	}

	/**
	 * Vuelve a cargar las alarmas del perfil en la interfaz gráfica.
	 */
	private void recargarActividad() {

		ObjectManager.loadAllData(getApplicationContext(), perfilId);

		// With no alarms left there is nothing to list, so the screen closes as on back.
		if (perfil.countCharges() == 0) {
			volver();
		} else {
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
	 * Agrega las alarmas del perfil, en el orden de su próxima fecha, a la interfaz gráfica.
	 */
	private void mostrarAlarmas() {

		TextView encabezado = (TextView) findViewById(R.id.encabezadoAlarma_textView_mostrarAlarmas);
		AppUtils.applyFontToViews(getApplicationContext(), encabezado, estiloEncabezado);

		LinearLayout lista = (LinearLayout) findViewById(R.id.alarmas_linearLayout_mostrarAlarmas);
		lista.removeAllViews();

		LayoutInflater inflador = getLayoutInflater();

		int cantidad = perfil.countCharges();

		for (int i = 1; i <= cantidad; i++) {

			Charge alarma = perfil.getCharge(i);

			LinearLayout alarmaIndividual = (LinearLayout) inflador.inflate(R.layout.alarmas_elemento_individual, null);
			// The tag is the alarm's 1-based position, which saltarAElemento reads back.
			alarmaIndividual.setTag(String.valueOf(i));

			LinearLayout textos = (LinearLayout) alarmaIndividual.getChildAt(1);

			// Like the notification, an alarm without subject shows the element text instead.
			String asunto = alarma.getSubject();
			if (TextUtils.isEmpty(asunto)) {
				asunto = alarma.getItemText();
			}
			if (TextUtils.isEmpty(asunto)) {
				asunto = getResources().getString(R.string.txt_notifications_noAlarmTitle);
			}

			TextView asuntoTexto = (TextView) textos.getChildAt(0);
			asuntoTexto.setText(asunto);
			AppUtils.applyFontToViews(getApplicationContext(), asuntoTexto, estiloElemento);

			// A full date (alarm) is shown with its year. A yearless alarm only keeps its
			// reference date (current_alarm), shown as day and month.
			String fecha = "";
			if (!TextUtils.isEmpty(alarma.getAlarm())) {
				fecha = DateUtils.formatDisplayDate(Long.valueOf(alarma.getAlarm()), dateFormat, true);
			} else if (!TextUtils.isEmpty(alarma.getCurrentAlarm())) {
				fecha = DateUtils.formatDisplayDate(Long.valueOf(alarma.getCurrentAlarm()), dateFormat, false);
			}

			TextView fechaTexto = (TextView) textos.getChildAt(1);
			fechaTexto.setText(fecha);
			AppUtils.applyFontToViews(getApplicationContext(), fechaTexto, estiloTexto);

			lista.addView(alarmaIndividual);
		}

	}

	/**
	 * Configura las preferencias de la barra de acción de la actividad.
	 */
	private void configurarActionBar() {
		getActionBar().setDisplayHomeAsUpEnabled(true);

		AppUtils.applySavedLocale(this);
		dateFormat = DateFormat.getDateFormat(this);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK && data != null) {

			recargarCaracteristicas = data.getBooleanExtra("RECARGAR_CARACTERISTICAS", true);
			recargarSecciones = data.getBooleanExtra("RECARGAR_SECCIONES", true);

			// Puede haber cambiado las alarmas o las secciones
			if (recargarCaracteristicas || recargarSecciones) {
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
		setContentView(R.layout.actividad_alarmas);

		Bundle extras = getIntent().getExtras();

		if (extras != null) {

			trackAlarmasScreen();
			perfilId = extras.getInt("PERFIL_ID");
			recargarCaracteristicas = extras.getBoolean("RECARGAR_CARACTERISTICAS");
			recargarSecciones = extras.getBoolean("RECARGAR_SECCIONES");

			cargarAlarmas();
			setTitle(perfil.getMainName());

			// Agrega el thumbnail del perfil
			String nombreImagen = perfil.getImageFileName();
			ActionBar barra = getActionBar();

			if (!TextUtils.isEmpty(nombreImagen)) {
				String path = StoragePaths.PROFILE_THUMBNAILS_DIR + nombreImagen;
				Bitmap bitmapLogo = BitmapFactory.decodeFile(path);
				barra.setLogo(new BitmapDrawable(getResources(), bitmapLogo));
			}
		}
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
	public boolean onOptionsItemSelected(MenuItem item) {
		// The only item is the Up button enabled in configurarActionBar, which leaves like back.
		volver();
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Salta al elemento de la alarma clickeada.
	 * @param alarmaView layout de la alarma clickeada
	 */
	public void saltarAElemento(View alarmaView) {

		// The tag holds the 1-based position set in mostrarAlarmas.
		int posicion = Integer.parseInt(alarmaView.getTag().toString());

		Charge alarma = perfil.getCharge(posicion);

		int seccionId = alarma.getSectionId();
		int listaId = alarma.getListId();
		int elementoId = alarma.getItemId();

		Intent intent = new Intent(this, ActividadSecciones.class);
		// Ids
		intent.putExtra("SECCION_ID", seccionId);
		intent.putExtra("LISTA_ELEMENTOS_ID", listaId);
		intent.putExtra("ELEMENTO_ID", elementoId);
		// Perfil
		intent.putExtra("PERFIL_ID", perfilId);
		// Secciones del perfil
		intent.putExtra("LISTA_SECCIONES", getSeccionIds());
		// Actividad padre
		intent.putExtra("ACTIVIDAD_PADRE", 14);
		// Indices
		intent.putExtra("TOTAL_SECCIONES", perfil.countSections());
		intent.putExtra("POSICION_SECCION", perfil.findSection(seccionId).getPosition() - 1);

		startActivityForResult(intent, 4);
		overridePendingTransition(R.anim.transladar_estatico, 0);
	}

}
