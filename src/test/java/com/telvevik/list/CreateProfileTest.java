package com.telvevik.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;

import com.telvevik.ActividadPerfil;
import com.telvevik.R;
import com.telvevik.Start;
import com.telvevik.proveedordecontenido.MiPerfilProveedorDeContenido;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CreateProfileTest {

	static AlertDialog dialog() {
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	static void fill(AlertDialog dialog, int field, String text) {
		((EditText) dialog.findViewById(field)).setText(text);
	}

	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The newest profile row: "id:type:nick|first|last". */
	static String newest(Activity activity) {
		Cursor c = activity.getContentResolver().query(MiPerfilProveedorDeContenido.PROFILE_URI,
				new String[]{"_id", "type", "nick_name", "first_name", "last_name"}, null, null, "_id DESC");
		c.moveToFirst();
		String row = c.getInt(0) + ":" + c.getInt(1) + ":" + c.getString(2) + "|" + c.getString(3) + "|" + c.getString(4);
		c.close();
		return row;
	}

	/** Saves the dialog and returns the PERFIL_ID of the ActividadPerfil it opens. */
	static int saveAndOpen(Activity list, AlertDialog dialog) {
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		Intent opened = shadowOf(list).getNextStartedActivity();
		assertEquals(ActividadPerfil.class.getName(), opened.getComponent().getClassName());
		return opened.getIntExtra("PERFIL_ID", 0);
	}

	@Test
	public void personThingAndTemplateFromTheEmptyListAndTheMenu() throws Exception {
		Start.prepareDevice();
		Activity list = Start.launchToList();
		String before = newest(list);

		// The empty list's button opens the person dialog; Cancel saves nothing and opens nothing.
		FirstStartTest.tap(list, R.string.lbl_profileList_createPerson);
		AlertDialog person = dialog();
		assertEquals(list.getString(R.string.txt_dialog_createPersonTitle), shadowOf(person).getTitle().toString());
		fill(person, R.id.nombre_EditText_crearPerfil, "Nadie");
		press(person, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(before, newest(list));
		assertNull(shadowOf(list).getNextStartedActivity());

		FirstStartTest.tap(list, R.string.lbl_profileList_createPerson);
		person = dialog();
		fill(person, R.id.apodo_EditText_crearPerfil, "Pepe");
		fill(person, R.id.nombre_EditText_crearPerfil, "José");
		fill(person, R.id.apellido_EditText_crearPerfil, "García");
		int id = saveAndOpen(list, person);
		assertEquals(id + ":0:Pepe|José|García", newest(list));

		shadowOf(list).clickMenuItem(R.id.insertarPerfil_item_menuEncabezadoListaPerfiles);
		person = dialog();
		fill(person, R.id.nombre_EditText_crearPerfil, "Luisa");
		id = saveAndOpen(list, person);
		assertEquals(id + ":0:|Luisa|", newest(list));

		FirstStartTest.choose(list, "All things");
		shadowOf(list).clickMenuItem(R.id.insertarPerfil_item_menuEncabezadoListaPerfiles);
		AlertDialog thing = dialog();
		assertEquals(list.getString(R.string.txt_dialog_createThingTitle), shadowOf(thing).getTitle().toString());
		fill(thing, R.id.nombre_EditText_crearPerfil, "Bicicleta");
		id = saveAndOpen(list, thing);
		assertEquals(id + ":2:|Bicicleta|", newest(list));

		FirstStartTest.choose(list, "All templates");
		shadowOf(list).clickMenuItem(R.id.insertarPerfil_item_menuEncabezadoListaPerfiles);
		AlertDialog template = dialog();
		assertEquals(list.getString(R.string.txt_dialog_createTemplateTitle), shadowOf(template).getTitle().toString());
		fill(template, R.id.nombre_EditText_crearPerfil, "Vacaciones");
		id = saveAndOpen(list, template);
		assertEquals(id + ":1:|Vacaciones|", newest(list));
	}
}
