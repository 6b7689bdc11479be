/*
 * Drives the lock flow on Robolectric: a password is set with PasswordTest's helpers, the app is
 * locked from the menu or by confirming Back, and the login is checked as it refuses wrong or
 * empty entries, counts failures and lifts the lock on success. Each step reads the stored
 * security row through PasswordTest.securityRow, where index 3 is wrong_attempts and index 4 is
 * blocked, so "1" at index 4 means locked. Every next screen is taken from the one before it, with
 * Start.follow or from the intent it queued, so the steps must run in the order written.
 */
package com.telvevik.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.telvevik.ActividadAcceder;
import com.telvevik.ActividadListaPerfiles;
import com.telvevik.ActividadPerfil;
import com.telvevik.R;
import com.telvevik.Start;
import com.telvevik.proveedordecontenido.MiPerfilProveedorDeContenido;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Lock the app; the next start asks for the password; a locked profile comes back after login. */
@RunWith(RobolectricTestRunner.class)
public class LockTest {

	@Test
	public void lockLoginAndReopenALockedProfile() throws Exception {
		Start.prepareDevice();
		// setPassword returns the list reached after the security screen's result; that list, not
		// the first one, is used from here on.
		Activity list = PasswordTest.setPassword(Start.launchToList(), "secret", "Pet?", "Rex");

		// Lock from the list's menu: the login screen replaces the list.
		shadowOf(list).clickMenuItem(R.id.bloquear_item_menuEncabezadoListaPerfiles);
		assertTrue(Start.follow(list) instanceof ActividadAcceder);
		// Locking sets the blocked column to "1".
		assertEquals("1", PasswordTest.securityRow(list)[4]);

		// The next start shows the login; a wrong password is refused and counted.
		Activity login = Start.launch();
		// With the app locked, a fresh start is expected to land on the login rather than on the
		// list.
		assertTrue(login instanceof ActividadAcceder);
		PasswordTest.type(login, R.id.clave_editText_acceder, "nope");
		PasswordTest.click(login, R.string.txt_login_enter);
		assertEquals(login.getString(R.string.txt_security_incorrectPassword), ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		// The login shows the failure count on screen, and it matches wrong_attempts in the row
		// checked next: one wrong try gives "1" in both.
		assertEquals("1", ((TextView) login.findViewById(R.id.intentosFallidos_textView_acceder)).getText().toString());
		assertEquals("1", PasswordTest.securityRow(login)[3]);

		// The right one, with Enter, opens the list and unlocks.
		PasswordTest.type(login, R.id.clave_editText_acceder, "secret");
		// Only an Enter key-down on the password field is sent, with no button click, so the field
		// itself must submit the password.
		login.findViewById(R.id.clave_editText_acceder).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		list = Start.follow(login);
		assertTrue(list instanceof ActividadListaPerfiles);
		assertFalse(list.isFinishing());
		// A right password clears both counters: blocked and wrong_attempts, "1" before, go back
		// to "0".
		assertEquals("0", PasswordTest.securityRow(list)[4]);
		assertEquals("0", PasswordTest.securityRow(list)[3]);

		// Back and "yes" locks it again.
		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Settling lets the confirmation dialog appear before getLatestDialog reads it.
		Start.settle();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Start.settle();
		assertTrue(Start.follow(list) instanceof ActividadAcceder);
		assertEquals("1", PasswordTest.securityRow(list)[4]);

		// A locked profile opened from its shortcut asks for the password, then opens.
		ContentValues person = new ContentValues();
		// The profile row is given a value for every column the insert sets; the test relies on
		// none but the returned id.
		person.put("type", 0);
		person.put("nick_name", "");
		person.put("first_name", "Ana");
		person.put("last_name", "Ruiz");
		person.put("gender", 1);
		person.put("birthday", "");
		person.put("current_birthday", "");
		person.put("image_file_name", "");
		person.put("rating", 3);
		// The insert returns the new row's URI, whose last segment is its id, so the shortcut
		// points at a profile that exists.
		int id = Integer.parseInt(list.getContentResolver()
				.insert(MiPerfilProveedorDeContenido.PROFILE_URI, person).getLastPathSegment());
		// Built like a launcher shortcut: a new task, clearing the top, with the profile id as
		// PERFIL_ID.
		Intent shortcut = new Intent(list.getApplicationContext(), ActividadPerfil.class)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("PERFIL_ID", id);
		Activity profile = Robolectric.buildActivity(ActividadPerfil.class, shortcut).setup().get();
		Start.settle();
		// While locked, the profile screen is expected to give way to the login.
		login = Start.follow(profile);
		assertTrue(login instanceof ActividadAcceder);
		PasswordTest.type(login, R.id.clave_editText_acceder, "secret");
		PasswordTest.click(login, R.string.txt_login_enter);
		profile = Start.follow(login);
		assertTrue(profile instanceof ActividadPerfil);
		assertFalse(profile.isFinishing());
		// The profile reached after login carries the same id, so it survived the detour through
		// the login.
		assertEquals(id, profile.getIntent().getIntExtra("PERFIL_ID", 0));
	}

	@Test
	public void theLoginOpensNothingWithoutThePasswordAndPassesANotificationOn() throws Exception {
		Start.prepareDevice();
		Activity list = PasswordTest.setPassword(Start.launchToList(), "secret", "Pet?", "Rex");
		shadowOf(list).clickMenuItem(R.id.bloquear_item_menuEncabezadoListaPerfiles);
		Activity login = Start.follow(list);

		// An empty entry is refused without counting; Back leaves the app closed and locked.
		PasswordTest.click(login, R.string.txt_login_enter);
		assertEquals(login.getString(R.string.txt_security_enterPassword), ShadowToast.getTextOfLatestToast());
		assertEquals("0", PasswordTest.securityRow(login)[3]);
		// Drains the intents earlier screens queued, so the null check after Back sees only what
		// Back itself starts.
		while (shadowOf(login).getNextStartedActivity() != null) {
			// earlier screens' starts
		}
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(login.isFinishing());
		// Back on the login finishes it and starts nothing, and blocked stays "1".
		assertEquals(null, shadowOf(login).getNextStartedActivity());
		assertEquals("1", PasswordTest.securityRow(login)[4]);

		// A profile opened from an alarm notification while locked asks for the password.
		Intent notification = new Intent(list.getApplicationContext(), ActividadPerfil.class)
				.putExtra("ACTIVIDAD_PADRE", 10).putExtra("TIPO_NOTIFICACION", 2).putExtra("PERFIL_ID", 7);
		// Built from an alarm notification's extras: parent 10, notification type 2, profile 7.
		login = Start.follow(Robolectric.buildActivity(ActividadPerfil.class, notification).setup().get());
		assertTrue(login instanceof ActividadAcceder);

		// The right password sends the notification's profile and type on.
		PasswordTest.type(login, R.id.clave_editText_acceder, "secret");
		PasswordTest.click(login, R.string.txt_login_enter);
		// The intent the login starts next must target the profile screen and carry the three
		// extras unchanged.
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(ActividadPerfil.class.getName(), next.getComponent().getClassName());
		assertEquals(10, next.getIntExtra("ACTIVIDAD_PADRE", 0));
		assertEquals(2, next.getIntExtra("TIPO_NOTIFICACION", 0));
		assertEquals(7, next.getIntExtra("PERFIL_ID", 0));
	}
}
