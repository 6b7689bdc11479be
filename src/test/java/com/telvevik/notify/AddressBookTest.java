/*
 * Builds contacts in the address book through the contacts provider, brings one into the app
 * through the list's "new person" dialog and the contact picker, and checks that the person is
 * mirrored as a raw contact in the app's own account. The static helpers addContact, row,
 * birthday, rows and importContact are also called by the other tests in this package. The test
 * then renames the person in edit mode and deletes it, checking after each step that the raw
 * contact follows.
 */
package com.telvevik.notify;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.widget.EditText;

import com.telvevik.ActividadPerfil;
import com.telvevik.R;
import com.telvevik.Start;
import com.telvevik.proveedordecontenido.MiPerfilProveedorDeContenido;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {

	/**
	 * Mimetype of the data row the app's raw contact carries; the test reads its DATA1 (the
	 * profile id) and DATA3 (the label), and ContactLinkTest finds the row by this type.
	 */
	static final String PROFILE_ROW = "vnd.android.cursor.item/vnd.com.telvevik.profile";

	/** A contact the person already has in the address book (not in the app's account); returns its contact id. */
	static long addContact(String given, String family, String nickname, String birthday) throws Exception {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// The raw contact gets a null account name and type, so it lies outside the app's account;
		// it must stay operation 0, because every row() back-references result 0.
		ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
				.withValue(RawContacts.ACCOUNT_NAME, null).withValue(RawContacts.ACCOUNT_TYPE, null).build());
		ops.add(row(StructuredName.CONTENT_ITEM_TYPE).withValue(StructuredName.GIVEN_NAME, given)
				.withValue(StructuredName.FAMILY_NAME, family).build());
		ops.add(row(Nickname.CONTENT_ITEM_TYPE).withValue(Nickname.NAME, nickname).build());
		// START_DATE takes the string as given, such as the "YYYY-MM-DD" that birthday() builds.
		ops.add(row(Event.CONTENT_ITEM_TYPE).withValue(Event.TYPE, Event.TYPE_BIRTHDAY).withValue(Event.START_DATE, birthday).build());
		ByteArrayOutputStream photo = new ByteArrayOutputStream();
		// A blank 40x40 bitmap compressed to JPEG at quality 90 gives the contact a photo;
		// ImportContactTest expects a picture to appear after an import.
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
		ops.add(row(Photo.CONTENT_ITEM_TYPE).withValue(Photo.PHOTO, photo.toByteArray()).build());
		// applyBatch returns results in operation order, so [0] is the raw contact insert and its
		// URI ends in the raw id; the contact id is assigned by the provider and has to be read
		// back.
		long rawId = ContentUris.parseId(resolver.applyBatch(ContactsContract.AUTHORITY, ops)[0].uri);
		return Long.parseLong(rows(RawContacts.CONTENT_URI, RawContacts._ID + "=" + rawId, RawContacts.CONTACT_ID)[0]);
	}

	private static ContentProviderOperation.Builder row(String mimetype) {
		// withValueBackReference(RAW_CONTACT_ID, 0) fills in the id from result 0 of the same
		// batch, so every data row attaches to the raw contact inserted first.
		return ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
				.withValue(Data.MIMETYPE, mimetype);
	}

	/** "YYYY-MM-DD" of the day that is the given number of days from today, in the given year. */
	static String birthday(int year, int daysFromToday) {
		// Calendar.add carries the day over month and year ends; only the month and day are kept
		// and the year is replaced, e.g. today March 28 plus 5 gives April 2, and year 1990 gives
		// "1990-04-02".
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, daysFromToday);
		// Calendar.MONTH counts from 0, hence the +1.
		return String.format("%d-%02d-%02d", year, day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
	}

	/** One column of the rows that match, as strings. */
	static String[] rows(Uri uri, String selection, String column) {
		// Ordering by "_id" keeps rows in insertion order; the selection is spliced into the query
		// as given.
		Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
				.query(uri, new String[] { column }, selection, null, "_id");
		// With no match the array is empty, so a caller's [0] throws
		// ArrayIndexOutOfBoundsException.
		String[] values = new String[cursor.getCount()];
		for (int i = 0; cursor.moveToNext(); i++) {
			// Index 0 is the only projected column; numeric cells come back as strings.
			values[i] = cursor.getString(0);
		}
		cursor.close();
		return values;
	}

	/** The list's "new person" dialog: "pick from the address book", the picker's answer; returns the new profile's screen. */
	static ActividadPerfil importContact(Activity list, long contactId) throws Exception {
		shadowOf(list).clickMenuItem(R.id.insertarPerfil_item_menuEncabezadoListaPerfiles);
		Start.settle();
		// Tapping the address-book entry of the dialog must start the picker for a result; the
		// next two assertions check that it is a PICK on the contacts URI.
		ShadowAlertDialog.getLatestDialog().findViewById(R.id.directorio_linearLayout_crearPerfil).performClick();
		Intent pick = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
		// The result carries the chosen contact's URI, built from its contact id.
		shadowOf(list).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId)));
		Start.settle();
		// The list starts the profile screen after the result; building it from that intent with
		// setup() runs it through create, start and resume.
		ActividadPerfil profile = Robolectric.buildActivity(ActividadPerfil.class, shadowOf(list).getNextStartedActivity())
				.setup().get();
		Start.settle();
		return profile;
	}

	@Test
	public void eachPersonIsARawContactOfTheAppsAccountThatFollowsRenameAndDelete() throws Exception {
		Start.prepareDevice();
		// Birthday twenty days from today.
		long contactId = addContact("Ana", "López", "Anita", birthday(1990, 20));
		Activity list = Start.launchToList();

		Account account = new Account("owner@gmail.com", list.getString(R.string.TIPO_DE_CUENTA));
		// The app's account of that type must already exist once the list is shown.
		assertEquals(account, AccountManager.get(list).getAccountsByType(account.type)[0]);

		ActividadPerfil profile = importContact(list, contactId);
		// The profile id in the app's provider, found by the imported nickname.
		String id = rows(MiPerfilProveedorDeContenido.PROFILE_URI, "nick_name='Anita'", "_id")[0];
		// The account query parameters limit raw contacts to the app's account.
		Uri accountRows = RawContacts.CONTENT_URI.buildUpon().appendQueryParameter(RawContacts.ACCOUNT_NAME, account.name)
				.appendQueryParameter(RawContacts.ACCOUNT_TYPE, account.type).build();
		String[] raw = rows(accountRows, null, RawContacts._ID);
		// SYNC1 of that single raw contact holds the profile id.
		assertArrayEquals(new String[] { id }, rows(accountRows, null, RawContacts.SYNC1));
		String ofRaw = Data.RAW_CONTACT_ID + "=" + raw[0] + " AND " + Data.MIMETYPE + "=";
		// The display name starts with the nickname, followed by the given and family names.
		assertArrayEquals(new String[] { "Anita Ana López" },
				rows(Data.CONTENT_URI, ofRaw + "'" + StructuredName.CONTENT_ITEM_TYPE + "'", StructuredName.DISPLAY_NAME));
		assertEquals(1, rows(Data.CONTENT_URI, ofRaw + "'" + Photo.CONTENT_ITEM_TYPE + "'", Photo.PHOTO).length);
		assertArrayEquals(new String[] { id }, rows(Data.CONTENT_URI, ofRaw + "'" + PROFILE_ROW + "'", Data.DATA1));
		assertArrayEquals(new String[] { list.getString(R.string.txt_contacts_viewProfile) },
				rows(Data.CONTENT_URI, ofRaw + "'" + PROFILE_ROW + "'", Data.DATA3));

		// Rename in the profile's edit mode
		shadowOf(profile).clickMenuItem(R.id.editarPerfil_item_menuPrincipalMostrarPerfil);
		((EditText) profile.findViewById(R.id.apodoPerfil_editText_seccionPrincipal)).setText("");
		((EditText) profile.findViewById(R.id.nombrePerfil_editText_seccionPrincipal)).setText("Anabel");
		// With the nickname cleared and the given name changed, saving must update the contact to
		// "Anabel López".
		shadowOf(profile).clickMenuItem(R.id.guardarPerfil_item_menuPrincipalMostrarPerfil);
		Start.settle();
		// The contact id is read back from the raw contact rather than reused from addContact.
		String contact = rows(RawContacts.CONTENT_URI, RawContacts._ID + "=" + raw[0], RawContacts.CONTACT_ID)[0];
		assertArrayEquals(new String[] { "Anabel López" }, rows(ContactsContract.Contacts.CONTENT_URI,
				ContactsContract.Contacts._ID + "=" + contact, ContactsContract.Contacts.DISPLAY_NAME));

		// Delete from the profile's menu
		shadowOf(profile).clickMenuItem(R.id.borrar_item_menuPrincipalMostrarPerfil);
		Start.settle();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Start.settle();
		// After the delete, the account holds no raw contact and its data rows are gone, while the
		// contact created by addContact still leaves exactly one contact.
		assertEquals(0, rows(accountRows, null, RawContacts._ID).length);
		assertEquals(0, rows(Data.CONTENT_URI, Data.RAW_CONTACT_ID + "=" + raw[0], Data._ID).length);
		assertEquals(1, rows(ContactsContract.Contacts.CONTENT_URI, null, ContactsContract.Contacts._ID).length);
	}
}
