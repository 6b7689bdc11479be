package com.telvevik.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telvevik.ActividadAcceder;
import com.telvevik.ActividadListaPerfiles;
import com.telvevik.ActividadSeguridad;
import com.telvevik.R;
import com.telvevik.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** At the login, a forgotten password is replaced after the right answer to the question. */
@RunWith(RobolectricTestRunner.class)
public class ForgottenPasswordTest {

	@Test
	public void theRightAnswerLetsTheUserSetANewPassword() throws Exception {
		Start.prepareDevice();
		Activity list = PasswordTest.setPassword(Start.launchToList(), "secret", "Pet?", "Rex");
		shadowOf(list).clickMenuItem(R.id.bloquear_item_menuEncabezadoListaPerfiles);
		ActivityController<ActividadAcceder> controller =
				Robolectric.buildActivity(ActividadAcceder.class, shadowOf(list).getNextStartedActivity()).setup();
		Activity login = controller.get();

		// "Forgot your password?" opens the security question at once.
		PasswordTest.click(login, R.string.txt_security_questionPasswordForgotten);
		Intent asked = shadowOf(login).getNextStartedActivityForResult().intent;
		controller.pause().stop();
		Activity security = Robolectric.buildActivity(ActividadSeguridad.class, asked).setup().get();
		assertEquals("Pet?", ((TextView) security.findViewById(R.id.pregunta_textView_seguridadModificar)).getText().toString());

		// A wrong answer is refused and counted; the options stay hidden.
		PasswordTest.type(security, R.id.respuesta_editText_seguridadModificar, "Max");
		PasswordTest.click(security, R.string.txt_securityLayout_check);
		assertEquals(security.getString(R.string.txt_security_incorrectAnswer), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, security.findViewById(R.id.opcionesBotones_linearLayout_seguridadModificar).getVisibility());
		assertEquals("1", PasswordTest.securityRow(security)[3]);

		// The right one (any case) lets the user set a new password, which unlocks the app.
		PasswordTest.type(security, R.id.respuesta_editText_seguridadModificar, "rex");
		PasswordTest.click(security, R.string.txt_securityLayout_check);
		PasswordTest.click(security, R.string.txt_securityLayout_changePassword);
		Activity change = Robolectric.buildActivity(ActividadSeguridad.class,
				shadowOf(security).getNextStartedActivity()).setup().get();
		PasswordTest.fillAndSave(change, "fresh", "Pet?", "Rex");
		assertTrue(change.isFinishing());
		assertEquals("fresh", PasswordTest.securityRow(change)[0]);

		// Back at the login, it goes on to the list by itself.
		shadowOf(login).receiveResult(asked, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
		controller.start().resume();
		Start.settle();
		list = Start.follow(login);
		assertTrue(list instanceof ActividadListaPerfiles);
		assertFalse(list.isFinishing());
		assertEquals("0", PasswordTest.securityRow(list)[4]);
	}
}
