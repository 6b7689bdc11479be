package com.telvevik.sections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.telvevik.ActividadPerfil;
import com.telvevik.ActividadSecciones;
import com.telvevik.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Measures of the Measures template: values entered with their units, a shoe size picked
 * from the table of the chosen system; switching the shown unit converts the value.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MeasuresTest {

	@Test
	public void convertAndPickSizes() throws Exception {
		ActividadPerfil profile = Sections.newPerson("Ana");
		ActividadSecciones sections = Sections.addSections(profile, 5);
		Sections.menu(sections, Sections.EXPAND_ALL);
		// The lists slide out and are drawn again, open, when the slide ends.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(View.VISIBLE, Sections.list(sections, 4).getChildAt(1).getVisibility());

		Sections.menu(sections, Sections.EDIT);
		((EditText) edit(sections, 0).getChildAt(0)).setText("180");
		((Spinner) edit(sections, 0).getChildAt(1)).setSelection(2);
		((EditText) edit(sections, 1).getChildAt(0)).setText("10");
		((Spinner) edit(sections, 1).getChildAt(1)).setSelection(6);
		// Choosing EU fills the size list with the EU column of the shoe table.
		((Spinner) edit(sections, 2).getChildAt(1)).setSelection(2);
		Sections.idle();
		Spinner sizes = (Spinner) edit(sections, 2).getChildAt(0);
		sizes.setSelection(position(sizes.getAdapter(), "42"));
		Sections.idle();
		Sections.menu(sections, Sections.SAVE);

		assertEquals("180", value(sections, 0).getText().toString());
		shown(sections, 0).setSelection(4);
		Sections.idle();
		assertEquals("70.866", value(sections, 0).getText().toString());
		// Pounds to kilograms.
		shown(sections, 1).setSelection(2);
		Sections.idle();
		assertEquals("4.536", value(sections, 1).getText().toString());
		assertEquals("42", value(sections, 2).getText().toString());
		shown(sections, 2).setSelection(3);
		Sections.idle();
		assertEquals("8.5", value(sections, 2).getText().toString());
		// Ana's gender and age are not set: the size tables are a guess.
		assertEquals(sections.getString(R.string.txt_section_convertionWithoutGenderAndAge), ShadowToast.getTextOfLatestToast());
	}

	private static LinearLayout edit(ActividadSecciones sections, int list) {
		return (LinearLayout) ((LinearLayout) Sections.element(sections, list, 0).getChildAt(0)).getChildAt(1);
	}

	private static LinearLayout display(ActividadSecciones sections, int list) {
		return (LinearLayout) ((LinearLayout) Sections.element(sections, list, 0).getChildAt(0)).getChildAt(0);
	}

	private static TextView value(ActividadSecciones sections, int list) {
		return (TextView) display(sections, list).getChildAt(0);
	}

	private static Spinner shown(ActividadSecciones sections, int list) {
		return (Spinner) display(sections, list).getChildAt(1);
	}

	private static int position(SpinnerAdapter adapter, String item) {
		for (int i = 0; i < adapter.getCount(); i++) {
			if (item.equals(adapter.getItem(i))) {
				return i;
			}
		}
		throw new AssertionError("no " + item);
	}
}
