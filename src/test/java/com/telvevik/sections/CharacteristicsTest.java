/*
 * Uses the Sections helpers to create a person, open the section editor and add one text element,
 * then drives the characteristics bar and the alarm dialog on that element and reads the results
 * from its row. All private helpers address the first element of the first list: row is its row,
 * editor its text field, icon the drawable resource of a row child, and dialog the fragment dialog
 * tagged "DialogoSecciones" plus a type. Edit and save modes alternate through the menu, and
 * clicks idle the main looper so posted work runs before each check.
 */
package com.telvevik.sections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvevik.ActividadPerfil;
import com.telvevik.ActividadSecciones;
import com.telvevik.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A text's characteristics from the bar shown while it is selected: like, dislike,
 * important, place, checkbox; and its alarm set with a date, then without year, then removed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CharacteristicsTest {

	@Test
	public void characteristicsAndAlarm() throws Exception {
		ActividadPerfil profile = Sections.newPerson("Ana");
		ActividadSecciones sections = Sections.addSections(profile, 0);
		((LinearLayout) Sections.list(sections, 0).getChildAt(2)).getChildAt(0).performClick();
		// Picks entry 0 from the dialog of type 14 that the add tap opened, after which the
		// element's text field takes the text.
		Sections.choose(sections, 14, 0);
		editor(sections).setText("Tennis");

		// Tapping the text selects it, and the bar must be visible before its icons are clicked.
		Sections.tap(editor(sections));
		View bar = Sections.page(sections).findViewById(R.id.caracteristicas_LinearLayout_mostrarSeccion);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// Like and dislike share row child 0, so the second click replaces the first icon.
		click(sections, R.id.gusto_ImageView_mostrarSeccion);
		assertEquals(R.drawable.general_characteristic_like, icon(sections, 0));
		click(sections, R.id.disgusto_ImageView_mostrarSeccion);
		assertEquals(R.drawable.general_characteristic_dislike, icon(sections, 0));
		click(sections, R.id.marca_ImageView_mostrarSeccion);
		click(sections, R.id.lugar_ImageView_mostrarSeccion);
		click(sections, R.id.checkbox_ImageView_mostrarSeccion);
		// After place and checkbox, row children 4 and 5 are shown and child 1 holds the unchecked
		// checkbox.
		assertEquals(View.VISIBLE, row(sections).getChildAt(5).getVisibility());
		assertEquals(View.VISIBLE, row(sections).getChildAt(4).getVisibility());
		assertEquals(R.drawable.general_characteristic_checkbox_unchecked, icon(sections, 1));
		// The selection stays on the text after each change.
		assertEquals(View.VISIBLE, bar.getVisibility());

		// Out of edit mode, the checkbox is ticked on the element itself.
		Sections.menu(sections, Sections.SAVE);
		// Out of edit mode a click on child 1 ticks the box, and the text survives the mode
		// change.
		row(sections).getChildAt(1).performClick();
		assertEquals(R.drawable.general_characteristic_checkbox_checked, icon(sections, 1));
		assertEquals("Tennis", ((TextView) ((LinearLayout) row(sections).getChildAt(2)).getChildAt(0)).getText().toString());

		// An alarm with a date, from the bar.
		Sections.menu(sections, Sections.EDIT);
		Sections.tap(editor(sections));
		click(sections, R.id.alarmas_ImageView_mostrarSeccion);
		// The alarm dialog has type 18; tapping its date field opens the date picker fragment
		// tagged with type 13.
		View alarm = dialog(sections, 18).findViewById(R.id.fecha_textView_dialogo);
		alarm.performClick();
		Sections.idle();
		DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) sections.getFragmentManager().findFragmentByTag("DialogoSecciones13")).getDialog();
		// updateDate takes a zero-based month, so 4 is May; the date text must then end in "31"
		// from 2031 and contain the day 17.
		picker.updateDate(2031, 4, 17);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Sections.idle();
		((EditText) dialog(sections, 18).findViewById(R.id.descripcion_editText_dialogo)).setText("Final");
		String withYear = ((TextView) alarm).getText().toString();
		assertTrue(withYear, withYear.endsWith("31") && withYear.contains("17"));
		Sections.press(sections, 18, DialogInterface.BUTTON_POSITIVE);
		// Confirming stores the alarm and shows row child 3.
		assertEquals(View.VISIBLE, row(sections).getChildAt(3).getVisibility());

		// Opened again from the element's alarm icon: kept without year, then removed.
		Sections.menu(sections, Sections.SAVE);
		// In view mode child 3 reopens the same dialog, which still holds the description.
		row(sections).getChildAt(3).performClick();
		Sections.idle();
		assertEquals("Final", ((EditText) dialog(sections, 18).findViewById(R.id.descripcion_editText_dialogo)).getText().toString());
		CheckBox withoutYear = (CheckBox) dialog(sections, 18).findViewById(R.id.sinAno_checkbox_dialogo);
		assertFalse(withoutYear.isChecked());
		// Ticking the without-year box drops the year from the date text but keeps the day.
		withoutYear.performClick();
		String noYear = ((TextView) dialog(sections, 18).findViewById(R.id.fecha_textView_dialogo)).getText().toString();
		assertTrue(noYear, noYear.contains("17") && !noYear.contains("31"));
		Sections.press(sections, 18, DialogInterface.BUTTON_POSITIVE);
		// Reopening shows the box still ticked and the same yearless text, so both were stored.
		row(sections).getChildAt(3).performClick();
		Sections.idle();
		assertTrue(((CheckBox) dialog(sections, 18).findViewById(R.id.sinAno_checkbox_dialogo)).isChecked());
		assertEquals(noYear, ((TextView) dialog(sections, 18).findViewById(R.id.fecha_textView_dialogo)).getText().toString());
		// The neutral button removes the alarm and hides child 3 again.
		Sections.press(sections, 18, DialogInterface.BUTTON_NEUTRAL);
		assertEquals(View.GONE, row(sections).getChildAt(3).getVisibility());

		// The profile lists the important text.
		Sections.back(sections, profile);
		((View) profile.findViewById(R.id.marcasTitulo_textView_mostrarPerfil).getParent()).performClick();
		// The list is opened by tapping the parent of the marks title, and its entries must begin
		// with Tennis.
		assertTrue(Sections.texts(profile.findViewById(R.id.marcasLista_linearLayout_mostrarPerfil)).startsWith("Tennis|"));
	}

	private static LinearLayout row(ActividadSecciones sections) {
		return (LinearLayout) Sections.element(sections, 0, 0).getChildAt(0);
	}

	private static EditText editor(ActividadSecciones sections) {
		return (EditText) ((LinearLayout) row(sections).getChildAt(2)).getChildAt(1);
	}

	private static int icon(ActividadSecciones sections, int child) {
		// getCreatedFromResId gives the resource id the drawable was loaded from, so icons are
		// compared by resource.
		return shadowOf(((ImageView) row(sections).getChildAt(child)).getDrawable()).getCreatedFromResId();
	}

	private static void click(ActividadSecciones sections, int id) {
		// Bar icons are looked up within the current page, and the main looper is idled so their
		// effect shows before the next check.
		Sections.page(sections).findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static android.app.Dialog dialog(ActividadSecciones sections, int type) {
		// Finds the dialog fragment by its tag; this fails if no dialog of that type was shown.
		return ((DialogFragment) sections.getFragmentManager().findFragmentByTag("DialogoSecciones" + type)).getDialog();
	}
}
