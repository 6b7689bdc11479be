/*
 * Opens a profile the way a notification does, with extras for the parent screen, the notification
 * kind and the profile id. It checks what each kind starts and what Back does when a password is
 * set. blocked() reads the lock flag from the security table, so each Back answer is checked in
 * storage as well as on screen. The answers have to run in order: No first, which leaves the app
 * unlocked, then Yes, which locks it.
 */
package com.telvevik.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;

import com.telvevik.ActividadAcceder;
import com.telvevik.ActividadAlarmas;
import com.telvevik.ActividadPerfil;
import com.telvevik.Start;
import com.telvevik.proveedordecontenido.MiPerfilProveedorDeContenido;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class NotificationEntryTest {

	/**
	 * Reads only the first row of the security table and treats a blocked value of 1 as locked.
	 * The table must have at least one row.
	 */
	private static boolean blocked(Activity activity) {
		Cursor cursor = activity.getContentResolver().query(MiPerfilProveedorDeContenido.SECURITY_URI, new String[] {"_id", "blocked"},
				null, null, null);
		cursor.moveToFirst();
		boolean blocked = cursor.getInt(1) == 1;
		cursor.close();
		return blocked;
	}

	/** The profile as a notification opens it (parent 10), with the notification's kind. */
	private static ActividadPerfil fromNotification(Activity list, int profileId, int kind) throws Exception {
		Intent intent = new Intent(list, ActividadPerfil.class);
		intent.putExtra("ACTIVIDAD_PADRE", 10);
		intent.putExtra("TIPO_NOTIFICACION", kind);
		intent.putExtra("PERFIL_ID", profileId);
		// Drains the queue of started intents, so the later checks on started activities see only
		// what the new profile starts.
		while (shadowOf(list).getNextStartedActivity() != null) {
			// what earlier screens started
		}
		return (ActividadPerfil) ProfileSteps.open(intent);
	}

	@Test
	public void fromANotificationTheAlarmKindOpensTheAlarmsAndBackAsksWhetherToLock() throws Exception {
		Activity list = ProfileSteps.list();
		ActividadPerfil created = ProfileSteps.createPerson(list, "", "Noa", "");
		int id = created.getIntent().getIntExtra("PERFIL_ID", 0);
		ProfileSteps.pressBack(created);
		list = ProfileSteps.setPassword(list, "4321");

		// An alarm notification opens the profile and, on it, the alarms overview.
		ActividadPerfil profile = fromNotification(list, id, 2);
		// Kind 2 makes the profile start the alarms overview for result, with request code 14 and
		// the same profile id.
		ShadowActivity.IntentForResult alarms = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(ActividadAlarmas.class.getName(), alarms.intent.getComponent().getClassName());
		assertEquals(id, alarms.intent.getIntExtra("PERFIL_ID", 0));
		assertEquals(14, alarms.requestCode);

		// A birthday notification opens only the profile. With a password, Back asks whether to
		// close the session: No just leaves, Yes locks and goes to the login.
		profile = fromNotification(list, id, 1);
		assertNull(shadowOf(profile).getNextStartedActivity());
		ProfileSteps.pressBack(profile);
		// Back alone only shows the close-session question; the screen stays open until it is
		// answered.
		assertFalse(profile.isFinishing());
		ProfileSteps.answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(profile.isFinishing());
		assertFalse(blocked(profile));
		assertNull(shadowOf(profile).getNextStartedActivity());

		profile = fromNotification(list, id, 1);
		ProfileSteps.pressBack(profile);
		ProfileSteps.answer(DialogInterface.BUTTON_POSITIVE);
		Start.settle();
		assertTrue(blocked(profile));
		assertTrue(profile.isFinishing());
		Intent login = shadowOf(profile).getNextStartedActivity();
		assertEquals(ActividadAcceder.class.getName(), login.getComponent().getClassName());
		// The login receives the profile's own parent value, 10, and its id.
		assertEquals(10, login.getIntExtra("ACTIVIDAD_PADRE", 0));
		assertEquals(id, login.getIntExtra("PERFIL_ID", 0));
	}
}
