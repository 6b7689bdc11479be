/*
 * Writes 15 items directly through ContentRecordWriter instead of the UI and marks the last one
 * important, then returns to the profile so that it reloads. The section screen is opened from the
 * profile's section row and swiped with a fake drag to the next page. The jump from the
 * important-elements panel is then checked: only the element's list is open, and the scroll view,
 * once scrolled, shows the element in full.
 */
package com.telvevik.sections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telvevik.ActividadPerfil;
import com.telvevik.ActividadSecciones;
import com.telvevik.R;
import com.telvevik.proveedordecontenido.ContentRecordWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A section opened from the profile, a swipe to the next one, and a jump from the profile's
 * important-elements panel to an element, with its list open and the page scrolled to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OpenSectionTest {

	@Test
	public void openSwipeAndJumpToAnElement() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ActividadPerfil profile = Sections.newPerson("Ana");
		ActividadSecciones sections = Sections.addSections(profile, 1, 2);
		// The first section's last list gets 15 texts, the last one marked important.
		int listId = Integer.parseInt(Sections.list(sections, 3).getChildAt(0).getTag().toString());
		int last = 0;
		// Fifteen items push the last one below the bottom of a 640dp screen, which the later
		// check relies on.
		for (int i = 1; i <= 15; i++) {
			// Each insert returns the new item's id; only the last one is kept.
			last = ContentRecordWriter.insertListItem(context, "", "", listId, i, "Item " + i, "", "", "", "", "", "", true);
		}
		ContentRecordWriter.insertCharacteristicType0(context, last, 1);
		// Going back lets the profile reload, so its panel shows the new important item.
		Sections.back(sections, profile);

		((LinearLayout) profile.findViewById(R.id.secciones_linearLayout_mostrarPerfil)).getChildAt(0).performClick();
		sections = Sections.open(profile, ActividadSecciones.class);
		assertEquals("Entertainment", title(sections));
		ViewPager pager = (ViewPager) sections.findViewById(R.id.misSecciones);
		pager.beginFakeDrag();
		// A leftward drag of 250 px moves the pager forward, and idling lets the page settle.
		pager.fakeDragBy(-250);
		pager.endFakeDrag();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pager.getCurrentItem());
		assertEquals("Fears and allergies", title(sections));
		Sections.back(sections, profile);

		((View) profile.findViewById(R.id.marcasTitulo_textView_mostrarPerfil).getParent()).performClick();
		((LinearLayout) profile.findViewById(R.id.marcasLista_linearLayout_mostrarPerfil)).getChildAt(0).performClick();
		sections = Sections.open(profile, ActividadSecciones.class);
		assertEquals("Entertainment", title(sections));
		// Only the list that holds the element is opened: the first list stays closed while the
		// fourth is open.
		assertEquals(View.GONE, Sections.list(sections, 0).getChildAt(1).getVisibility());
		assertEquals(View.VISIBLE, Sections.list(sections, 3).getChildAt(1).getVisibility());
		// Index 14 is the fifteenth element, the one marked important.
		LinearLayout element = Sections.element(sections, 3, 14);
		assertEquals("Item 15", ((TextView) ((LinearLayout) ((LinearLayout) element.getChildAt(0)).getChildAt(2)).getChildAt(0)).getText().toString());
		// The scroll is scheduled on a timer and posted back to the main thread.
		ScrollView scroll = (ScrollView) Sections.page(sections).findViewById(R.id.principal_scrollView_mostrarSeccion);
		// Polls in real time, up to 100 times at 20 ms each (about 2 s), and stops as soon as the
		// view has scrolled.
		for (int i = 0; i < 100 && scroll.getScrollY() == 0; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		int top = 0;
		// Adds up each view's top up to the scroll view's content, giving the element's y in
		// content coordinates.
		for (View v = element; v != scroll.getChildAt(0); v = (View) v.getParent()) {
			top += v.getTop();
		}
		// Out of sight at first, now scrolled into view.
		assertTrue(top + element.getHeight() > scroll.getHeight());
		// The element now lies wholly inside the visible window of the scroll view.
		assertTrue(top >= scroll.getScrollY() && top + element.getHeight() <= scroll.getScrollY() + scroll.getHeight());
	}

	/**
	 * Reads the shown title on the current page.
	 */
	private static String title(ActividadSecciones sections) {
		return ((TextView) Sections.page(sections).findViewById(R.id.seccion_textView_mostrarSeccion)).getText().toString();
	}
}
