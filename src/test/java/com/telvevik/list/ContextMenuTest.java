/*
 * Exercises two entries of the profile list's long-press menu through ListSteps: deleting a
 * profile after a confirmation dialog, and broadcasting a launcher shortcut that opens a single
 * profile. Each test prepares the device with Start, adds profiles with ListSteps.person, whose
 * return value serves as the profile id in the checks, and switches the list to "By name" before
 * acting on a row.
 */
package com.telvevik.list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;

import com.telvevik.ActividadPerfil;
import com.telvevik.R;
import com.telvevik.Start;
import com.telvevik.proveedordecontenido.MiPerfilProveedorDeContenido;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContextMenuTest {

	@Test
	public void deleteAProfile() throws Exception {
		Start.prepareDevice();
		Activity list = Start.launchToList();
		ListSteps.person(list, "", "Ana", "Álvarez", 0, null);
		int bruno = ListSteps.person(list, "", "Bruno", "Costa", 0, null);
		ListSteps.choose(list, "By name");

		ListSteps.contextMenu(list, "Bruno", R.string.txt_profileList_menuRemoveProfile);
		AlertDialog confirm = ListSteps.dialog();
		// The confirmation is titled with the profile's name.
		assertEquals("Bruno", shadowOf(confirm).getTitle().toString());
		assertEquals(list.getString(R.string.txt_dialog_questionRemoveProfile), shadowOf(confirm).getMessage().toString());
		ListSteps.press(confirm, DialogInterface.BUTTON_POSITIVE);
		// The rows are read before settling: a letter header and Ana remain.
		assertEquals(Arrays.asList("[A]", "Ana"), ListSteps.rows(list));
		Start.settle();
		// After settling, no provider row has Bruno's id.
		assertEquals(0, ListSteps.count(list, MiPerfilProveedorDeContenido.PROFILE_URI, "_id=" + bruno));
		// The drawer's first entry counts the one remaining profile.
		assertEquals("Profiles 1", ListSteps.drawer(list).get(0));
	}

	@Test
	public void launcherShortcutToAProfile() throws Exception {
		Start.prepareDevice();
		Activity list = Start.launchToList();
		int ana = ListSteps.person(list, "", "Ana", "Álvarez", 0, null);
		ListSteps.choose(list, "By name");

		ListSteps.contextMenu(list, "Ana", R.string.txt_profileList_menuCreateShortcut);
		List<Intent> sent = shadowOf(list.getApplication()).getBroadcastIntents();
		// The newest broadcast is taken as the shortcut request.
		Intent install = sent.get(sent.size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
		assertEquals("Ana", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Bitmap icon = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
		// The shortcut icon is 128 by 128 pixels.
		assertEquals(128, icon.getWidth());
		assertEquals(128, icon.getHeight());
		Intent open = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(ActividadPerfil.class.getName(), open.getComponent().getClassName());
		// The shortcut's intent opens ActividadPerfil with the profile's id in PERFIL_ID.
		assertEquals(ana, open.getIntExtra("PERFIL_ID", 0));
		// The flags must be exactly these two.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, open.getFlags());
	}
}
