package com.telvevik.sections;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telvevik.ActividadPerfil;
import com.telvevik.ActividadSecciones;
import com.telvevik.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * In edit mode a list moved after another and an element after another, through the
 * selection's Move button; an element, a list and the section deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MoveDeleteTest {

	@Test
	public void moveAndDelete() throws Exception {
		ActividadPerfil profile = Sections.newPerson("Ana");
		ActividadSecciones sections = Sections.addSections(profile, 1, 2);
		Sections.menu(sections, Sections.EDIT);
		assertEquals("Movie genres|Movies|Series|Music genres|", names(sections));

		// The first list after the third.
		Sections.tap(header(sections, 0).getChildAt(1));
		selectionButton(sections, 1);
		Sections.choose(sections, 8, 3);
		assertEquals("Movies|Series|Movie genres|Music genres|", names(sections));

		// Two texts in the first list, the first moved after the second.
		header(sections, 0).getChildAt(2).performClick();
		addText(sections, "Matrix");
		addText(sections, "Alien");
		Sections.tap(editor(sections, 0));
		selectionButton(sections, 1);
		Sections.choose(sections, 9, 2);
		assertEquals("Movies|Alien|Matrix|Add element|Series|Movie genres|Music genres|", names(sections));

		// An element, a list, then the section deleted.
		Sections.tap(editor(sections, 0));
		selectionButton(sections, 2);
		Sections.press(sections, 11, DialogInterface.BUTTON_POSITIVE);
		Sections.tap(header(sections, 3).getChildAt(1));
		selectionButton(sections, 2);
		Sections.press(sections, 10, DialogInterface.BUTTON_POSITIVE);
		Sections.menu(sections, Sections.SAVE);
		assertEquals("Movies|Matrix|Add element|Series|Movie genres|", names(sections));

		// Reopened from the profile, the section keeps the order and the deletions.
		Sections.back(sections, profile);
		((LinearLayout) profile.findViewById(R.id.secciones_linearLayout_mostrarPerfil)).getChildAt(0).performClick();
		sections = Sections.open(profile, ActividadSecciones.class);
		assertEquals("Movies|Matrix|Add element|Series|Movie genres|", names(sections));
		Sections.menu(sections, Sections.DELETE_SECTION);
		Sections.press(sections, 5, DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, ((ViewPager) sections.findViewById(R.id.misSecciones)).getAdapter().getCount());
		Sections.back(sections, profile);
		assertEquals("Fears and allergies|", Sections.texts(profile.findViewById(R.id.secciones_linearLayout_mostrarPerfil)));
	}

	private static LinearLayout header(ActividadSecciones sections, int list) {
		return (LinearLayout) ((LinearLayout) Sections.list(sections, list).getChildAt(0)).getChildAt(0);
	}

	private static EditText editor(ActividadSecciones sections, int element) {
		return (EditText) ((LinearLayout) ((LinearLayout) Sections.element(sections, 0, element).getChildAt(0)).getChildAt(2)).getChildAt(1);
	}

	private static void addText(ActividadSecciones sections, String text) {
		((LinearLayout) Sections.list(sections, 0).getChildAt(2)).getChildAt(0).performClick();
		Sections.choose(sections, 14, 0);
		editor(sections, ((LinearLayout) Sections.list(sections, 0).getChildAt(1)).getChildCount() - 1).setText(text);
	}

	/** The buttons shown for the selection: add element, move, delete. */
	private static void selectionButton(ActividadSecciones sections, int button) {
		((LinearLayout) Sections.page(sections).findViewById(R.id.submenuElementos_LinearLayout_mostrarSeccion)).getChildAt(button).performClick();
		Sections.idle();
	}

	private static String names(ActividadSecciones sections) {
		return Sections.texts(Sections.page(sections).findViewById(R.id.listaElementos_linearLayout_mostrarSeccion));
	}
}
