/*
 * Creates profiles from the empty list's button and from the header menu, covering the person,
 * thing and template dialogs, and checks that Cancel saves nothing and opens nothing. Each save is
 * checked through ListSteps.newest as "id:number:a|b|c", where the three fields come back in the
 * order they were filled in the person dialog (Pepe, José, García), e.g. a person with only the
 * name Luisa gives "id:0:|Luisa|". The number is 0 for persons, 2 for things and 1 for templates
 * here. The list's filter decides which dialog the menu item opens.
 */
package com.telvevik.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.telvevik.R;
import com.telvevik.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreateProfileTest {

	@Test
	public void personThingAndTemplateFromTheEmptyListAndTheMenu() throws Exception {
		Start.prepareDevice();
		Activity list = Start.launchToList();
		// Newest profile before any dialog, compared after Cancel.
		String before = ListSteps.newest(list);

		// The empty list's button opens the person dialog; Cancel saves nothing and opens nothing.
		ListSteps.tap(list, R.string.lbl_profileList_createPerson);
		AlertDialog person = ListSteps.dialog();
		assertEquals(list.getString(R.string.txt_dialog_createPersonTitle), shadowOf(person).getTitle().toString());
		ListSteps.fill(person, R.id.nombre_EditText_crearPerfil, "Nadie");
		ListSteps.press(person, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(before, ListSteps.newest(list));
		// Cancel starts no activity.
		assertNull(shadowOf(list).getNextStartedActivity());

		ListSteps.tap(list, R.string.lbl_profileList_createPerson);
		person = ListSteps.dialog();
		ListSteps.fill(person, R.id.apodo_EditText_crearPerfil, "Pepe");
		ListSteps.fill(person, R.id.nombre_EditText_crearPerfil, "José");
		ListSteps.fill(person, R.id.apellido_EditText_crearPerfil, "García");
		// saveAndOpen returns the new profile's id, used to check the newest row.
		int id = ListSteps.saveAndOpen(list, person);
		assertEquals(id + ":0:Pepe|José|García", ListSteps.newest(list));

		shadowOf(list).clickMenuItem(R.id.insertarPerfil_item_menuEncabezadoListaPerfiles);
		person = ListSteps.dialog();
		ListSteps.fill(person, R.id.nombre_EditText_crearPerfil, "Luisa");
		id = ListSteps.saveAndOpen(list, person);
		assertEquals(id + ":0:|Luisa|", ListSteps.newest(list));

		// With the filter on All things, the same menu item opens the thing dialog.
		ListSteps.choose(list, "All things");
		shadowOf(list).clickMenuItem(R.id.insertarPerfil_item_menuEncabezadoListaPerfiles);
		AlertDialog thing = ListSteps.dialog();
		assertEquals(list.getString(R.string.txt_dialog_createThingTitle), shadowOf(thing).getTitle().toString());
		ListSteps.fill(thing, R.id.nombre_EditText_crearPerfil, "Bicicleta");
		id = ListSteps.saveAndOpen(list, thing);
		assertEquals(id + ":2:|Bicicleta|", ListSteps.newest(list));

		// With the filter on All templates, the menu item opens the template dialog.
		ListSteps.choose(list, "All templates");
		shadowOf(list).clickMenuItem(R.id.insertarPerfil_item_menuEncabezadoListaPerfiles);
		AlertDialog template = ListSteps.dialog();
		assertEquals(list.getString(R.string.txt_dialog_createTemplateTitle), shadowOf(template).getTitle().toString());
		ListSteps.fill(template, R.id.nombre_EditText_crearPerfil, "Vacaciones");
		id = ListSteps.saveAndOpen(list, template);
		assertEquals(id + ":1:|Vacaciones|", ListSteps.newest(list));
	}
}
