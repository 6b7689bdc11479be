/*
 * Checks, on Robolectric, what four calls to DefaultContentSeeder leave in the content provider:
 * two groups in seeding order, one measures template whose sections hold a measure item, and one
 * thing whose thumbnail file exists and whose shopping-cart list is filled. Stored rows are read
 * back through the column helper, then loaded as profiles with their sections through
 * ObjectManager to check nested content.
 */
package com.telvevik.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.telvevik.model.ObjectManager;
import com.telvevik.model.Profile2;
import com.telvevik.model.Section;
import com.telvevik.proveedordecontenido.MiPerfilProveedorDeContenido;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DefaultContentSeederTest {

	/**
	 * The Robolectric application, whose content resolver every seeder call and query uses.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	private List<String> column(android.net.Uri uri, String column, String selection) {
		List<String> values = new ArrayList<String>();
		// Sorting by _id ascending keeps insertion order, so index 0 is the row seeded first.
		Cursor cursor = context.getContentResolver().query(uri, new String[]{"_id", column}, selection, null, "_id ASC");
		while (cursor.moveToNext()) {
			values.add(cursor.getString(1));
		}
		cursor.close();
		return values;
	}

	@Test
	public void firstStartSeedingCreatesGroupsTemplatesAndThingsWithContent() {
		DefaultContentSeeder.seedFamilyGroup(context);
		DefaultContentSeeder.seedFriendsGroup(context);
		DefaultContentSeeder.seedMeasuresTemplate(context);
		DefaultContentSeeder.seedShoppingCartTemplate(context);

		List<String> groups = column(MiPerfilProveedorDeContenido.GROUP_URI, "group_name", null);
		assertEquals(2, groups.size());
		// Family was seeded first, so it is groups.get(0), and friends follow.
		assertEquals(context.getString(com.telvevik.R.string.txt_template_groupFamily), groups.get(0));
		assertEquals(context.getString(com.telvevik.R.string.txt_template_groupFriends), groups.get(1));
		assertEquals(1, ObjectManager.countSpecialProfiles(context));

		// Rows of type 1 are read as the templates; the first one is loaded with its sections as
		// the measures template.
		List<String> templateIds = column(MiPerfilProveedorDeContenido.PROFILE_URI, "_id", "type=1");
		Profile2 measures = ObjectManager.getCurrentProfile(context, Integer.parseInt(templateIds.get(0)), true);
		ObjectManager.loadListsOfSections(context, measures, true);
		assertEquals(context.getString(com.telvevik.R.string.txt_template_measures), measures.getMainName());
		Section section = measures.getSection(1);
		// Section 1 of the measures template holds 5 rows.
		assertEquals(5, section.rowCount());
		// The shoe size list holds one measure item of category 4 (a clothing size).
		assertEquals(3, section.getRow(3).getProfileAt(1).getType());
		assertEquals(4, section.getRow(3).getProfileAt(1).getReminderObject().getCategory());

		// Exactly one row of type 2 exists, and its image file name must point at a file in the
		// thumbnails directory.
		List<String> things = column(MiPerfilProveedorDeContenido.PROFILE_URI, "image_file_name", "type=2");
		assertEquals(1, things.size());
		assertTrue(new File(StoragePaths.PROFILE_THUMBNAILS_DIR, things.get(0)).exists());
		List<String> thingIds = column(MiPerfilProveedorDeContenido.PROFILE_URI, "_id", "type=2");
		Profile2 cart = ObjectManager.getCurrentProfile(context, Integer.parseInt(thingIds.get(0)), true);
		ObjectManager.loadListsOfSections(context, cart, true);
		// Row 1 of the cart's first section holds the apples item, whose remark text is the
		// translated apples string.
		assertEquals(context.getString(com.telvevik.R.string.txt_things_shoppingCart_fruitsAndVegetable_apples),
				cart.getSection(1).getRow(1).getProfileAt(1).getRemarkObject().getText());
	}
}
