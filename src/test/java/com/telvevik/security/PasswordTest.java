/*
 * Tests, on Robolectric, the security screen opened from the list's menu: setting a password with
 * its question and answer, changing it after the current one is checked, removing it, and refusing
 * incomplete forms. Its static helpers are shared with the lock and forgotten-password tests.
 * openSecurity builds the screen from the list's queued intent, fillAndSave fills the form and
 * saves it, backToList hands the result back and returns the restarted list, and securityRow reads
 * the stored row so each step can be checked. setPassword chains those three, in that order.
 */
package com.telvevik.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;

import com.telvevik.ActividadListaPerfiles;
import com.telvevik.ActividadSeguridad;
import com.telvevik.R;
import com.telvevik.Start;
import com.telvevik.proveedordecontenido.MiPerfilProveedorDeContenido;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Set a password with its question and answer, change it, remove it; from the list's menu. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

	/** The security row (password, question, answer, wrong_attempts, blocked), or null. */
	static String[] securityRow(Activity a) {
		// Reads only the first row the query returns; an empty table gives null, which the tests
		// use to mean no password is set.
		Cursor c = a.getContentResolver().query(MiPerfilProveedorDeContenido.SECURITY_URI,
				new String[]{"_id", "password", "question", "answer", "wrong_attempts", "blocked"}, null, null, null);
		String[] row = null;
		if (c.moveToFirst()) {
			// Column 0, _id, is skipped, so the indices shift by one: password is [0], question
			// [1], answer [2], wrong_attempts [3], blocked [4].
			row = new String[]{c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5)};
		}
		c.close();
		return row;
	}

	/** Clicks the visible view that shows the text, as a person does. */
	static void click(Activity a, int text) throws Exception {
		// Looks the view up by the text it shows, so a label that is missing or hidden fails with
		// the message below instead of a null pointer.
		View v = Start.find(a.getWindow().getDecorView(), a.getString(text));
		assertTrue("no visible \"" + a.getString(text) + "\"", v != null);
		v.performClick();
		// Settles after every click so that the toasts, dialogs and started intents it causes are
		// in place before the caller's asserts.
		Start.settle();
	}

	/**
	 * Sets the text directly, with no key events; the id must belong to an EditText, or the cast
	 * fails.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Opens the security screen from the list's menu. */
	static Activity openSecurity(Activity list) throws Exception {
		shadowOf(list).clickMenuItem(R.id.seguridad_item_menuEncabezadoListaPerfiles);
		// The menu starts the screen for a result; the intent is taken from the list's queue and
		// built into an activity here.
		Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
		Activity security = Robolectric.buildActivity(ActividadSeguridad.class, intent).setup().get();
		Start.settle();
		return security;
	}

	/** Fills the create/change form and saves it with the action bar's save item. */
	static void fillAndSave(Activity security, String password, String question, String answer) throws Exception {
		// The same password goes into both fields, so the two-must-match rule is met.
		type(security, R.id.clave_editText_seguridadCrear, password);
		type(security, R.id.repetirClave_editText_seguridadCrear, password);
		type(security, R.id.pregunta_editText_seguridadCrear, question);
		type(security, R.id.respuesta_editText_seguridadCrear, answer);
		shadowOf(security).clickMenuItem(R.id.guardar_item_menuEncabezadoSeguridad);
		Start.settle();
	}

	/** Returns the security screen's result to the list, which restarts; returns the new list. */
	static Activity backToList(Activity list, Activity security) throws Exception {
		// A saved form must finish the screen with RESULT_OK before its result is handed back.
		assertTrue(security.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(security).getResultCode());
		// The list receives the security screen's result, which is expected to make it restart;
		// the next screen must be a new list.
		shadowOf(list).receiveResult(new Intent(list, ActividadSeguridad.class), Activity.RESULT_OK,
				shadowOf(security).getResultIntent());
		Start.settle();
		Activity next = Start.follow(list);
		assertTrue(next instanceof ActividadListaPerfiles);
		return next;
	}

	/** Sets a password through the list's security screen; returns the list it comes back to. */
	static Activity setPassword(Activity list, String password, String question, String answer) throws Exception {
		Activity security = openSecurity(list);
		fillAndSave(security, password, question, answer);
		return backToList(list, security);
	}

	@Test
	public void setChangeAndRemoveThePassword() throws Exception {
		Start.prepareDevice();
		Activity list = Start.launchToList();

		// Set: the two passwords must match before anything is stored.
		Activity security = openSecurity(list);
		type(security, R.id.clave_editText_seguridadCrear, "secret");
		// "secret" against "secrex" breaks the match rule: the toast below appears and securityRow
		// stays null.
		type(security, R.id.repetirClave_editText_seguridadCrear, "secrex");
		type(security, R.id.pregunta_editText_seguridadCrear, "Pet?");
		type(security, R.id.respuesta_editText_seguridadCrear, "Rex");
		shadowOf(security).clickMenuItem(R.id.guardar_item_menuEncabezadoSeguridad);
		assertEquals(security.getString(R.string.txt_security_differentPasswords), ShadowToast.getTextOfLatestToast());
		assertNull(securityRow(security));
		fillAndSave(security, "secret", "Pet?", "Rex");
		// Password, question and answer are stored exactly as typed, read back at indices 0 to 2.
		assertEquals("secret", securityRow(security)[0]);
		assertEquals("Pet?", securityRow(security)[1]);
		assertEquals("Rex", securityRow(security)[2]);
		list = backToList(list, security);

		// Change: the old password is asked; a wrong one is refused and counted.
		security = openSecurity(list);
		type(security, R.id.claveActual_editText_seguridadModificar, "wrong");
		click(security, R.string.txt_securityLayout_check);
		assertEquals(security.getString(R.string.txt_security_incorrectPassword), ShadowToast.getTextOfLatestToast());
		// While the check fails, the change and remove options stay GONE, and wrong_attempts goes
		// to "1".
		assertEquals(View.GONE, security.findViewById(R.id.opcionesBotones_linearLayout_seguridadModificar).getVisibility());
		assertEquals("1", securityRow(security)[3]);
		type(security, R.id.claveActual_editText_seguridadModificar, "secret");
		click(security, R.string.txt_securityLayout_check);
		click(security, R.string.txt_securityLayout_changePassword);
		// Choosing change finishes this screen and queues a fresh form, which is built here from
		// that intent.
		assertTrue(security.isFinishing());
		Activity change = Robolectric.buildActivity(ActividadSeguridad.class,
				shadowOf(security).getNextStartedActivity()).setup().get();
		// The change form opens with the stored question already filled in.
		assertEquals("Pet?", ((EditText) change.findViewById(R.id.pregunta_editText_seguridadCrear)).getText().toString());
		fillAndSave(change, "newer", "Pet?", "Rex");
		assertEquals("newer", securityRow(change)[0]);
		list = backToList(list, change);

		// Remove.
		security = openSecurity(list);
		type(security, R.id.claveActual_editText_seguridadModificar, "newer");
		click(security, R.string.txt_securityLayout_check);
		click(security, R.string.txt_securityLayout_removePassword);
		// Removing the password deletes the row, so securityRow returns null.
		assertNull(securityRow(security));
		list = backToList(list, security);
		assertFalse(list.isFinishing());
	}

	@Test
	public void theFormStoresNothingUntilEveryRuleIsMet() throws Exception {
		Start.prepareDevice();
		Activity security = openSecurity(Start.launchToList());
		// Each row holds the password, the repeat, the question, the answer and the name of the
		// expected string resource; for an empty repeat the expected message is "fill all fields",
		// not "different passwords".
		String[][] refused = {
				{"", "", "Pet?", "Rex", "txt_security_fillAllFields"},
				{"secret", "", "Pet?", "Rex", "txt_security_fillAllFields"},
				{"sec ret", "sec ret", "Pet?", "Rex", "txt_security_emptySpacesInPassword"},
				{"secret", "secret", "", "Rex", "txt_security_fillAllFields"},
				{"secret", "secret", "Pet?", "", "txt_security_fillAllFields"}};
		// The same screen is reused for every row; after each one it must stay open with nothing
		// stored.
		for (String[] form : refused) {
			type(security, R.id.clave_editText_seguridadCrear, form[0]);
			type(security, R.id.repetirClave_editText_seguridadCrear, form[1]);
			type(security, R.id.pregunta_editText_seguridadCrear, form[2]);
			type(security, R.id.respuesta_editText_seguridadCrear, form[3]);
			shadowOf(security).clickMenuItem(R.id.guardar_item_menuEncabezadoSeguridad);
			// Resolves the resource name from the table into a string id of the app's package.
			int message = security.getResources().getIdentifier(form[4], "string", security.getPackageName());
			assertEquals(security.getString(message), ShadowToast.getTextOfLatestToast());
			assertFalse(security.isFinishing());
			assertNull(securityRow(security));
		}
	}
}
