package com.telvevik;

import android.app.ActionBar;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.telvevik.util.AppUtils;

/**
 * Pantalla "Acerca de": nombre de la aplicación, versión instalada y la política de privacidad.
 * Se abre desde el menú de la lista de perfiles, desde el tour y desde el diálogo de la política
 * de privacidad, siempre sin extras; el resultado no se lee.
 */
public class ActividadAcercaDe extends Activity {

	/**
	 * Tipo de letra del contenido.
	 */
	private int estiloPrincipal = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Aplica el idioma guardado en preferencias
		AppUtils.applySavedLocale(this);

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		setTitle(getResources().getString(R.string.menu_about));

		setContentView(R.layout.actividad_acerca_de);

		// Versión tomada de la información del paquete
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			version = "";
		}
		TextView versionTexto = (TextView) findViewById(R.id.version_textView_acercaDe);
		versionTexto.setText(getResources().getString(R.string.txt_about_version).replace("^1", String.valueOf(version)));

		// Aplicar tipografía a las views de la actividad
		View raiz = findViewById(R.id.principal_linearLayout_acercaDe);
		AppUtils.applyFontToViews(getApplicationContext(), raiz, estiloPrincipal);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home (Up) cierra la pantalla igual que Back
		if (item.getItemId() == android.R.id.home) {
			cerrar();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		cerrar();
	}

	/**
	 * Regresa a la pantalla que abrió esta ventana.
	 */
	private void cerrar() {
		finish();
		overridePendingTransition(R.anim.transladar_estatico, 0);
	}
}
