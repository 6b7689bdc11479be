/*
 * Writes a profile, a section, a list and text elements directly through ContentRecordWriter, then
 * loads them through ObjectManager to check the model objects, the cascade when the profile is
 * deleted, and how element positions with gaps are ranked. Each test calls ObjectManager.reset,
 * getCurrentProfile and loadListsOfSections in that order before reading the model. count is the
 * shared helper that counts rows matching a selection.
 */
package com.telvevik.proveedordecontenido;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.telvevik.model.ObjectManager;
import com.telvevik.model.Profile2;
import com.telvevik.model.ProfileGroup;
import com.telvevik.model.Section;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataStoreTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Projects only _id, since just the row count is needed.
	 */
	private int count(Uri uri, String selection) {
		Cursor cursor = context.getContentResolver().query(uri, new String[]{"_id"}, selection, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	@Test
	public void personIsStoredReadBackAndDeletedWithItsContent() {
		int profileId = ContentRecordWriter.insertProfile(context, "", 0, "Nick", "Ana", "Lopez", 2, 3, "", "", "", "", "", "", true);
		int sectionId = ContentRecordWriter.insertSection(context, "", "Hobbies", 1, profileId, "", "", "", true);
		int listId = ContentRecordWriter.insertList(context, "", "Sport", 1, sectionId, "", "", "", true);
		ContentRecordWriter.insertFullTextItem(context, listId, 1, 0, -1, -1, -1, "", "", "Tennis", -1);

		ObjectManager.reset();
		Profile2 profile = ObjectManager.getCurrentProfile(context, profileId, true);
		ObjectManager.loadListsOfSections(context, profile, true);
		assertEquals("Nick", profile.getDisplayName());
		assertEquals(2, profile.getGender());
		// Sections, lists and elements are addressed here by the position 1 they were written
		// with.
		Section section = profile.getSection(1);
		assertEquals("Hobbies", section.getName());
		ProfileGroup list = section.getRow(1);
		assertEquals("Sport", list.getGroupName());
		// The element id comes from the loaded model because the return of insertFullTextItem is
		// not kept; the delete checks below need it.
		int itemId = list.getProfileAt(1).getId();
		assertEquals(0, list.getProfileAt(1).getCheckboxValue());
		assertEquals("Tennis", list.getProfileAt(1).getRemarkObject().getText());

		// Only the profile row is deleted; the checks require its section, list, element and the
		// element's checkbox rows to be gone as well.
		context.getContentResolver().delete(Uri.parse(MiPerfilProveedorDeContenido.PROFILE_URI + "/" + profileId), null, null);

		assertEquals(0, count(MiPerfilProveedorDeContenido.PROFILE_URI, "_id=" + profileId));
		assertEquals(0, count(MiPerfilProveedorDeContenido.SECTION_URI, "_id=" + sectionId));
		assertEquals(0, count(MiPerfilProveedorDeContenido.LIST_URI, "_id=" + listId));
		assertEquals(0, count(MiPerfilProveedorDeContenido.ELEMENT_URI, "_id=" + itemId));
		assertEquals(0, count(Uri.parse(MiPerfilProveedorDeContenido.CHECKBOX_URI + "/" + itemId), "parent_element_id=" + itemId));
	}

	@Test
	public void elementsStoredWithGapsAreRankedAsRenumberedAndMove() {
		int profileId = ContentRecordWriter.insertProfile(context, "", 0, "Nick", "Ana", "Lopez", 2, 3, "", "", "", "", "", "", true);
		int sectionId = ContentRecordWriter.insertSection(context, "", "Hobbies", 1, profileId, "", "", "", true);
		int listId = ContentRecordWriter.insertList(context, "", "Sport", 1, sectionId, "", "", "", true);
		// Stored positions 2 and 5 leave gaps; after loading they rank as 1 and 2, so Golf, stored
		// at 5, is getProfileAt(2) and reports position 2.
		ContentRecordWriter.insertFullTextItem(context, listId, 2, 0, -1, -1, -1, "", "", "Tennis", -1);
		ContentRecordWriter.insertFullTextItem(context, listId, 5, 0, -1, -1, -1, "", "", "Golf", -1);

		ObjectManager.reset();
		Profile2 profile = ObjectManager.getCurrentProfile(context, profileId, true);
		ObjectManager.loadListsOfSections(context, profile, true);
		ProfileGroup list = profile.getSection(1).getRow(1);
		assertEquals(2, list.getProfileAt(2).getPosition());
		// Moving Golf to index 0 puts it ahead of Tennis, so it becomes getProfileAt(1).
		list.moveProfile(list.getProfileAt(2).getId(), 0);
		assertEquals("Golf", list.getProfileAt(1).getRemarkObject().getText());
	}
}
