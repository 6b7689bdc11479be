/*
 * Deletes a profile through its menu and then locks the app from a profile. It verifies both the
 * stored rows and the screens that follow. rows() counts the provider's matching rows, so each
 * step is checked against storage and not only the UI. Locking needs a password, so one is set
 * first through the list's security screen. The last step reopens the same profile intent to show
 * that a locked app routes to the login.
 */
package com.telvevik.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.telvevik.ActividadAcceder;
import com.telvevik.ActividadListaPerfiles;
import com.telvevik.ActividadPerfil;
import com.telvevik.R;
import com.telvevik.Start;
import com.telvevik.proveedordecontenido.MiPerfilProveedorDeContenido;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeleteAndLockProfileTest {

	/**
	 * Counts the rows the content resolver returns for a URI and selection, asking only for _id,
	 * and closes the cursor before returning.
	 */
	private static int rows(Activity activity, Uri uri, String selection) {
		Cursor cursor = activity.getContentResolver().query(uri, new String[] {"_id"}, selection, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	@Test
	public void deletingLeavesTheListWithoutTheProfileAndLockingBlocksTheAppAndGoesToTheLogin() throws Exception {
		Activity list = ProfileSteps.list();
		ActividadPerfil profile = ProfileSteps.createPerson(list, "", "Tom", "");
		int id = profile.getIntent().getIntExtra("PERFIL_ID", 0);
		// A second person is created and closed, so the list has a row left over after Tom's
		// deletion.
		ProfileSteps.createPerson(list, "", "Ann", "").finish();

		shadowOf(profile).clickMenuItem(R.id.borrar_item_menuPrincipalMostrarPerfil);
		Start.settle();
		ProfileSteps.answer(DialogInterface.BUTTON_POSITIVE);
		Start.settle();
		assertTrue(profile.isFinishing());
		// Once the deleting profile has finished, the screen it started is expected to be the
		// profiles list, which should no longer contain Tom.
		Activity next = Start.follow(profile);
		assertTrue(next instanceof ActividadListaPerfiles);
		assertEquals(0, rows(next, MiPerfilProveedorDeContenido.PROFILE_URI, "_id=" + id));
		assertEquals(-1, ProfileSteps.row(next, "Tom"));
		assertTrue(ProfileSteps.row(next, "Ann") >= 0);

		// Lock: a password, through the list's security screen.
		list = ProfileSteps.setPassword(next, "4321");
		profile = ProfileSteps.tapRow(list, "Ann");
		id = profile.getIntent().getIntExtra("PERFIL_ID", 0);
		shadowOf(profile).clickMenuItem(R.id.bloquear_item_menuPrincipalMostrarPerfil);
		Start.settle();
		// Locking is recorded as a blocked flag of 1 in the security table.
		assertEquals(1, rows(profile, MiPerfilProveedorDeContenido.SECURITY_URI, "blocked=1"));
		assertTrue(profile.isFinishing());
		Intent login = shadowOf(profile).getNextStartedActivity();
		assertEquals(ActividadAcceder.class.getName(), login.getComponent().getClassName());
		assertEquals(id, login.getIntExtra("PERFIL_ID", 0));
		assertEquals(1, login.getIntExtra("ACTIVIDAD_PADRE", 0));

		// While locked, opening the profile again goes to the login instead.
		ActividadPerfil again = (ActividadPerfil) ProfileSteps.open(new Intent(profile.getIntent()));
		// Opening the profile again with the same intent while blocked finishes it at once and
		// starts the login instead.
		assertTrue(again.isFinishing());
		assertEquals(ActividadAcceder.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}
}
