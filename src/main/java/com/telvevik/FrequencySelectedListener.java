package com.telvevik;

import android.view.View;
import android.widget.AdapterView;

/**
 * Applies the spinner choice to the profile being edited.
 */
class FrequencySelectedListener implements AdapterView.OnItemSelectedListener {
	final ActividadPerfil activity;
	FrequencySelectedListener(ActividadPerfil targetActivity) {
		activity = targetActivity;
	}
	@Override
	public void onItemSelected(
			AdapterView< ? > parent,
			View view,
			int pos,
			long id
	) {
		activity.establecerFrecuencia(pos);
		// The frequency is set on every call. The spinner's first, programmatic selection only
		// sets frecuenciaInicializada; later ones are also logged as clicks.
		if (activity.frecuenciaInicializada) {
			activity.registrarEvento("UI", "Click", "Set frequency");
        } else {
        	activity.frecuenciaInicializada = true;
        }
	}
	@Override
	public void onNothingSelected(AdapterView< ? > parent) {
		//Nada
	}
}
