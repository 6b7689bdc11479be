/*
 * Covers templates in the list: adding the app's built-in templates through a multi-choice dialog,
 * and using a thing as a template for a new profile. Pressing OK with nothing ticked shows a toast
 * and then a fresh dialog. Ticking two entries leads to a reloaded list with 9 templates, the 7
 * the device starts with plus 2. The second test copies "Shopping cart" under a new name and
 * compares the stored trees of the two profiles, as built by tree.
 */
package com.telvevik.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;

import com.telvevik.ActividadPerfil;
import com.telvevik.R;
import com.telvevik.Start;
import com.telvevik.model.ObjectManager;
import com.telvevik.model.Profile2;
import com.telvevik.model.Profile;
import com.telvevik.model.ProfileGroup;
import com.telvevik.model.Section;
import com.telvevik.proveedordecontenido.MiPerfilProveedorDeContenido;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TemplatesTest {

	/**
	 * The row view is made fresh from the adapter and passed to performItemClick, so the click
	 * does not depend on the list's laid-out children.
	 */
	static void tick(AlertDialog dialog, int position) {
		ListView items = dialog.getListView();
		shadowOf(items).populateItems();
		items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
	}

	@Test
	public void addTheAppsTemplatesNoneTickedAsksForOne() throws Exception {
		Start.prepareDevice();
		Activity list = Start.launchToList();
		ListSteps.choose(list, "All templates");

		ListSteps.tap(list, R.string.lbl_profileList_addAppTemplates);
		AlertDialog choice = ListSteps.dialog();
		assertEquals(list.getString(R.string.txt_dialog_templateTitle), shadowOf(choice).getTitle().toString());
		// The template dialog offers 20 entries.
		assertEquals(20, choice.getListView().getCount());
		ListSteps.press(choice, DialogInterface.BUTTON_POSITIVE);
		assertEquals(list.getString(R.string.txt_profile_profileSelectOneTemplate), ShadowToast.getTextOfLatestToast());
		AlertDialog again = ListSteps.dialog();
		// OK with nothing ticked replaces the dialog with a new one that still offers 20 entries.
		assertNotSame(choice, again);
		assertEquals(20, again.getListView().getCount());

		tick(again, 0);
		// Two ticks add two templates, taking the type-1 count from 7 to 9.
		tick(again, 17);
		ListSteps.press(again, DialogInterface.BUTTON_POSITIVE);
		Start.settle();
		Activity reloaded = Start.follow(list);
		// Adding templates recreates the list activity, so the rows are read from the new
		// instance.
		assertNotSame(list, reloaded);
		assertEquals(9, ListSteps.count(reloaded, MiPerfilProveedorDeContenido.PROFILE_URI, "type=1"));
		List<String> rows = ListSteps.rows(reloaded);
		assertTrue(rows.toString(), rows.contains("About") && rows.contains("Home"));
	}

	/** A profile's sections, lists and items as stored, e.g. "Sizes{Shoe[3:4/42]}". */
	static String tree(Activity activity, int profileId) {
		// The profile is loaded by id and its sections' lists are loaded before any count is read
		// below.
		Profile2 profile = ObjectManager.getCurrentProfile(activity, profileId, true);
		ObjectManager.loadListsOfSections(activity, profile, true);
		StringBuilder tree = new StringBuilder();
		// Sections, lists and items are indexed from 1 up to their counts, so each loop runs from
		// 1 to the count inclusive.
		for (int s = 1; s <= profile.countSections(); s++) {
			Section section = profile.getSection(s);
			tree.append(section.getName()).append('{');
			for (int l = 1; l <= section.rowCount(); l++) {
				ProfileGroup list = section.getRow(l);
				tree.append(list.getGroupName()).append('[');
				for (int i = 1; i <= list.getProfileCount(); i++) {
					Profile item = list.getProfileAt(i);
					tree.append(item.getType()).append(':');
					// Type 0 items add their remark text and type 3 items their reminder's
					// category and measure; any other type adds only the type and a colon, and
					// every item ends with a space.
					if (item.getType() == 0) {
						tree.append(item.getRemarkObject().getText());
					} else if (item.getType() == 3) {
						tree.append(item.getReminderObject().getCategory()).append('/').append(item.getReminderObject().getMeasure());
					}
					tree.append(' ');
				}
				tree.append(']');
			}
			tree.append('}');
		}
		return tree.toString();
	}

	@Test
	public void useAProfileAsATemplateCopiesItsSectionsListsAndItemsThenOpensIt() throws Exception {
		Start.prepareDevice();
		Activity list = Start.launchToList();
		ListSteps.choose(list, "All things");
		ListSteps.contextMenu(list, "Shopping cart", R.string.txt_profileList_menuUseAsTemplate);

		AlertDialog create = ListSteps.dialog();
		assertEquals(list.getString(R.string.txt_dialog_createProfileTitle), shadowOf(create).getTitle().toString());
		ListSteps.fill(create, R.id.nombre_EditText_crearPerfil, "Market");
		ListSteps.press(create, DialogInterface.BUTTON_POSITIVE);
		Start.settle();
		Intent opened = shadowOf(list).getNextStartedActivity();
		assertEquals(ActividadPerfil.class.getName(), opened.getComponent().getClassName());
		int copy = opened.getIntExtra("PERFIL_ID", 0);
		// The copy is stored as a thing (type 2) named "Market".
		assertEquals(copy + ":2:|Market|", ListSteps.newest(list));

		// The original is found by its first name, the shopping-cart string resource.
		Cursor c = list.getContentResolver().query(MiPerfilProveedorDeContenido.PROFILE_URI, new String[]{"_id"},
				"first_name=?", new String[]{list.getString(R.string.txt_things_shoppingCart)}, null);
		c.moveToFirst();
		int original = c.getInt(0);
		c.close();
		String tree = tree(list, original);
		assertTrue(tree, tree.contains(list.getString(R.string.txt_things_shoppingCart_fruitsAndVegetable_apples)));
		// Equal trees show that the sections, lists and items were copied in the same order and
		// with the same values.
		assertEquals(tree, tree(list, copy));
	}
}
