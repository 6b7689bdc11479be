package com.telvevik.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.telvevik.ActividadListaPerfiles;
import com.telvevik.ActividadPreferencias;
import com.telvevik.R;
import com.telvevik.notificaciones.NotificationScheduler;
import com.telvevik.Start;
import com.telvevik.profiles.ProfileItem;
import com.telvevik.profiles.SectionItem;
import com.telvevik.proveedordecontenido.MiPerfilProveedorDeContenido;
import com.telvevik.util.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** The settings, opened from the list's menu, change the list and what the app's readers find. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private static void addPerson(Activity a, String name, int rating, int birthdayInDays) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, birthdayInDays);
		long birthday = DateUtils.dateToMillis(1990, day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
		ContentValues person = new ContentValues();
		person.put("type", 0);
		person.put("nick_name", "");
		person.put("first_name", name);
		person.put("last_name", "");
		person.put("gender", 1);
		person.put("birthday", String.valueOf(birthday));
		person.put("current_birthday", String.valueOf(DateUtils.referenceDateFor(birthday)));
		person.put("image_file_name", "");
		person.put("rating", rating);
		a.getContentResolver().insert(MiPerfilProveedorDeContenido.PROFILE_URI, person);
	}

	/** Taps the preference's row in the settings list. */
	private static void tap(PreferenceFragment settings, String key) throws Exception {
		ListView list = (ListView) settings.getView().findViewById(android.R.id.list);
		shadowOf(list).populateItems();
		Preference preference = settings.findPreference(key);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) == preference) {
				list.performItemClick(list.getChildAt(i), i, i);
			}
		}
		Start.settle();
	}

	/** Taps a list preference and picks the entry at index in its dialog. */
	private static void choose(PreferenceFragment settings, String key, int index) throws Exception {
		tap(settings, key);
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(index);
		Start.settle();
	}

	private static PreferenceFragment fragment(Activity settings) {
		return (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
	}

	@Test
	public void settingsChangeTheLanguageTheListAndWhatTheReadersFind() throws Exception {
		Start.prepareDevice();
		Activity list = Start.launchToList();
		addPerson(list, "Ana", 3, 5);
		addPerson(list, "Bea", 5, 2);
		addPerson(list, "Cris", 1, 40);
		String english = list.getString(R.string.txt_profile_frecuency5);

		shadowOf(list).clickMenuItem(R.id.propiedades_menuEncabezadoListaPerfiles);
		ShadowActivity.IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();
		Activity settings = Robolectric.buildActivity(ActividadPreferencias.class, opened.intent).setup().get();
		Start.settle();

		// Spanish: the screen restarts in the new language.
		choose(fragment(settings), ActividadPreferencias.idiomaPreferencia, 1);
		assertTrue(settings.isFinishing());
		settings = Robolectric.buildActivity(ActividadPreferencias.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		Start.settle();

		// Sort by frequency, 7 days of notice, notifications and Wi-Fi-only off.
		choose(fragment(settings), ActividadPreferencias.ordenListaPerfilesPreferencia, 2);
		choose(fragment(settings), ActividadPreferencias.diasNotificacionPreferencia, 4);
		tap(fragment(settings), ActividadPreferencias.notificacionesPreferencia);
		tap(fragment(settings), ActividadPreferencias.sincOnlyWithWiFiPreferencia);
		settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(settings.isFinishing());

		// The list, back in front, gets the first screen's result and restarts with the new settings.
		shadowOf(list).callOnActivityResult(opened.requestCode, Activity.RESULT_CANCELED, null);
		Start.settle();
		list = Start.follow(list);
		assertTrue(list instanceof ActividadListaPerfiles);
		assertFalse(list.isFinishing());

		// The language the app applies is Spanish, and its texts resolve in Spanish.
		assertEquals("es", list.getResources().getConfiguration().locale.getLanguage());
		Configuration spanish = new Configuration();
		spanish.setLocale(new Locale("es"));
		String frequent = list.createConfigurationContext(spanish).getString(R.string.txt_profile_frecuency5);
		assertNotEquals(english, frequent);

		// Most frequent first; the badge now shows birthdays up to 7 days ahead.
		ListAdapter rows = ((ListView) list.findViewById(android.R.id.list)).getAdapter();
		List<String> names = new ArrayList<String>();
		List<String> badges = new ArrayList<String>();
		assertEquals(frequent, ((SectionItem) rows.getItem(0)).getTitle());
		for (int i = 0; i < rows.getCount(); i++) {
			if (rows.getItem(i) instanceof ProfileItem) {
				String name = ((ProfileItem) rows.getItem(i)).primaryName;
				names.add(name);
				View row = rows.getView(i, null, (ListView) list.findViewById(android.R.id.list));
				if (row.findViewById(R.id.marcaCumple).getVisibility() == View.VISIBLE) {
					badges.add(name);
				}
			}
		}
		assertEquals("[Bea, Ana, Cris]", names.toString());
		assertEquals("[Bea, Ana]", badges.toString());

		// The switch and the box are stored under the keys their readers use.
		SharedPreferences stored = PreferenceManager.getDefaultSharedPreferences(list);
		assertFalse(stored.getBoolean(ActividadPreferencias.notificacionesPreferencia, true));
		assertFalse(stored.getBoolean(ActividadPreferencias.sincOnlyWithWiFiPreferencia, true));
	}

	@Test
	public void theNotificationsSwitchDecidesWhetherBirthdaysAreNotified() throws Exception {
		Start.prepareDevice();
		Activity list = Start.launchToList();
		addPerson(list, "Bea", 5, 0);
		shadowOf(list).clickMenuItem(R.id.propiedades_menuEncabezadoListaPerfiles);
		Activity settings = Robolectric.buildActivity(ActividadPreferencias.class,
				shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
		Start.settle();
		NotificationManager notifications = (NotificationManager) list.getSystemService(Context.NOTIFICATION_SERVICE);

		// Off: the daily check (the notification service's reader) posts nothing.
		tap(fragment(settings), ActividadPreferencias.notificacionesPreferencia);
		NotificationScheduler.checkUpcomingNotifications(list.getApplicationContext());
		assertEquals(0, shadowOf(notifications).size());

		// Back on: the switch checks at once, and Bea's birthday today is notified (today is in the
		// notice window on any day of the year).
		tap(fragment(settings), ActividadPreferencias.notificacionesPreferencia);
		assertEquals(1, shadowOf(notifications).size());
		assertEquals("Bea", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle().toString());
	}
}
