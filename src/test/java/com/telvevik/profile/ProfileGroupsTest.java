/*
 * Adds a profile to a group from the profile's groups dialog and removes it again, checking the
 * group links in storage each time. links() counts rows in the group_vs_profile table whose parent
 * is the profile. Between the two steps the test reaches the profile through the group's own list,
 * opened from the navigation drawer. This shows that the dialog reflects the stored link and that
 * the filtered list updates after removal.
 */
package com.telvevik.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.ListView;

import com.telvevik.ActividadPerfil;
import com.telvevik.R;
import com.telvevik.Start;
import com.telvevik.proveedordecontenido.MiPerfilProveedorDeContenido;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileGroupsTest {

	/**
	 * Counts the group_vs_profile rows whose parent_profile_id is the given profile.
	 */
	private static int links(Activity activity, int profileId) {
		Cursor cursor = activity.getContentResolver().query(MiPerfilProveedorDeContenido.GROUP_PROFILE_URI, new String[] {"_id"},
				"group_vs_profile.parent_profile_id=" + profileId, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	@Test
	public void theProfileMenuPutsThePersonInAGroupAndTakesHerOutOfIt() throws Exception {
		Activity list = ProfileSteps.list();
		ActividadPerfil profile = ProfileSteps.createPerson(list, "", "Eva", "");
		int id = profile.getIntent().getIntExtra("PERFIL_ID", 0);

		// The groups dialog lists the groups, none ticked; tick the first and save.
		shadowOf(profile).clickMenuItem(R.id.grupos_item_menuPrincipalMostrarPerfil);
		Start.settle();
		AlertDialog groups = ProfileSteps.latestDialog();
		ListView items = groups.getListView();
		// Two groups are listed, and the name of the first is kept so the drawer's list title can
		// be compared against it.
		assertEquals(2, items.getCount());
		String group = items.getItemAtPosition(0).toString();
		assertFalse(items.isItemChecked(0));
		ProfileSteps.choose(0);
		ProfileSteps.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, links(profile, id));

		// The group's list (from the drawer) shows her; opened from there, the dialog shows the tick.
		list = ProfileSteps.back(list, profile.getIntent(), profile);
		ListView drawer = (ListView) list.findViewById(R.id.listasNavegacion);
		// The drawer's item views are built first, so that performItemClick has rows to act on.
		shadowOf(drawer).populateItems();
		// The drawer entry at position 10 is expected to open the first group's list, as the title
		// check below confirms.
		drawer.performItemClick(null, 10, 10);
		Start.settle();
		list = Start.follow(list);
		assertEquals(group, list.getActionBar().getTitle().toString());
		profile = ProfileSteps.tapRow(list, "Eva");
		shadowOf(profile).clickMenuItem(R.id.grupos_item_menuPrincipalMostrarPerfil);
		Start.settle();
		assertTrue(ProfileSteps.latestDialog().getListView().isItemChecked(0));
		// Choosing the ticked group again unticks it, and saving then removes the link.
		ProfileSteps.choose(0);
		ProfileSteps.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, links(profile, id));

		// Back in the group's list, she is gone from it.
		list = ProfileSteps.back(list, profile.getIntent(), profile);
		assertEquals(group, list.getActionBar().getTitle().toString());
		assertEquals(-1, ProfileSteps.row(list, "Eva"));
	}
}
