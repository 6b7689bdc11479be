/*
 * Adds the template at dialog entry 5 and types a measure into the first element of each of its
 * first two lists, one with a decimal comma and one that is not a number. After saving, it reads
 * the display row, which holds the value text at child 0 and the shown-unit spinner at child 1.
 * The edit row holds the value field at child 0 and the unit spinner at child 1.
 */
package com.telvevik.sections;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvevik.ActividadPerfil;
import com.telvevik.ActividadSecciones;
import com.telvevik.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * What leaving edit mode keeps of a typed measure: a decimal comma is read as a point, and a
 * value that is not a number is not saved (its conversions could not be shown).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MeasureInputTest {

	@Test
	public void commaAndNonNumbers() throws Exception {
		ActividadPerfil profile = Sections.newPerson("Ana");
		ActividadSecciones sections = Sections.addSections(profile, 5);
		for (int list = 0; list < 2; list++) {
			((LinearLayout) ((LinearLayout) Sections.list(sections, list).getChildAt(0)).getChildAt(0)).getChildAt(2).performClick();
		}
		Sections.menu(sections, Sections.EDIT);
		((EditText) edit(sections, 0).getChildAt(0)).setText("1,5");
		((Spinner) edit(sections, 0).getChildAt(1)).setSelection(3);
		((EditText) edit(sections, 1).getChildAt(0)).setText("seventy");
		((Spinner) edit(sections, 1).getChildAt(1)).setSelection(3);
		Sections.menu(sections, Sections.SAVE);

		// "1,5" is stored as 1.5, with a point.
		assertEquals("1.5", value(sections, 0).getText().toString());
		shown(sections, 0).setSelection(1);
		Sections.idle();
		// Switching the shown unit turns 1.5 into 150, a factor of 100 between the two units.
		assertEquals("150", value(sections, 0).getText().toString());
		// The word was not saved, so the empty-measure prompt shows and the unit spinner is
		// hidden, with no value to convert.
		assertEquals(sections.getString(R.string.txt_section_tapEmptyMeasureWeightItem), value(sections, 1).getText().toString());
		assertEquals(View.GONE, shown(sections, 1).getVisibility());
	}

	/**
	 * Child 1 of the element's row is the edit group, and child 0 is the display group read by
	 * value and shown.
	 */
	private static LinearLayout edit(ActividadSecciones sections, int list) {
		return (LinearLayout) ((LinearLayout) Sections.element(sections, list, 0).getChildAt(0)).getChildAt(1);
	}

	private static TextView value(ActividadSecciones sections, int list) {
		return (TextView) ((LinearLayout) ((LinearLayout) Sections.element(sections, list, 0).getChildAt(0)).getChildAt(0)).getChildAt(0);
	}

	private static Spinner shown(ActividadSecciones sections, int list) {
		return (Spinner) ((LinearLayout) ((LinearLayout) Sections.element(sections, list, 0).getChildAt(0)).getChildAt(0)).getChildAt(1);
	}
}
