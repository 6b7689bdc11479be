/*
 * Handles a change to any of the three list preferences: it shows the chosen entry's label as the
 * summary, marks the screen for reload on exit, then acts on the preference that changed. A
 * language change is saved, applied, and the activity is restarted from its own intent. A
 * sort-order change is saved and may remap the stored group. A reminder-days change is only
 * logged. Returning true lets the framework store the new value as well.
 */
package com.telvevik;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.telvevik.util.AppUtils;

class ListPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
    final PreferencesFragment fragment;
    ListPreferenceChangeListener(PreferencesFragment targetFragment) {
        fragment = targetFragment;
    }
    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
        CharSequence[] entry_values = ((ListPreference) preference).getEntryValues();
        CharSequence[] entries = ((ListPreference) preference).getEntries();
        // entries and entryValues are parallel arrays, so the index of the matching value picks
        // the label; if nothing matches, the summary stays as it was.
        int index = 0;
        for (CharSequence entryValue : entry_values) {
            if (entryValue.equals(value)) {
                //Colocamos el nombre de la opción correspondiente como resúmen en la preferencia
                preference.setSummary(entries[index]);
                break;
            }
            index++;
        }
        ActividadPreferencias.recargarAlSalir = true;
        // Compares by identity with the fragment's own preference objects to tell which one
        // changed.
        if ((ListPreference) fragment.findPreference(ActividadPreferencias.idiomaPreferencia) == preference) {
            //Si se trata de la preferencia para idioma, actualizamos y aplicamos el idioma
            PreferenceManager.getDefaultSharedPreferences(fragment.getActivity())
                .edit()
                .putString(ActividadPreferencias.idiomaPreferencia, value.toString())
                .commit();
            //Aplicamos el idioma
            AppUtils.applySavedLocale(fragment.getActivity());
            // The value was written before returning, so the stored language is current when
            // applySavedLocale runs.
            ActividadPreferencias.trackEvent(
                    "Preferences",
                    "Save",
                    "Change language"
            );
            // Finishing and restarting with the same intent rebuilds the screen so its texts load
            // again.
            fragment.getActivity().finish();
            Intent intent = fragment.getActivity().getIntent();
            fragment.startActivity(intent);
        } else if ((ListPreference) fragment.findPreference(ActividadPreferencias.ordenListaPerfilesPreferencia) == preference) {
            //Si se trata de la preferencia para orden de la lista, guardamos el nuevo orden
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(fragment.getActivity());
            preferences.edit()
                .putString(ActividadPreferencias.ordenListaPerfilesPreferencia, value.toString())
                .commit();
            ActividadPreferencias.trackEvent(
                    "Preferences",
                    "Save",
                    "Change list sorting"
            );
            //Actualizamos el último grupo usado según el nuevo orden
            int groupPos = preferences.getInt(
                    ActividadPreferencias.grupoPreferencia,
                    -2
            );
            // Only a stored group of 0 or a negative value other than -1 and -5 is remapped; a
            // missing key counts as -2. For example, -3 with new order "0" becomes -2. Positive
            // groups, -1 and -5 are kept.
            if (groupPos <= 0
                    && groupPos != -1
                    && groupPos != -5) {
                // Entry values must parse as integers; orders other than 0 to 2 leave the group
                // unchanged.
                switch (Integer.parseInt(value.toString())) {
                    case 0: {
                        preferences.edit()
                            .putInt(ActividadPreferencias.grupoPreferencia, -2)
                            .commit();
                        break;
                    }
                    case 1: {
                        preferences.edit()
                            .putInt(ActividadPreferencias.grupoPreferencia, -3)
                            .commit();
                        break;
                    }
                    case 2: {
                        preferences.edit()
                            .putInt(ActividadPreferencias.grupoPreferencia, -4)
                            .commit();
                        break;
                    }
                    default:
                        break;
                }
            }
        } else if ((ListPreference) fragment.findPreference(ActividadPreferencias.diasNotificacionPreferencia) == preference) {
            ActividadPreferencias.trackEvent(
                    "Preferences",
                    "Save",
                    "Change days to remind user"
            );
        }
        return true;
    }
}
