/*
 * Drives the app's first launch through its tour screen under Robolectric: the tour pages, the
 * privacy-policy dialog that follows them, and the data the app holds once that dialog is
 * accepted. Each test starts from Start.prepareDevice and Start.launch and taps views by their
 * string resources through ListSteps.tap. Start.settle and then Start.follow reach the activity
 * the tour hands over to. The first test launches a second time to check that the tour is skipped.
 * The second checks that declining the policy keeps the tour open with the "primera_vez"
 * preference still true.
 */
package com.telvevik.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;

import com.telvevik.ActividadAcercaDe;
import com.telvevik.ActividadListaPerfiles;
import com.telvevik.ActividadPrimeraVez;
import com.telvevik.R;
import com.telvevik.Start;
import com.telvevik.proveedordecontenido.MiPerfilProveedorDeContenido;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

	@Test
	public void tourPrivacyPolicySeedingThenTheListAndStraightToTheListNextTime() throws Exception {
		Start.prepareDevice();
		Activity tour = Start.launch();
		assertTrue(tour instanceof ActividadPrimeraVez);

		ListSteps.tap(tour, R.string.lbl_tour_takeTour);
		// The six titles are checked in this order, and Next is tapped after each one, so the loop
		// ends one page past the last title, which is the page the end-title assertion below
		// expects.
		int[] titles = {R.string.lbl_tour_page1Title, R.string.lbl_tour_page2Title, R.string.lbl_tour_page3Title,
				R.string.lbl_tour_page4Title, R.string.lbl_tour_page5Title, R.string.lbl_tour_pageLastTitle};
		for (int title : titles) {
			assertNotNull(Start.find(tour.getWindow().getDecorView(), tour.getString(title)));
			ListSteps.tap(tour, R.string.lbl_tour_next);
		}
		assertNotNull(Start.find(tour.getWindow().getDecorView(), tour.getString(R.string.lbl_tour_endTitle)));
		ListSteps.tap(tour, R.string.lbl_tour_start);

		// The policy dialog is taken as the latest dialog Robolectric recorded, so no other dialog
		// may open between the Start tap and this line.
		AlertDialog policy = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(tour.getString(R.string.txt_dialog_privatePolicyTitle), shadowOf(policy).getTitle().toString());
		policy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Start.settle();
		Activity list = Start.follow(tour);
		assertTrue(list instanceof ActividadListaPerfiles);

		// Accepting leaves 2 groups, 7 profiles of type 1 and 3 of type 2 in the provider, and no
		// person has been added yet.
		assertEquals(2, ListSteps.count(list, MiPerfilProveedorDeContenido.GROUP_URI, null));
		assertEquals(7, ListSteps.count(list, MiPerfilProveedorDeContenido.PROFILE_URI, "type=1"));
		assertEquals(3, ListSteps.count(list, MiPerfilProveedorDeContenido.PROFILE_URI, "type=2"));

		// A second launch on the same device opens the list directly, so the accepted first start
		// is remembered.
		Activity next = Start.launch();
		assertTrue(next instanceof ActividadListaPerfiles);
	}

	@Test
	public void theTourLinksThePolicyDecliningItStaysAndSkippingFromAPageStillAsksForIt() throws Exception {
		Start.prepareDevice();
		Activity tour = Start.launch();
		ListSteps.tap(tour, R.string.lbl_tour_privacyLink);
		assertEquals(ActividadAcercaDe.class.getName(), shadowOf(tour).getNextStartedActivity().getComponent().getClassName());

		ListSteps.tap(tour, R.string.lbl_tour_takeTour);
		ListSteps.tap(tour, R.string.lbl_tour_next);
		assertNotNull(Start.find(tour.getWindow().getDecorView(), tour.getString(R.string.lbl_tour_page2Title)));
		// Previous from page 2 must bring back page 1, which shows the pager moves both ways.
		ListSteps.tap(tour, R.string.lbl_tour_previous);
		assertNotNull(Start.find(tour.getWindow().getDecorView(), tour.getString(R.string.lbl_tour_page1Title)));

		ListSteps.tap(tour, R.string.lbl_tour_skip);
		AlertDialog policy = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		policy.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Start.settle();
		assertFalse(tour.isFinishing());
		// The default passed here is true, so this line alone would also pass if the key had never
		// been written; the isFinishing check above carries the weight.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(tour).getBoolean("primera_vez", true));

		ListSteps.tap(tour, R.string.lbl_tour_skip);
		policy = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		policy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Start.settle();
		assertTrue(Start.follow(tour) instanceof ActividadListaPerfiles);
		// Only after accepting does the preference read false, and because the default is true
		// this proves the key was written.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(tour).getBoolean("primera_vez", true));
	}
}
