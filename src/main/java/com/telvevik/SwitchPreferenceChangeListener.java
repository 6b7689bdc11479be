/*
 * Reacts to the notifications switch and the Wi-Fi-only backup checkbox: both mark the preferences
 * screen for reload on exit and log the new state. Turning notifications on also clears the record
 * of sent notifications. If the stored value is still off, it saves it as on and checks upcoming
 * notifications. Returning true lets the framework store the new value.
 */
package com.telvevik;

import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;

import com.telvevik.notificaciones.NotificationScheduler;

class SwitchPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
	final PreferencesFragment fragment;
	SwitchPreferenceChangeListener(PreferencesFragment targetFragment) {
		fragment = targetFragment;
	}
	@Override
	public boolean onPreferenceChange(Preference preference, Object value) {
		if ((SwitchPreference) fragment.findPreference(ActividadPreferencias.notificacionesPreferencia) == preference) {
			// value is the state after the toggle, while the stored preference still holds the old
			// one during this call.
			boolean is_on = (Boolean) value;
			//Actualizamos según la opción
			ActividadPreferencias.recargarAlSalir = true;
			if (is_on) {
				//Encendido, limpiamos las notificaciones ya enviadas
				NotificationScheduler.clearNotified(fragment.getActivity());
				// Verifica la preferencia
				SharedPreferences sharedPref = PreferenceManager
					.getDefaultSharedPreferences(fragment.getActivity());
				// The default of true means a missing key counts as on and skips the block below;
				// a stored false from an earlier off state enters it.
				boolean activarNotificaciones = sharedPref.getBoolean(
					ActividadPreferencias.notificacionesPreferencia,
					true
				);
				// The new state is written here, before checkUpcomingNotifications runs, rather
				// than after this method returns.
				if (!activarNotificaciones) {
					// Las notificaciones no están activadas
					// las marcamos como activadas
					sharedPref
					.edit()
					.putBoolean(
						ActividadPreferencias.notificacionesPreferencia,
						true
					)
					.commit();
					// Verificamos las notificaciones próximas
					NotificationScheduler.checkUpcomingNotifications(fragment.getActivity());
					ActividadPreferencias.trackEvent(
                            "Preferences",
                            "Save",
                            "Activate notifications"
                    );
				}
			} else {
				//Apagado
				ActividadPreferencias.trackEvent(
                        "Preferences",
                        "Save",
                        "Deactivate notifications"
                );
			}
		}
		// A separate if rather than else-if, but a preference can match at most one of the two
		// lookups.
		if ((CheckBoxPreference) fragment.findPreference(ActividadPreferencias.sincOnlyWithWiFiPreferencia) == preference) {
			ActividadPreferencias.recargarAlSalir = true;
			if ((Boolean) value) {
				ActividadPreferencias.trackEvent(
                        "Preferences",
                        "Save",
                        "Set backup with WiFi only"
                );
			} else {
				ActividadPreferencias.trackEvent(
                        "Preferences",
                        "Save",
                        "Set backup without WiFi only"
                );
			}
		}
		return true;
	}
}
