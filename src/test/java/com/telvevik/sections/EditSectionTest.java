/*
 * Drives one section screen through a full edit session, reaching every view by its child position
 * through the shared Sections helpers. The section and list names are typed into autocomplete
 * fields, then a second list and ten elements are added through the add button and the type
 * dialogs. The picked image and the chosen profile come back as activity results that the test
 * hands over by hand. The section is then saved, edited again and left with Back, and it is
 * reopened from the profile to check what was stored. The private helpers only locate views, so
 * their child indexes must follow the layout the screen builds.
 */
package com.telvevik.sections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telvevik.ActividadListaPerfilesObtener;
import com.telvevik.ActividadPerfil;
import com.telvevik.ActividadSecciones;
import com.telvevik.R;
import com.telvevik.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Edit mode: the section and a list renamed with name suggestions, a list added, an element
 * of each type added, a text edited; leaving edit mode saves and the profile shows the change.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditSectionTest {

	@Test
	public void editNamesListsAndElements() throws Exception {
		ActividadPerfil profile = Sections.newPerson("Bob", "Ana");
		ActividadSecciones sections = Sections.addSections(profile, 0);
		Sections.menu(sections, Sections.EDIT);

		// The names offered are those of the sections and lists already made (the templates').
		AutoCompleteTextView title = (AutoCompleteTextView) Sections.page(sections).findViewById(R.id.seccion_autoCompleteTextView_mostrarSeccion);
		// items puts a '|' after each entry, so the pipes on both sides keep a longer entry that
		// merely contains the word from passing the check.
		assertTrue(items(title.getAdapter()).contains("|Clothes|"));
		title.setText("Clothes");
		// In edit mode the header's child 1 is the editable name and child 0 the shown name, which
		// is read back after saving.
		AutoCompleteTextView listName = (AutoCompleteTextView) header(sections, 0).getChildAt(1);
		assertTrue(items(listName.getAdapter()).contains("|Sports|"));
		listName.setText("Winter");
		((LinearLayout) Sections.page(sections).findViewById(R.id.agregarlistasDeElementos_linearLayout_seccion)).getChildAt(0).performClick();
		((EditText) header(sections, 1).getChildAt(1)).setText("Summer");

		// An element of each type in the first list, through its add button.
		addElement(sections, 0);
		// A new text element takes the focus as soon as it is added, so a person can type straight
		// away.
		EditText text = editor(sections, 0, 0);
		assertTrue(text.hasFocus());
		// The misspelling is corrected in the second edit pass, which checks that leaving with
		// Back saves as well as the Save item does.
		text.setText("Wool sokcs");
		addElement(sections, 1);
		Sections.choose(sections, 16, 0);
		// A real 40x30 PNG is written so that the screen can decode the returned Uri, which the
		// final BitmapDrawable check relies on.
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "scarf.png");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Taking the request off the queue and passing it to receiveResult stands in for Android
		// delivering onActivityResult.
		Intent pick = shadowOf(sections).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(sections).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// One element per entry of dialog 15, entries 0 to 6.
		for (int category = 0; category < 7; category++) {
			addElement(sections, 2);
			Sections.choose(sections, 15, category);
		}
		addElement(sections, 3);
		Activity chooser = Sections.open(sections, ActividadListaPerfilesObtener.class);
		ListView people = (ListView) chooser.findViewById(android.R.id.list);
		shadowOf(people).populateItems();
		shadowOf(people).clickFirstItemContainingText("Bob");
		// The chooser's result code and intent are handed to the section screen as if the chooser
		// had finished.
		shadowOf(sections).receiveResult(shadowOf(sections).getNextStartedActivityForResult().intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		Start.settle();
		// One text, one image, seven from the loop and one profile: 1 + 1 + 7 + 1 = 10 children in
		// the first list.
		assertEquals(10, ((LinearLayout) Sections.list(sections, 0).getChildAt(1)).getChildCount());

		Sections.menu(sections, Sections.SAVE);
		assertEquals("Clothes", ((TextView) Sections.page(sections).findViewById(R.id.seccion_textView_mostrarSeccion)).getText().toString());
		assertEquals("Winter", ((TextView) header(sections, 0).getChildAt(0)).getText().toString());
		assertEquals("Summer", ((TextView) header(sections, 1).getChildAt(0)).getText().toString());

		// The text edited again; Back leaves edit mode, saving it, and Back again returns.
		Sections.menu(sections, Sections.EDIT);
		editor(sections, 0, 0).setText("Wool socks");
		// pressBack is used here rather than back: in edit mode Back only leaves edit mode, and
		// back would fail because the screen stays open.
		Sections.pressBack(sections);
		assertEquals("Wool socks", ((TextView) ((LinearLayout) ((LinearLayout) Sections.element(sections, 0, 0).getChildAt(0)).getChildAt(2)).getChildAt(0)).getText().toString());
		// The second Back finishes the screen, and its result reaches the profile.
		Sections.back(sections, profile);
		assertEquals("Clothes|", Sections.texts(profile.findViewById(R.id.secciones_linearLayout_mostrarPerfil)));

		// Reopened, the section shows what was saved.
		((LinearLayout) profile.findViewById(R.id.secciones_linearLayout_mostrarPerfil)).getChildAt(0).performClick();
		// The click only starts the activity; open builds it once the start is recorded.
		sections = Sections.open(profile, ActividadSecciones.class);
		String page = Sections.texts(Sections.page(sections));
		// The page text is passed as the message so that a failure shows all of it.
		assertTrue(page, page.startsWith("Clothes|Lists|Winter|Wool socks|Tap to add a length|"));
		// The profile element shows Bob twice, and the empty Summer list shows only its add
		// button.
		assertTrue(page, page.endsWith("|Tap to add a pants size|Bob|Bob|Add element|Summer|Add element|"));
		assertEquals("-4", String.valueOf(Sections.element(sections, 0, 1).getTag()));
		assertTrue(((ImageView) Sections.element(sections, 0, 1).getChildAt(0)).getDrawable() instanceof BitmapDrawable);
	}

	/** Taps the list's add button and picks the element type. */
	private static void addElement(ActividadSecciones sections, int type) {
		// Elements are always added to the first list; type is the entry picked in dialog 14.
		LinearLayout list = Sections.list(sections, 0);
		((LinearLayout) list.getChildAt(2)).getChildAt(0).performClick();
		Sections.choose(sections, 14, type);
	}

	/**
	 * Child 2 of an element's row holds the shown text at 0 and its edit field at 1.
	 */
	private static EditText editor(ActividadSecciones sections, int list, int element) {
		return (EditText) ((LinearLayout) ((LinearLayout) Sections.element(sections, list, element).getChildAt(0)).getChildAt(2)).getChildAt(1);
	}

	private static LinearLayout header(ActividadSecciones sections, int list) {
		return (LinearLayout) ((LinearLayout) Sections.list(sections, list).getChildAt(0)).getChildAt(0);
	}

	/**
	 * A null adapter yields an empty string, so the contains checks fail instead of throwing.
	 */
	private static String items(ListAdapter adapter) {
		StringBuilder all = new StringBuilder();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			all.append(adapter.getItem(i)).append('|');
		}
		return all.toString();
	}
}
