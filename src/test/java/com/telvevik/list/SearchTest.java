/*
 * Searches the persons list through the action bar's SearchView. Three persons are inserted and
 * the list is sorted by name. Each query is set without submitting, and the rows are read straight
 * afterwards.
 */
package com.telvevik.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import com.telvevik.R;
import com.telvevik.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Test
	public void everyWordMustMatchAccentsAndCaseAsideAndNoMatchShowsTheQuery() throws Exception {
		Start.prepareDevice();
		Activity list = Start.launchToList();
		ListSteps.person(list, "", "Ana", "Álvarez", 0, null);
		ListSteps.person(list, "", "Bruno", "Costa", 0, null);
		ListSteps.person(list, "Cuca", "Carla", "Díaz", 0, null);
		ListSteps.choose(list, "By name");

		Start.find(list.getWindow().getDecorView(), list.getString(R.string.menu_search)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		SearchView search = ListSteps.first(list.getWindow().getDecorView(), SearchView.class);

		// "alv" finds Álvarez, so case and accents are ignored.
		search.setQuery("alv", false);
		assertEquals(Arrays.asList("[A]", "Ana"), ListSteps.rows(list));
		// Extra spaces are dropped, and each word may match a different field in any order: "DIAZ"
		// matches the last name and "carla" the first name of the row shown as Cuca.
		search.setQuery("  DIAZ   carla ", false);
		assertEquals(Arrays.asList("[C]", "Cuca"), ListSteps.rows(list));

		// Every word must match the same person: "ana" and "costa" belong to different people, so
		// nothing shows and the empty view gives the message followed by the query.
		search.setQuery("ana costa", false);
		assertEquals(Arrays.asList(), ListSteps.rows(list));
		View empty = list.findViewById(android.R.id.empty);
		assertEquals(View.VISIBLE, empty.getVisibility());
		String shown = ((TextView) empty.findViewById(R.id.busquedaVacia)).getText().toString();
		assertTrue(shown, shown.startsWith(list.getString(R.string.txt_profileList_emptySearch)) && shown.endsWith("ana costa"));
	}
}
