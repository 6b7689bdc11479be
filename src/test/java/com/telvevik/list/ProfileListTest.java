/*
 * Checks the profile list's drawer and the list that each drawer row brings up. These are persons
 * sorted by name, by birthday and by frequency, then things, templates and groups, each with its
 * own action bar title and with the add-templates bar shown or hidden. Three persons are inserted
 * through the provider with ratings and birthdays that place them in different sections, and two
 * of them are made members of "Family". The second test walks Back out of the help, then out of
 * the templates list to the persons list, and finally out of the activity.
 */
package com.telvevik.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.telvevik.R;
import com.telvevik.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileListTest {

	@Test
	public void sortedListsThingsTemplatesAndGroupsChosenInTheDrawer() throws Exception {
		Start.prepareDevice();
		Activity list = Start.launchToList();
		// Tomorrow gives Ana the "Birthday tomorrow" badge, while four months ahead leaves Bruno's
		// row without a badge.
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		Calendar later = Calendar.getInstance();
		later.add(Calendar.MONTH, 4);
		int ana = ListSteps.person(list, "", "Ana", "Álvarez", 5, tomorrow);
		ListSteps.person(list, "", "Bruno", "Costa", 2, later);
		// Cuca is the nick, and the rows show "Cuca" under [C] rather than "Carla", so a set nick
		// takes the place of the first name.
		int cuca = ListSteps.person(list, "Cuca", "Carla", "Díaz", 0, null);
		ListSteps.member(list, "Family", ana);
		ListSteps.member(list, "Family", cuca);

		ListSteps.choose(list, "By name");
		// "Profiles 3" counts the three persons and "Family 2" the two members, while "Friends 0"
		// is empty; Things 3 and Templates 7 come from the data the device starts with.
		assertEquals(Arrays.asList("Profiles 3", "By name", "By birthday", "By frequency", "Things 3", "All things",
				"Templates 7", "All templates", "Groups", "Create group", "Family 2", "Friends 0"), ListSteps.drawer(list));
		assertEquals(Arrays.asList("[A]", "Ana (Birthday tomorrow)", "[B]", "Bruno", "[C]", "Cuca"), ListSteps.rows(list));
		assertEquals("Profiles", list.getActionBar().getTitle());

		ListSteps.choose(list, "By birthday");
		List<String> rows = ListSteps.rows(list);
		// Rows 0 and 2, the headers above Ana and Bruno, are left unchecked; "[No birthday]" holds
		// Cuca, who has none.
		assertEquals(Arrays.asList("Ana (Birthday tomorrow)", "Bruno", "[No birthday]", "Cuca"),
				Arrays.asList(rows.get(1), rows.get(3), rows.get(4), rows.get(5)));

		ListSteps.choose(list, "By frequency");
		// Ratings map to sections: 5 goes to "Very often", 2 to "Rarely" and 0 to "No frequency".
		assertEquals(Arrays.asList("[Very often]", "Ana (Birthday tomorrow)", "[Rarely]", "Bruno", "[No frequency]", "Cuca"),
				ListSteps.rows(list));

		ListSteps.choose(list, "All things");
		assertEquals(Arrays.asList("[S]", "Shopping cart", "[T]", "To-do", "Travel"), ListSteps.rows(list));
		assertEquals("Things", list.getActionBar().getTitle());

		ListSteps.choose(list, "All templates");
		assertEquals(Arrays.asList("[E]", "Entertainment", "[F]", "Fears and allergies", "Food and drinks", "[H]", "Hobbies",
				"[M]", "Measures", "[P]", "Places", "Presents"), ListSteps.rows(list));
		assertEquals("Templates", list.getActionBar().getTitle());
		assertEquals(View.VISIBLE, list.findViewById(R.id.agregarPlantillasDeLaApp_linearLayout_listaPerfiles).getVisibility());

		ListSteps.choose(list, "Family 2");
		assertEquals(Arrays.asList("[A]", "Ana (Birthday tomorrow)", "[C]", "Cuca"), ListSteps.rows(list));
		assertEquals("Family", list.getActionBar().getTitle());
		// The add-templates bar is visible for the templates list and gone again for a group.
		assertEquals(View.GONE, list.findViewById(R.id.agregarPlantillasDeLaApp_linearLayout_listaPerfiles).getVisibility());

		ListSteps.choose(list, "Friends 0");
		assertEquals(Arrays.asList(), ListSteps.rows(list));
		assertEquals("Friends", list.getActionBar().getTitle());
	}

	@Test
	public void backClosesTheHelpThenReturnsToTheSortedListThenLeaves() throws Exception {
		Start.prepareDevice();
		Activity list = Start.launchToList();
		ListSteps.choose(list, "All templates");
		shadowOf(list).clickMenuItem(R.id.ayuda_item_menuEncabezadoListaPerfiles);
		ViewGroup help = (ViewGroup) list.findViewById(R.id.ayuda_linearLayout_listaPerfiles);
		// The help host holds one child while the help is open.
		assertEquals(1, help.getChildCount());

		ListSteps.back(list);
		assertEquals(0, help.getChildCount());
		assertEquals("Templates", list.getActionBar().getTitle());

		// Back from templates returns to the persons list, which is empty because no persons were
		// added, and hides the templates bar; a third Back finishes the activity.
		ListSteps.back(list);
		assertEquals("Profiles", list.getActionBar().getTitle());
		assertEquals(View.GONE, list.findViewById(R.id.agregarPlantillasDeLaApp_linearLayout_listaPerfiles).getVisibility());
		assertEquals(Arrays.asList(), ListSteps.rows(list));
		assertFalse(list.isFinishing());

		ListSteps.back(list);
		assertTrue(list.isFinishing());
	}
}
