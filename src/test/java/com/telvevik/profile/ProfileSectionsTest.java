/*
 * Drives adding, moving and deleting sections on a new profile and compares three readings of
 * them. storedSections and entries read the stored rows through the profile content provider,
 * shownSections reads the rows on screen, and templateId finds the template profiles whose content
 * is copied. sectionMenu opens a section's long-press menu and picks an entry. The test keeps an
 * expected list of names and updates it in step with each move or delete, so screen order and
 * stored order must match after every step.
 */
package com.telvevik.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvevik.ActividadPerfil;
import com.telvevik.ActividadSecciones;
import com.telvevik.R;
import com.telvevik.Start;
import com.telvevik.proveedordecontenido.MiPerfilProveedorDeContenido;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProfileSectionsTest {

	/** The profile's section names in stored position order. */
	private static List<String> storedSections(Activity activity, int profileId) {
		// Sorting by position makes the list order the section order; the position values
		// themselves are not checked.
		Cursor cursor = activity.getContentResolver().query(MiPerfilProveedorDeContenido.SECTION_URI, new String[] {"_id", "section"},
				"parent_profile_id=" + profileId, null, "position ASC");
		List<String> names = new ArrayList<String>();
		while (cursor.moveToNext()) {
			names.add(cursor.getString(1));
		}
		cursor.close();
		return names;
	}

	/** The section names the profile screen shows, top to bottom. */
	private static List<String> shownSections(ActividadPerfil profile) {
		LinearLayout sections = (LinearLayout) profile.findViewById(R.id.secciones_linearLayout_mostrarPerfil);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < sections.getChildCount(); i++) {
			// Relies on each section child holding a header row as its first child, with the name
			// TextView first inside that row.
			LinearLayout row = (LinearLayout) ((LinearLayout) sections.getChildAt(i)).getChildAt(0);
			names.add(((TextView) row.getChildAt(0)).getText().toString());
		}
		return names;
	}

	/** How many lists and entries the profile's sections hold. */
	private static int entries(Activity activity, int profileId) {
		// Counts lists plus elements, not sections: for each section it adds its number of lists,
		// then each list's number of elements. For example, one section with two lists holding 3
		// and 0 elements gives 2+3+0 = 5.
		int count = 0;
		Cursor sections = activity.getContentResolver().query(MiPerfilProveedorDeContenido.SECTION_URI, new String[] {"_id"},
				"parent_profile_id=" + profileId, null, null);
		while (sections.moveToNext()) {
			Cursor lists = activity.getContentResolver().query(MiPerfilProveedorDeContenido.LIST_URI,
					new String[] {"_id"}, "parent_section_id=" + sections.getInt(0), null, null);
			count += lists.getCount();
			while (lists.moveToNext()) {
				Cursor items = activity.getContentResolver().query(MiPerfilProveedorDeContenido.ELEMENT_URI,
						new String[] {"_id"}, "parent_list_id=" + lists.getInt(0), null, null);
				count += items.getCount();
				items.close();
			}
			lists.close();
		}
		sections.close();
		return count;
	}

	private static int templateId(Activity activity, String title) {
		// Templates are profile rows with type=1 whose first_name equals the title shown in the
		// dialog; the first match is used, and a missing title fails at getInt.
		Cursor cursor = activity.getContentResolver().query(MiPerfilProveedorDeContenido.PROFILE_URI, new String[] {"_id"},
				"type=1 AND first_name=?", new String[] {title}, null);
		cursor.moveToFirst();
		int id = cursor.getInt(0);
		cursor.close();
		return id;
	}

	/** Long-presses the section row and picks entry n of its menu (0 move, 1 delete). */
	private static void sectionMenu(ActividadPerfil profile, int index, int n) throws Exception {
		LinearLayout sections = (LinearLayout) profile.findViewById(R.id.secciones_linearLayout_mostrarPerfil);
		sections.getChildAt(index).performLongClick();
		// Settling after the long click makes the menu the latest dialog before choose reads it;
		// settling again lets the choice take effect.
		Start.settle();
		ProfileSteps.choose(n);
		Start.settle();
	}

	@Test
	public void sectionsAreAddedBlankAndFromATemplateThenMovedAndDeleted() throws Exception {
		Activity list = ProfileSteps.list();
		ActividadPerfil profile = ProfileSteps.createPerson(list, "", "Sol", "");
		int id = profile.getIntent().getIntExtra("PERFIL_ID", 0);
		LinearLayout sections = (LinearLayout) profile.findViewById(R.id.secciones_linearLayout_mostrarPerfil);
		// A fresh profile shows one placeholder row, whose first child is the "no sections" label
		// and whose second is the add button.
		assertEquals(1, sections.getChildCount());
		LinearLayout none = (LinearLayout) sections.getChildAt(0);
		assertEquals(profile.getString(R.string.lbl_profile_noSections), ((TextView) none.getChildAt(0)).getText().toString());

		// The placeholder's add button: entry 0 (a blank section) and the first two templates.
		ProfileSteps.tap(none.getChildAt(1));
		ListView choices = ProfileSteps.latestDialog().getListView();
		assertEquals(profile.getString(R.string.txt_dialog_menuNewEmptySection), choices.getItemAtPosition(0).toString());
		List<String> templateSections = storedSections(profile, templateId(profile, choices.getItemAtPosition(1).toString()));
		templateSections.addAll(storedSections(profile, templateId(profile, choices.getItemAtPosition(2).toString())));
		int templateEntries = entries(profile, templateId(profile, choices.getItemAtPosition(1).toString()))
				+ entries(profile, templateId(profile, choices.getItemAtPosition(2).toString()));
		assertTrue(templateEntries > 0);
		assertTrue(templateSections.size() > 1);
		// Entries 0, 1 and 2 are selected one after another, then the positive button adds them in
		// that order: the blank section first, then the sections of both templates.
		ProfileSteps.choose(0);
		ProfileSteps.choose(1);
		ProfileSteps.choose(2);
		ProfileSteps.answer(DialogInterface.BUTTON_POSITIVE);
		Start.settle();

		// The first new section opens in the section editor; coming back reloads the list.
		ShadowActivity.IntentForResult editor = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(ActividadSecciones.class.getName(), editor.intent.getComponent().getClassName());
		List<String> expected = new ArrayList<String>();
		expected.add("");
		expected.addAll(templateSections);
		// The blank section is stored first with an empty name, followed by the template copies in
		// their own order.
		assertEquals(expected, storedSections(profile, id));
		// Every list and element of both templates is copied, and the blank section brings one
		// list of its own, hence the +1.
		assertEquals("the copies and the blank section's list", templateEntries + 1, entries(profile, id));
		// The screen reloads only after the editor's result arrives, so shownSections is checked
		// after receiveResult.
		shadowOf(profile).receiveResult(editor.intent, Activity.RESULT_OK, new Intent());
		Start.settle();
		assertEquals(expected, shownSections(profile));

		// Move the last section after the main section (to the top).
		int last = expected.size() - 1;
		// Entry 0 of the move menu, then entry 0 of the target dialog, brings the last section to
		// the top; for example, ["", A, B, C] becomes [C, "", A, B].
		sectionMenu(profile, last, 0);
		ProfileSteps.choose(0);
		expected.add(0, expected.remove(last));
		assertEquals(expected, shownSections(profile));
		assertEquals(expected, storedSections(profile, id));

		// Move the (now) first section after the second.
		sectionMenu(profile, 0, 0);
		ProfileSteps.choose(2);
		// Removing index 0 and reinserting it at 1 swaps the first two names, so [C, "", A, B]
		// becomes ["", C, A, B].
		expected.add(1, expected.remove(0));
		assertEquals(expected, shownSections(profile));
		assertEquals(expected, storedSections(profile, id));

		// Delete the blank section.
		sectionMenu(profile, expected.indexOf(""), 1);
		ProfileSteps.answer(DialogInterface.BUTTON_POSITIVE);
		// List.remove(Object) drops the first empty name, which is the only one.
		expected.remove("");
		assertEquals(expected, shownSections(profile));
		assertEquals(expected, storedSections(profile, id));
	}
}
