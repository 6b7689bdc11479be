/*
 * Adds a profile element to Ana's section that points to Bob, saves, taps it, and follows the
 * profile screen it starts and its result back by hand. Activities started for a result are only
 * recorded, so each one is built with Sections.open and its result is delivered with
 * receiveResult.
 */
package com.telvevik.sections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.telvevik.ActividadListaPerfilesObtener;
import com.telvevik.ActividadPerfil;
import com.telvevik.ActividadSecciones;
import com.telvevik.R;
import com.telvevik.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A profile element linking Ana's section to Bob; tapping it opens Bob's profile, and
 * coming back shows the section again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LinkedProfileTest {

	@Test
	public void tapOpensTheLinkedProfile() throws Exception {
		ActividadPerfil profile = Sections.newPerson("Bob", "Ana");
		ActividadSecciones sections = Sections.addSections(profile, 0);
		((LinearLayout) Sections.list(sections, 0).getChildAt(2)).getChildAt(0).performClick();
		// Entry 3 of dialog 14 adds a profile element, which opens the profile chooser.
		Sections.choose(sections, 14, 3);
		Activity chooser = Sections.open(sections, ActividadListaPerfilesObtener.class);
		ListView people = (ListView) chooser.findViewById(android.R.id.list);
		shadowOf(people).populateItems();
		shadowOf(people).clickFirstItemContainingText("Bob");
		shadowOf(sections).receiveResult(shadowOf(sections).getNextStartedActivityForResult().intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		Start.settle();
		Sections.menu(sections, Sections.SAVE);

		Sections.element(sections, 0, 0).getChildAt(0).performClick();
		// peek leaves the request in the queue, so that open can find it and it can be taken later
		// to deliver Bob's result.
		Intent open = shadowOf(sections).peekNextStartedActivityForResult().intent;
		assertEquals(ActividadPerfil.class.getName(), open.getComponent().getClassName());
		ActividadPerfil bob = Sections.open(sections, ActividadPerfil.class);
		// The extra reads 0 when it is missing, so 5 shows that it was set.
		assertEquals(5, open.getIntExtra("ACTIVIDAD_PADRE", 0));
		assertTrue(Sections.texts(bob.getWindow().getDecorView()).startsWith("Bob|"));
		bob.onBackPressed();
		Start.settle();
		// Back must finish Bob's screen before its result can be handed to the section screen.
		assertTrue(bob.isFinishing());
		shadowOf(sections).receiveResult(shadowOf(sections).getNextStartedActivityForResult().intent, shadowOf(bob).getResultCode(), shadowOf(bob).getResultIntent());
		Start.settle();
		// The section is untitled, and its only list holds the profile element, shown as Bob
		// twice, followed by the add button.
		assertEquals("Tap to name this section|Lists|Bob|Bob|Add element|", Sections.texts(Sections.page(sections)));
	}
}
