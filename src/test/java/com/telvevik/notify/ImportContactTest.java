/*
 * Brings a contact into the app as a new person, then relinks that profile in edit mode to a
 * second contact, checking its names, birthdays, picture file and address-book photo. profile()
 * and hasPicture() read the stored values from the app's profile provider, so the checks go
 * through stored data, not just the screen. The last step saves and checks that the relinked
 * values are stored.
 */
package com.telvevik.notify;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.telvevik.ActividadPerfil;
import com.telvevik.R;
import com.telvevik.Start;
import com.telvevik.proveedordecontenido.MiPerfilProveedorDeContenido;
import com.telvevik.util.DateUtils;
import com.telvevik.util.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImportContactTest {

	/**
	 * Column order matches the arrays the test asserts against.
	 */
	private static final String[] FIELDS = { "nick_name", "first_name", "last_name", "birthday", "current_birthday" };

	private static String[] profile(String id) {
		String[] values = new String[FIELDS.length];
		for (int i = 0; i < FIELDS.length; i++) {
			// One query per field; [0] throws if no profile has that id.
			values[i] = AddressBookTest.rows(MiPerfilProveedorDeContenido.PROFILE_URI, "_id=" + id, FIELDS[i])[0];
		}
		return values;
	}

	private static boolean hasPicture(String id) {
		String image = AddressBookTest.rows(MiPerfilProveedorDeContenido.PROFILE_URI, "_id=" + id, "image_file_name")[0];
		// An empty file name means no picture; otherwise the file has to exist in the thumbnails
		// directory.
		return !image.isEmpty() && new File(StoragePaths.PROFILE_THUMBNAILS_DIR + image).exists();
	}

	@Test
	public void aNewPersonFromTheListAndAProfilesFieldsInEditModeFromAPickedContact() throws Exception {
		Start.prepareDevice();
		// Given and family names with spaces check that full multi-word names are kept.
		long ana = AddressBookTest.addContact("Ana María", "López García", "Anita", "1990-05-17");
		long bea = AddressBookTest.addContact("Beatriz", "Ruiz", "Bea", "1985-11-02");
		Activity list = Start.launchToList();

		// List: a new person from the picked contact
		ActividadPerfil profile = AddressBookTest.importContact(list, ana);
		String id = AddressBookTest.rows(MiPerfilProveedorDeContenido.PROFILE_URI, "type=0", "_id")[0];
		// birthday holds the date's millis padded to sixteen digits; current_birthday holds the
		// same month and day in 1972, e.g. 1990-05-17 and 1972-05-17.
		assertArrayEquals(new String[] { "Anita", "Ana María", "López García", DateUtils.padToSixteenDigits(DateUtils.dateToMillis(1990, 5, 17)),
				DateUtils.padToSixteenDigits(DateUtils.dateToMillis(1972, 5, 17)) }, profile(id));
		assertTrue(hasPicture(id));
		assertEquals("Anita", ((TextView) profile.findViewById(R.id.nombrePerfil1_textView_mostrarPerfil)).getText().toString());

		// Profile in edit mode: "link contact" fills names, birthday and picture from the picked one
		shadowOf(profile).clickMenuItem(R.id.editarPerfil_item_menuPrincipalMostrarPerfil);
		shadowOf(profile).clickMenuItem(R.id.enlazarContacto_item_menuPrincipalMostrarPerfil);
		Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The picture name and the photo row of the person's raw contact, found by SYNC1 equal to
		// the profile id, are recorded before relinking.
		String before = AddressBookTest.rows(MiPerfilProveedorDeContenido.PROFILE_URI, "_id=" + id, "image_file_name")[0];
		String contactPhoto = Data.RAW_CONTACT_ID + "=" + AddressBookTest.rows(RawContacts.CONTENT_URI, RawContacts.SYNC1 + "=" + id,
				RawContacts._ID)[0] + " AND " + Data.MIMETYPE + "='" + Photo.CONTENT_ITEM_TYPE + "'";
		String[] photoBefore = AddressBookTest.rows(Data.CONTENT_URI, contactPhoto, Data._ID);
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, bea)));
		Start.settle();
		assertEquals("Bea", ((EditText) profile.findViewById(R.id.apodoPerfil_editText_seccionPrincipal)).getText().toString());
		assertEquals("Beatriz", ((EditText) profile.findViewById(R.id.nombrePerfil_editText_seccionPrincipal)).getText().toString());
		assertEquals("Ruiz", ((EditText) profile.findViewById(R.id.apellidoPerfil_editText_seccionPrincipal)).getText().toString());
		// Bea's birthday has a year, so the no-year box stays unchecked.
		assertFalse(((CheckBox) profile.findViewById(R.id.sinAno_checkbox_seccionPrincipal)).isChecked());
		assertTrue(hasPicture(id));
		// The relinked picture is stored under a new file name.
		assertFalse(before.equals(AddressBookTest.rows(MiPerfilProveedorDeContenido.PROFILE_URI, "_id=" + id, "image_file_name")[0]));
		// the person's own contact takes the new picture
		String[] photoAfter = AddressBookTest.rows(Data.CONTENT_URI, contactPhoto, Data._ID);
		// Exactly one photo row before and after, with a different id: the raw contact's photo row
		// is replaced, not added to.
		assertEquals(1, photoBefore.length);
		assertEquals(1, photoAfter.length);
		assertFalse(photoBefore[0].equals(photoAfter[0]));

		// Saving must store Bea's names and birthday, with current_birthday again set to 1972.
		shadowOf(profile).clickMenuItem(R.id.guardarPerfil_item_menuPrincipalMostrarPerfil);
		Start.settle();
		assertArrayEquals(new String[] { "Bea", "Beatriz", "Ruiz", DateUtils.padToSixteenDigits(DateUtils.dateToMillis(1985, 11, 2)),
				DateUtils.padToSixteenDigits(DateUtils.dateToMillis(1972, 11, 2)) }, profile(id));
	}
}
