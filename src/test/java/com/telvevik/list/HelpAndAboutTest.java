/*
 * Opens the help overlay from the list's menu and closes it with its OK button. It then opens the
 * about screen and checks its title, its version line and its privacy-policy text. The overlay is
 * tracked through the child count of its host layout, which is 0 while closed. The about screen is
 * built by hand from the intent the list recorded.
 */
package com.telvevik.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvevik.ActividadAcercaDe;
import com.telvevik.R;
import com.telvevik.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpAndAboutTest {

	@Test
	public void helpOverlayOpensAndClosesAndTheAboutScreenOpens() throws Exception {
		Start.prepareDevice();
		Activity list = Start.launchToList();
		ViewGroup host = (ViewGroup) list.findViewById(R.id.ayuda_linearLayout_listaPerfiles);
		assertEquals(0, host.getChildCount());

		shadowOf(list).clickMenuItem(R.id.ayuda_item_menuEncabezadoListaPerfiles);
		// A second of frames passes before the overlay's text is read.
		ListSteps.frames(list);
		TextView text = (TextView) host.findViewById(R.id.textoEspecifico_textVew_ayuda);
		assertEquals(list.getString(R.string.txt_profileList_helpMainDescriptionSpecific1), text.getText().toString());
		ListSteps.tap(list, android.R.string.ok);
		assertEquals(0, host.getChildCount());

		shadowOf(list).clickMenuItem(R.id.acercaDe_item_menuEncabezadoListaPerfiles);
		Intent about = shadowOf(list).getNextStartedActivity();
		assertEquals(ActividadAcercaDe.class.getName(), about.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(ActividadAcercaDe.class, about).setup().get();
		assertEquals(list.getString(R.string.menu_about), screen.getTitle().toString());
		// The expected line is built from the package's own versionName, so the check holds for
		// any version.
		String version = list.getPackageManager().getPackageInfo(list.getPackageName(), 0).versionName;
		assertEquals("Version " + version, ((TextView) screen.findViewById(R.id.version_textView_acercaDe)).getText().toString());
		assertNotNull(Start.find(screen.getWindow().getDecorView(), list.getString(R.string.lbl_about_privacyPolicyText)));
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
	}
}
