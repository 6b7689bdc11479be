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
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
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
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

	/** Taps the row of the picker (or list) that shows this name. */
	static void tapRow(Activity activity, String name) {
		ListView view = (ListView) activity.findViewById(android.R.id.list);
		shadowOf(view).populateItems();
		List<String> rows = FirstStartTest.rows(activity);
		int position = rows.indexOf(name) >= 0 ? rows.indexOf(name) : rows.indexOf(name + " (in the group)");
		assertTrue(name + " in " + rows, position >= 0);
		view.performItemClick(view.getChildAt(position - view.getFirstVisiblePosition()), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void createManageMembersRemoveOneRenameAndDeleteAGroup() throws Exception {
		Start.prepareDevice();
		Activity list = Start.launchToList();
		ProfileListTest.person(list, "", "Ana", "Álvarez", 0, null);
		ProfileListTest.person(list, "", "Bruno", "Costa", 0, null);
		ProfileListTest.person(list, "", "Carla", "Díaz", 0, null);

		FirstStartTest.choose(list, "Create group");
		AlertDialog name = CreateProfileTest.dialog();
		assertEquals(list.getString(R.string.txt_dialog_groupNameTitle), shadowOf(name).getTitle().toString());
		CreateProfileTest.fill(name, R.id.grupo_EditText_editarGrupo, "Work");
		CreateProfileTest.press(name, DialogInterface.BUTTON_POSITIVE);
		Start.settle();
		list = Start.follow(list);
		assertEquals("Work", list.getActionBar().getTitle());
		assertTrue(FirstStartTest.drawer(list).contains("Work 0"));

		// The empty group's button opens the picker; each tap toggles membership.
		FirstStartTest.tap(list, R.string.lbl_profileList_addToGroup);
		Intent pick = shadowOf(list).getNextStartedActivityForResult().intent;
		Activity picker = Robolectric.buildActivity(ActividadListaPerfilesObtener.class, pick).setup().get();
		tapRow(picker, "Ana");
		tapRow(picker, "Bruno");
		tapRow(picker, "Carla");
		tapRow(picker, "Carla");
		assertEquals(Arrays.asList("[A]", "Ana (in the group)", "[B]", "Bruno (in the group)", "[C]", "Carla",
				"[S]", "Shopping cart", "[T]", "To-do", "Travel"), FirstStartTest.rows(picker));
		assertEquals(2, FirstStartTest.count(list, MiPerfilProveedorDeContenido.GROUP_PROFILE_URI, null));
		back(picker);
		assertTrue(picker.isFinishing());
		shadowOf(list).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		Start.settle();
		list = Start.follow(list);
		assertEquals(Arrays.asList("[A]", "Ana", "[B]", "Bruno"), FirstStartTest.rows(list));
		assertTrue(FirstStartTest.drawer(list).contains("Work 2"));

		FirstStartTest.contextMenu(list, "Bruno", R.string.txt_profileList_menuRemoveProfileFromGroup);
		assertEquals(Arrays.asList("[A]", "Ana"), FirstStartTest.rows(list));
		assertTrue(FirstStartTest.drawer(list).contains("Work 1"));
		assertEquals(3, FirstStartTest.count(list, MiPerfilProveedorDeContenido.PROFILE_URI, "type=0"));

		shadowOf(list).clickMenuItem(R.id.renombrarGrupo_item_menuEncabezadoListaPerfiles);
		AlertDialog rename = CreateProfileTest.dialog();
		EditText field = (EditText) rename.findViewById(R.id.grupo_EditText_editarGrupo);
		assertEquals("Work", field.getText().toString());
		field.setText("Job");
		CreateProfileTest.press(rename, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Job", list.getActionBar().getTitle());
		assertTrue(FirstStartTest.drawer(list).contains("Job 1"));

		shadowOf(list).clickMenuItem(R.id.borrarGrupo_item_menuEncabezadoListaPerfiles);
		AlertDialog delete = CreateProfileTest.dialog();
		assertEquals(list.getString(R.string.txt_dialog_questionDeleteGroup), shadowOf(delete).getMessage().toString());
		CreateProfileTest.press(delete, DialogInterface.BUTTON_POSITIVE);
		Start.settle();
		list = Start.follow(list);
		assertEquals("Profiles", list.getActionBar().getTitle());
		assertFalse(FirstStartTest.drawer(list).contains("Job 1"));
		assertEquals(0, FirstStartTest.count(list, MiPerfilProveedorDeContenido.GROUP_PROFILE_URI, null));
		assertEquals(Arrays.asList("[A]", "Ana", "[B]", "Bruno", "[C]", "Carla"), FirstStartTest.rows(list));
	}

	@Test
	public void withNoPersonsOrThingsTheGroupsButtonCreatesAProfileInTheGroup() throws Exception {
		Start.prepareDevice();
		Activity list = Start.launchToList();
		Cursor things = list.getContentResolver().query(MiPerfilProveedorDeContenido.PROFILE_URI, new String[]{"_id"}, "type=2", null, null);
		while (things.moveToNext()) {
			list.getContentResolver().delete(Uri.parse(MiPerfilProveedorDeContenido.PROFILE_URI + "/" + things.getInt(0)), null, null);
		}
		things.close();
		FirstStartTest.choose(list, "Family 0");

		FirstStartTest.tap(list, R.string.lbl_profileList_addToGroup);
		assertEquals(list.getString(R.string.txt_profileList_groupListEmptyWithEmptyAllProfilesList), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(list).getNextStartedActivity());
		AlertDialog create = CreateProfileTest.dialog();
		assertEquals(list.getString(R.string.txt_dialog_createProfileTitle), shadowOf(create).getTitle().toString());
		CreateProfileTest.fill(create, R.id.nombre_EditText_crearPerfil, "Ana");
		int ana = CreateProfileTest.saveAndOpen(list, create);
		assertEquals(ana + ":0:|Ana|", CreateProfileTest.newest(list));
		assertEquals(1, FirstStartTest.count(list, MiPerfilProveedorDeContenido.GROUP_PROFILE_URI, "parent_profile_id=" + ana));
	}

	@Test
	public void thePickersSearchShowsTheQueryWhenNothingMatches() throws Exception {
		Start.prepareDevice();
		Activity list = Start.launchToList();
		ProfileListTest.person(list, "", "Ana", "Álvarez", 0, null);
		FirstStartTest.choose(list, "Family 0");
		FirstStartTest.tap(list, R.string.lbl_profileList_addToGroup);
		Intent pick = shadowOf(list).getNextStartedActivityForResult().intent;
		Activity picker = Robolectric.buildActivity(ActividadListaPerfilesObtener.class, pick).setup().get();

		FirstStartTest.find(picker.getWindow().getDecorView(), picker.getString(R.string.menu_search)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		SearchView search = FirstStartTest.first(picker.getWindow().getDecorView(), SearchView.class);
		search.setQuery("ÁLVAREZ", false);
		assertEquals(Arrays.asList("[A]", "Ana"), FirstStartTest.rows(picker));
		search.setQuery("<b>x", false);
		assertEquals(Arrays.asList(), FirstStartTest.rows(picker));
		String shown = ((TextView) picker.findViewById(R.id.busquedaVacia)).getText().toString();
		assertTrue(shown, shown.endsWith("<b>x"));
	}
}
