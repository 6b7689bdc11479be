/*
 * Covers the groups shown in the profile list's drawer: creating a group from a name dialog,
 * filling it through the picker activity, removing a member, renaming it and deleting it. It also
 * covers the group button when there is nothing to add, and the picker's search. Persons are
 * inserted straight into the provider with ListSteps.person, so drawer rows read "name count" and
 * list rows carry bracketed section headers. The picker is built by hand from the intent the list
 * started for a result, and its result is fed back with receiveResult, because Robolectric records
 * started activities without running them.
 */
package com.telvevik.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import com.telvevik.ActividadListaPerfilesObtener;
import com.telvevik.R;
import com.telvevik.Start;
import com.telvevik.proveedordecontenido.MiPerfilProveedorDeContenido;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

	@Test
	public void createManageMembersRemoveOneRenameAndDeleteAGroup() throws Exception {
		Start.prepareDevice();
		Activity list = Start.launchToList();
		ListSteps.person(list, "", "Ana", "Álvarez", 0, null);
		ListSteps.person(list, "", "Bruno", "Costa", 0, null);
		ListSteps.person(list, "", "Carla", "Díaz", 0, null);

		ListSteps.choose(list, "Create group");
		AlertDialog name = ListSteps.dialog();
		assertEquals(list.getString(R.string.txt_dialog_groupNameTitle), shadowOf(name).getTitle().toString());
		ListSteps.fill(name, R.id.grupo_EditText_editarGrupo, "Work");
		ListSteps.press(name, DialogInterface.BUTTON_POSITIVE);
		Start.settle();
		// Creating the group leads to a new list activity, so the reference is replaced before the
		// title and the "Work 0" drawer row are read from it.
		list = Start.follow(list);
		assertEquals("Work", list.getActionBar().getTitle());
		assertTrue(ListSteps.drawer(list).contains("Work 0"));

		// The empty group's button opens the picker; each tap toggles membership.
		ListSteps.tap(list, R.string.lbl_profileList_addToGroup);
		// This intent is reused below, both to build the picker and to deliver its result back to
		// the list.
		Intent pick = shadowOf(list).getNextStartedActivityForResult().intent;
		Activity picker = Robolectric.buildActivity(ActividadListaPerfilesObtener.class, pick).setup().get();
		ListSteps.tapRow(picker, "Ana");
		ListSteps.tapRow(picker, "Bruno");
		ListSteps.tapRow(picker, "Carla");
		// Carla is tapped twice, so she is added and then removed: her row has no badge and the
		// provider holds 2 links, for Ana and Bruno. The things rows show that the picker offers
		// things as well as persons.
		ListSteps.tapRow(picker, "Carla");
		assertEquals(Arrays.asList("[A]", "Ana (in the group)", "[B]", "Bruno (in the group)", "[C]", "Carla",
				"[S]", "Shopping cart", "[T]", "To-do", "Travel"), ListSteps.rows(picker));
		// Links are written to the provider as each row is tapped, before the picker is closed.
		assertEquals(2, ListSteps.count(list, MiPerfilProveedorDeContenido.GROUP_PROFILE_URI, null));
		ListSteps.back(picker);
		assertTrue(picker.isFinishing());
		// The picker's result is handed to the list by hand; after settling, the list is followed
		// again in case it was recreated.
		shadowOf(list).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		Start.settle();
		list = Start.follow(list);
		assertEquals(Arrays.asList("[A]", "Ana", "[B]", "Bruno"), ListSteps.rows(list));
		assertTrue(ListSteps.drawer(list).contains("Work 2"));

		ListSteps.contextMenu(list, "Bruno", R.string.txt_profileList_menuRemoveProfileFromGroup);
		assertEquals(Arrays.asList("[A]", "Ana"), ListSteps.rows(list));
		assertTrue(ListSteps.drawer(list).contains("Work 1"));
		// Removing Bruno from the group drops only his link, so all 3 persons (type 0) are still
		// stored.
		assertEquals(3, ListSteps.count(list, MiPerfilProveedorDeContenido.PROFILE_URI, "type=0"));

		shadowOf(list).clickMenuItem(R.id.renombrarGrupo_item_menuEncabezadoListaPerfiles);
		AlertDialog rename = ListSteps.dialog();
		EditText field = (EditText) rename.findViewById(R.id.grupo_EditText_editarGrupo);
		assertEquals("Work", field.getText().toString());
		field.setText("Job");
		ListSteps.press(rename, DialogInterface.BUTTON_POSITIVE);
		// Rename updates the title and the drawer row in place, with no settle or follow, unlike
		// create and delete.
		assertEquals("Job", list.getActionBar().getTitle());
		assertTrue(ListSteps.drawer(list).contains("Job 1"));

		shadowOf(list).clickMenuItem(R.id.borrarGrupo_item_menuEncabezadoListaPerfiles);
		AlertDialog delete = ListSteps.dialog();
		assertEquals(list.getString(R.string.txt_dialog_questionDeleteGroup), shadowOf(delete).getMessage().toString());
		ListSteps.press(delete, DialogInterface.BUTTON_POSITIVE);
		Start.settle();
		list = Start.follow(list);
		// Once the group is deleted, the list goes back to all persons under "Profiles", and no
		// group links remain.
		assertEquals("Profiles", list.getActionBar().getTitle());
		assertFalse(ListSteps.drawer(list).contains("Job 1"));
		assertEquals(0, ListSteps.count(list, MiPerfilProveedorDeContenido.GROUP_PROFILE_URI, null));
		assertEquals(Arrays.asList("[A]", "Ana", "[B]", "Bruno", "[C]", "Carla"), ListSteps.rows(list));
	}

	@Test
	public void withNoPersonsOrThingsTheGroupsButtonCreatesAProfileInTheGroup() throws Exception {
		Start.prepareDevice();
		Activity list = Start.launchToList();
		// Every thing (type 2) is deleted so that, with no persons inserted, the group has nothing
		// to offer in the picker.
		Cursor things = list.getContentResolver().query(MiPerfilProveedorDeContenido.PROFILE_URI, new String[]{"_id"}, "type=2", null, null);
		while (things.moveToNext()) {
			list.getContentResolver().delete(Uri.parse(MiPerfilProveedorDeContenido.PROFILE_URI + "/" + things.getInt(0)), null, null);
		}
		things.close();
		ListSteps.choose(list, "Family 0");

		// With nothing to pick, the button shows a toast, starts no activity and opens the
		// create-profile dialog instead.
		ListSteps.tap(list, R.string.lbl_profileList_addToGroup);
		assertEquals(list.getString(R.string.txt_profileList_groupListEmptyWithEmptyAllProfilesList), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(list).getNextStartedActivity());
		AlertDialog create = ListSteps.dialog();
		assertEquals(list.getString(R.string.txt_dialog_createProfileTitle), shadowOf(create).getTitle().toString());
		ListSteps.fill(create, R.id.nombre_EditText_crearPerfil, "Ana");
		int ana = ListSteps.saveAndOpen(list, create);
		// The expected string follows ListSteps.newest's "id:type:nick|first|last" layout: for id
		// 12 it is "12:0:|Ana|", a person with empty nick and last name.
		assertEquals(ana + ":0:|Ana|", ListSteps.newest(list));
		// The new profile is linked to the open group ("Family") as it is created.
		assertEquals(1, ListSteps.count(list, MiPerfilProveedorDeContenido.GROUP_PROFILE_URI, "parent_profile_id=" + ana));
	}

	@Test
	public void thePickersSearchShowsTheQueryWhenNothingMatches() throws Exception {
		Start.prepareDevice();
		Activity list = Start.launchToList();
		ListSteps.person(list, "", "Ana", "Álvarez", 0, null);
		ListSteps.choose(list, "Family 0");
		ListSteps.tap(list, R.string.lbl_profileList_addToGroup);
		Intent pick = shadowOf(list).getNextStartedActivityForResult().intent;
		Activity picker = Robolectric.buildActivity(ActividadListaPerfilesObtener.class, pick).setup().get();

		// The search action is found by its menu title, and the SearchView it expands is looked up
		// only after the looper has run.
		Start.find(picker.getWindow().getDecorView(), picker.getString(R.string.menu_search)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		SearchView search = ListSteps.first(picker.getWindow().getDecorView(), SearchView.class);
		// An upper-case query with an accent still finds Álvarez.
		search.setQuery("ÁLVAREZ", false);
		assertEquals(Arrays.asList("[A]", "Ana"), ListSteps.rows(picker));
		// A query with markup characters matches nothing, and the empty-search text ends with
		// those exact characters, so they appear as typed.
		search.setQuery("<b>x", false);
		assertEquals(Arrays.asList(), ListSteps.rows(picker));
		String shown = ((TextView) picker.findViewById(R.id.busquedaVacia)).getText().toString();
		assertTrue(shown, shown.endsWith("<b>x"));
	}
}
