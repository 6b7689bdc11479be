/*
 * Checks both links between the address book and a profile: a VIEW on the app's data row resolves
 * to ActividadPerfil alone and shows the person, and the profile's "show contact" menu item opens
 * the contact that holds that row, reached through data row, raw contact and contact id.
 */
package com.telvevik.notify;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.Menu;
import android.widget.TextView;

import com.telvevik.ActividadPerfil;
import com.telvevik.R;
import com.telvevik.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactLinkTest {

	@Test
	public void theContactsViewProfileRowOpensTheProfileAndShowContactOpensTheContact() throws Exception {
		Start.prepareDevice();
		long contactId = AddressBookTest.addContact("Ana", "López", "Anita", AddressBookTest.birthday(1990, 20));
		Activity list = Start.launchToList();
		AddressBookTest.importContact(list, contactId).finish();
		// After a single import there is one row of the app's type, so [0] is this person's row.
		String row = AddressBookTest.rows(Data.CONTENT_URI, Data.MIMETYPE + "='" + AddressBookTest.PROFILE_ROW + "'", Data._ID)[0];

		// The address book's "View profile" row: VIEW on the data row, resolved by its type
		Uri data = ContentUris.withAppendedId(Data.CONTENT_URI, Long.parseLong(row));
		// The resolver's type for a data row is its mimetype, and resolution is by that type, so
		// exactly one activity must declare it.
		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(data, list.getContentResolver().getType(data));
		List<ResolveInfo> handlers = list.getPackageManager().queryIntentActivities(view, 0);
		assertEquals(1, handlers.size());
		assertEquals(ActividadPerfil.class.getName(), handlers.get(0).activityInfo.name);
		// The profile screen is built from the same VIEW intent, so it has to find the person from
		// the data row's URI.
		ActividadPerfil profile = Robolectric.buildActivity(ActividadPerfil.class, view).setup().get();
		Start.settle();
		// The screen shows the nickname.
		assertEquals("Anita", ((TextView) profile.findViewById(R.id.nombrePerfil1_textView_mostrarPerfil)).getText().toString());

		// "Show contact" opens the contact that holds the profile's row
		Menu menu = new RoboMenu(profile);
		// onCreateOptionsMenu fills a RoboMenu so the item's visibility can be checked before it
		// is clicked.
		profile.onCreateOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.mostrarContacto_item_menuPrincipalMostrarPerfil).isVisible());
		shadowOf(profile).clickMenuItem(R.id.mostrarContacto_item_menuPrincipalMostrarPerfil);
		Intent shown = shadowOf(profile).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, shown.getAction());
		// Expected URI: data row id, then its raw contact, then that raw contact's contact id,
		// appended to the contacts URI.
		String raw = AddressBookTest.rows(Data.CONTENT_URI, Data._ID + "=" + row, Data.RAW_CONTACT_ID)[0];
		assertEquals(ContactsContract.Contacts.CONTENT_URI + "/"
				+ AddressBookTest.rows(RawContacts.CONTENT_URI, RawContacts._ID + "=" + raw, RawContacts.CONTACT_ID)[0],
				shown.getData().toString());
		// Reading the display name at the opened URI confirms it is the contact carrying the app's
		// names.
		assertArrayEquals(new String[] { "Anita Ana López" },
				AddressBookTest.rows(shown.getData(), null, ContactsContract.Contacts.DISPLAY_NAME));
	}
}
