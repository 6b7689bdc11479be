package com.telvevik.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;
import android.widget.ListView;
import android.widget.TextView;

import com.telvevik.ActividadAlarmas;
import com.telvevik.ActividadPerfil;
import com.telvevik.ActividadPreferencias;
import com.telvevik.R;
import com.telvevik.Start;
import com.telvevik.notificaciones.ReceptorAccionNotificacion;
import com.telvevik.notificaciones.ServicioNotificacion;
import com.telvevik.proveedordecontenido.ContentRecordWriter;
import com.telvevik.proveedordecontenido.MiPerfilProveedorDeContenido;
import com.telvevik.util.DateUtils;
import com.telvevik.util.StoragePaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationsTest {

	private Activity list;
	private TimeZone zone;

	/**
	 * The notice window keeps its dates in one year, so it stops at the year's end. The tests'
	 * days run from today to four days on; when they would cross the year's end (from the 28th of
	 * December on), the device's clock reads as many days earlier, so that each case holds.
	 * (ShadowAlarmManager puts back after each test the zone it first saw: it sees the real one.)
	 */
	@Before
	public void daysInsideTheYear() {
		ShadowAlarmManager.reset();
		zone = TimeZone.getDefault();
		Calendar today = Calendar.getInstance();
		int over = today.get(Calendar.DAY_OF_YEAR) + 4 - today.getActualMaximum(Calendar.DAY_OF_YEAR);
		if (over > 0) {
			TimeZone.setDefault(new SimpleTimeZone(zone.getOffset(today.getTimeInMillis()) - over * 86400000, "earlier"));
		}
	}

	@After
	public void restoreClock() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void dailyCheckPostsBirthdaysAndAlarmsWithSnoozeTomorrowCloseAndTheSwitch() throws Exception {
		Start.prepareDevice();
		long contactId = AddressBookTest.addContact("Ana", "López", "Anita", AddressBookTest.birthday(1990, 1));
		list = Start.launchToList();
		AddressBookTest.importContact(list, contactId);
		String thumbnail = AddressBookTest.rows(MiPerfilProveedorDeContenido.PROFILE_URI, "nick_name='Anita'", "image_file_name")[0];
		// An alarm in two days on the first item of the "To-do" list, as the sections screen saves it
		String item = AddressBookTest.rows(MiPerfilProveedorDeContenido.ELEMENT_URI, "item_type=0 AND parent_list_id IN (SELECT list._id"
				+ " FROM list JOIN section ON parent_section_id=section._id JOIN profile ON parent_profile_id=profile._id"
				+ " WHERE main_name='To-do')", "_id")[0];
		long inTwoDays = DateUtils.todayMillis() + 2 * 86400000L;
		ContentRecordWriter.insertAlarm(list, "", Integer.parseInt(item), String.valueOf(inTwoDays),
				String.valueOf(DateUtils.referenceDateFor(inTwoDays)), "Buy milk", "", "", true);

		// The list scheduled the daily check for tomorrow; it runs and schedules the next one
		ScheduledAlarm check = alarm(false);
		assertEquals(DateUtils.tomorrowMillis(), check.triggerAtTime);
		run(check.operation);
		assertEquals(DateUtils.tomorrowMillis(), alarm(false).triggerAtTime);
		assertEquals(2, notifications().getActiveNotifications().length);
		Notification birthday = posted("Anita");
		assertEquals("Birthday tomorrow", birthday.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Bitmap picture = ((BitmapDrawable) birthday.getLargeIcon().loadDrawable(list)).getBitmap();
		assertEquals(BitmapFactory.decodeFile(StoragePaths.PROFILE_THUMBNAILS_DIR + thumbnail).getWidth(), picture.getWidth());
		Notification alarm = posted("To-do");
		assertEquals("In 2 days: Buy milk", alarm.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(3, alarm.actions.length);

		// A tap opens the profile; for an alarm, its alarms overview
		ActividadPerfil profile = Robolectric.buildActivity(ActividadPerfil.class,
				shadowOf(birthday.contentIntent).getSavedIntent()).setup().get();
		assertEquals("Anita", ((TextView) profile.findViewById(R.id.nombrePerfil1_textView_mostrarPerfil)).getText().toString());
		ActividadPerfil todo = Robolectric.buildActivity(ActividadPerfil.class,
				shadowOf(alarm.contentIntent).getSavedIntent()).setup().get();
		Intent overview = shadowOf(todo).getNextStartedActivity();
		assertEquals(ActividadAlarmas.class.getName(), overview.getComponent().getClassName());

		// "In 1 hour": gone, and back an hour later
		tap(birthday, 0);
		assertNull(posted("Anita"));
		ScheduledAlarm snooze = alarm(true);
		assertTrue(Math.abs(snooze.triggerAtTime - System.currentTimeMillis() - 3600000L) < 60000L);
		run(snooze.operation);
		birthday = posted("Anita");
		assertNotNull(birthday);

		// "Tomorrow" on the alarm and "Close" on the birthday: both gone; the next day's check
		// brings the alarm back, while the closed birthday stays quiet until its day
		tap(alarm, 1);
		tap(birthday, 2);
		assertEquals(0, notifications().getActiveNotifications().length);
		aDayLater();
		assertNotNull(posted("To-do"));
		assertNull(posted("Anita"));

		// Notifications switched off in the settings: the check posts none
		shadowOf(list).clickMenuItem(R.id.propiedades_menuEncabezadoListaPerfiles);
		Activity settings = Robolectric.buildActivity(ActividadPreferencias.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
		ListView rows = (ListView) fragment.getView().findViewById(android.R.id.list);
		shadowOf(rows).populateItems();
		for (int i = 0; i < rows.getCount(); i++) {
			if (rows.getItemAtPosition(i) == fragment.findPreference(ActividadPreferencias.notificacionesPreferencia)) {
				rows.performItemClick(rows.getChildAt(i), i, rows.getItemIdAtPosition(i));
			}
		}
		notifications().cancelAll();
		aDayLater();
		assertEquals(0, notifications().getActiveNotifications().length);
	}

	@Test
	public void theNoticeWindowEndsAfterTheNoticeDaysAndOnItsDayAClosedBirthdayIsPostedWithoutTomorrow() throws Exception {
		Start.prepareDevice();
		long[] contacts = { AddressBookTest.addContact("Ana", "López", "Anita", AddressBookTest.birthday(1990, 0)),
				AddressBookTest.addContact("Beatriz", "Ruiz", "Bea", AddressBookTest.birthday(1985, 3)),
				AddressBookTest.addContact("Carlos", "Gil", "Carlitos", AddressBookTest.birthday(1980, 4)) };
		list = Start.launchToList();
		for (long contact : contacts) {
			AddressBookTest.importContact(list, contact).finish();
		}

		run(alarm(false).operation);
		assertEquals(2, notifications().getActiveNotifications().length);
		assertEquals("Birthday in 3 days", posted("Bea").extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Notification today = posted("Anita");
		assertEquals("Birthday today", today.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(2, today.actions.length);
		assertEquals("Close", today.actions[1].title.toString());

		tap(today, 1);
		assertNull(posted("Anita"));
		aDayLater();
		assertNotNull(posted("Anita"));
	}

	private NotificationManager notifications() {
		return (NotificationManager) list.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** The scheduled daily check, or (snooze) the alarm of a snoozed notification. */
	private ScheduledAlarm alarm(boolean snooze) {
		AlarmManager manager = (AlarmManager) list.getSystemService(Context.ALARM_SERVICE);
		for (ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
			if (shadowOf(alarm.operation).getSavedIntent().hasExtra("ID") == snooze) {
				return alarm;
			}
		}
		return null;
	}

	/** The alarm goes off: it is taken off and starts the notification service with its intent. */
	private void run(PendingIntent operation) {
		((AlarmManager) list.getSystemService(Context.ALARM_SERVICE)).cancel(operation);
		Intent intent = shadowOf(operation).getSavedIntent();
		assertEquals(ServicioNotificacion.class.getName(), intent.getComponent().getClassName());
		Robolectric.buildService(ServicioNotificacion.class, intent).create().startCommand(0, 1);
	}

	/** The daily check of the next day (the last check is put a day back), run by its scheduled alarm. */
	private void aDayLater() {
		String key = ActividadPreferencias.ultimaNotificacionMilisegundos;
		android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(list);
		prefs.edit().putLong(key, prefs.getLong(key, 0) - 86400000L - 1).commit();
		run(alarm(false).operation);
	}

	private Notification posted(String title) {
		for (StatusBarNotification posted : notifications().getActiveNotifications()) {
			if (title.equals(posted.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString())) {
				return posted.getNotification();
			}
		}
		return null;
	}

	/** A tap on one of the notification's buttons: the broadcast reaches the app's receiver. */
	private void tap(Notification notification, int action) {
		Intent intent = shadowOf(notification.actions[action].actionIntent).getSavedIntent();
		assertEquals(ReceptorAccionNotificacion.class.getName(), intent.getComponent().getClassName());
		new ReceptorAccionNotificacion().onReceive(list.getApplicationContext(), intent);
	}
}
