/*
 * Builds the preferences screen from R.xml.preferencias_lista_perfiles. It gives each of the three
 * list preferences a summary from a string array plus a ListPreferenceChangeListener, and gives
 * the notification switch and Wi-Fi-only checkbox a SwitchPreferenceChangeListener.
 */
package com.telvevik;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;

public class PreferencesFragment extends PreferenceFragment {
	/**
	 * Finds the saved value among the entry values and shows the item at the same index in
	 * values_id, so that array must line up with the preference's entries. For example, a value
	 * matching the second entry value shows list_values[1]. With no saved value the summary is
	 * left alone, but the listener is attached either way.
	 */
	private void initListSummary(ListPreference listPreference, int values_id) {
        String value = listPreference.getValue();
        if (value != null) {
            String[] list_values = getResources().getStringArray(values_id);
            CharSequence[] entry_values = listPreference.getEntryValues();
            int index = 0;
            for (CharSequence entryValue : entry_values) {
                if (entryValue.toString().equals(value)) {
                    listPreference.setSummary(list_values[index]);
                    break;
                }
                index++;
            }
        }
        listPreference.setOnPreferenceChangeListener(
            new ListPreferenceChangeListener(this)
        );
    }
	public void setChangeListener(Preference switchPreference) {
		switchPreference.setOnPreferenceChangeListener(
			new SwitchPreferenceChangeListener(this)
		);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferencias_lista_perfiles);
		initListSummary(
				(ListPreference) findPreference(ActividadPreferencias.idiomaPreferencia),
				R.array.idiomas_lista_preferecias
			);
		initListSummary(
				(ListPreference) findPreference(ActividadPreferencias.ordenListaPerfilesPreferencia),
				R.array.orden_lista_perfiles_preferecias
			);
		initListSummary(
				(ListPreference) findPreference(ActividadPreferencias.diasNotificacionPreferencia),
				R.array.dias_notificaciones_preferecias
			);
		setChangeListener(
			(SwitchPreference) findPreference(
				ActividadPreferencias.notificacionesPreferencia
			)
		);
		setChangeListener(
			(CheckBoxPreference) findPreference(
				ActividadPreferencias.sincOnlyWithWiFiPreferencia
			)
		);
	}
}
