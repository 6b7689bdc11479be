package com.telvevik.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.telvevik.R;
import com.telvevik.Start;
import com.telvevik.proveedordecontenido.ContentRecordWriter;
import com.telvevik.proveedordecontenido.MiPerfilProveedorDeContenido;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ProfileListTest {

	/** Midnight UTC of the given day, as the app stores birthdays; current_birthday is the same day in 1972. */
	static long utc(int year, int month, int day) {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		c.clear();
		c.set(year, month, day);
		return c.getTimeInMillis();
	}

	static int person(Activity activity, String nick, String first, String last, int rating, Calendar birthday) {
		ContentValues values = new ContentValues();
		values.put("type", 0);
		values.put("nick_name", nick);
		values.put("first_name", first);
		values.put("last_name", last);
		values.put("rating", rating);
		values.put("gender", 0);
		values.put("image_file_name", "");
		if (birthday != null) {
			values.put("birthday", String.valueOf(utc(1990, birthday.get(Calendar.MONTH), birthday.get(Calendar.DAY_OF_MONTH))));
			values.put("current_birthday", String.valueOf(utc(1972, birthday.get(Calendar.MONTH), birthday.get(Calendar.DAY_OF_MONTH))));
		} else {
			values.put("birthday", "");
			values.put("current_birthday", "");
		}
		Uri row = activity.getContentResolver().insert(MiPerfilProveedorDeContenido.PROFILE_URI, values);
		return Integer.parseInt(row.getLastPathSegment());
	}

	static void member(Activity activity, String group, int profile) {
		Cursor cursor = activity.getContentResolver().query(MiPerfilProveedorDeContenido.GROUP_URI, new String[]{"_id"},
				"group_name=?", new String[]{group}, null);
		cursor.moveToFirst();
		int id = cursor.getInt(0);
		cursor.close();
		ContentValues values = new ContentValues();
		values.put("parent_group_id", id);
		values.put("parent_group_uuid", ContentRecordWriter.getGroupUuid(activity, id));
		values.put("parent_profile_id", profile);
		values.put("parent_profile_uuid", ContentRecordWriter.getElementUuid(activity, profile));
		activity.getContentResolver().insert(MiPerfilProveedorDeContenido.GROUP_PROFILE_URI, values);
	}

	@Test
	public void sortedListsThingsTemplatesAndGroupsChosenInTheDrawer() throws Exception {
		Start.prepareDevice();
		Activity list = Start.launchToList();
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		Calendar later = Calendar.getInstance();
		later.add(Calendar.MONTH, 4);
		int ana = person(list, "", "Ana", "Álvarez", 5, tomorrow);
		person(list, "", "Bruno", "Costa", 2, later);
		int cuca = person(list, "Cuca", "Carla", "Díaz", 0, null);
		member(list, "Family", ana);
		member(list, "Family", cuca);

		FirstStartTest.choose(list, "By name");
		assertEquals(Arrays.asList("Profiles 3", "By name", "By birthday", "By frequency", "Things 3", "All things",
				"Templates 7", "All templates", "Groups", "Create group", "Family 2", "Friends 0"), FirstStartTest.drawer(list));
		assertEquals(Arrays.asList("[A]", "Ana (Birthday tomorrow)", "[B]", "Bruno", "[C]", "Cuca"), FirstStartTest.rows(list));
		assertEquals("Profiles", list.getActionBar().getTitle());

		FirstStartTest.choose(list, "By birthday");
		List<String> rows = FirstStartTest.rows(list);
		assertEquals(Arrays.asList("Ana (Birthday tomorrow)", "Bruno", "[No birthday]", "Cuca"),
				Arrays.asList(rows.get(1), rows.get(3), rows.get(4), rows.get(5)));

		FirstStartTest.choose(list, "By frequency");
		assertEquals(Arrays.asList("[Very often]", "Ana (Birthday tomorrow)", "[Rarely]", "Bruno", "[No frequency]", "Cuca"),
				FirstStartTest.rows(list));

		FirstStartTest.choose(list, "All things");
		assertEquals(Arrays.asList("[S]", "Shopping cart", "[T]", "To-do", "Travel"), FirstStartTest.rows(list));
		assertEquals("Things", list.getActionBar().getTitle());

		FirstStartTest.choose(list, "All templates");
		assertEquals(Arrays.asList("[E]", "Entertainment", "[F]", "Fears and allergies", "Food and drinks", "[H]", "Hobbies",
				"[M]", "Measures", "[P]", "Places", "Presents"), FirstStartTest.rows(list));
		assertEquals("Templates", list.getActionBar().getTitle());
		assertEquals(View.VISIBLE, list.findViewById(R.id.agregarPlantillasDeLaApp_linearLayout_listaPerfiles).getVisibility());

		FirstStartTest.choose(list, "Family 2");
		assertEquals(Arrays.asList("[A]", "Ana (Birthday tomorrow)", "[C]", "Cuca"), FirstStartTest.rows(list));
		assertEquals("Family", list.getActionBar().getTitle());
		assertEquals(View.GONE, list.findViewById(R.id.agregarPlantillasDeLaApp_linearLayout_listaPerfiles).getVisibility());

		FirstStartTest.choose(list, "Friends 0");
		assertEquals(Arrays.asList(), FirstStartTest.rows(list));
		assertEquals("Friends", list.getActionBar().getTitle());
	}

	@Test
	public void backClosesTheHelpThenReturnsToTheSortedListThenLeaves() throws Exception {
		Start.prepareDevice();
		Activity list = Start.launchToList();
		FirstStartTest.choose(list, "All templates");
		shadowOf(list).clickMenuItem(R.id.ayuda_item_menuEncabezadoListaPerfiles);
		ViewGroup help = (ViewGroup) list.findViewById(R.id.ayuda_linearLayout_listaPerfiles);
		assertEquals(1, help.getChildCount());

		GroupsTest.back(list);
		assertEquals(0, help.getChildCount());
		assertEquals("Templates", list.getActionBar().getTitle());

		GroupsTest.back(list);
		assertEquals("Profiles", list.getActionBar().getTitle());
		assertEquals(View.GONE, list.findViewById(R.id.agregarPlantillasDeLaApp_linearLayout_listaPerfiles).getVisibility());
		assertEquals(Arrays.asList(), FirstStartTest.rows(list));
		assertFalse(list.isFinishing());

		GroupsTest.back(list);
		assertTrue(list.isFinishing());
	}
}
