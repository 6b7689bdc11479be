/*
 * Inserts one person with a birthday, a rating, a section, a list and one marked entry, all
 * directly through the writer. It then opens that person from a relaunched list and reads the
 * header, photo, importance bars, sections and marks panel. Every check walks the profile's view
 * tree. The nested getChildAt paths depend on the exact layout of section rows and mark rows.
 */
package com.telvevik.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvevik.ActividadPerfil;
import com.telvevik.R;
import com.telvevik.Start;
import com.telvevik.proveedordecontenido.ContentRecordWriter;
import com.telvevik.util.AppUtils;
import com.telvevik.util.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class OpenProfileTest {

	@Test
	public void aStoredPersonOpensFromTheListWithAgeBirthdayBannerBarsSectionsAndMarks() throws Exception {
		Activity list = ProfileSteps.list();
		Context context = list.getApplicationContext();

		// A person whose 28th birthday is in two days (within the default 3 notice days), rated 3,
		// with one section whose single entry is marked important.
		Calendar birthday = Calendar.getInstance();
		// The birthday is two days ahead and 28 years back, so the person is still 27 today.
		birthday.add(Calendar.DAY_OF_MONTH, 2);
		long millis = DateUtils.dateToMillis(birthday.get(Calendar.YEAR) - 28, birthday.get(Calendar.MONTH) + 1,
				birthday.get(Calendar.DAY_OF_MONTH));
		int id = ContentRecordWriter.insertProfile(context, "", 0, "Mari", "María", "Ruiz", 1, 3,
				DateUtils.padToSixteenDigits(millis), DateUtils.padToSixteenDigits(DateUtils.referenceDateFor(millis)), "", "", "", "", true);
		int section = ContentRecordWriter.insertSection(context, "", "Home", 1, id, "", "", "", true);
		int listId = ContentRecordWriter.insertList(context, "", "Keys", 1, section, "", "", "", true);
		// Writes the single entry of the "Keys" list, marked important according to the comment
		// above.
		ContentRecordWriter.insertFullTextItem(context, listId, 1, 2, 1, -1, -1, "", "", "Spare key under the pot", -1);

		// The rows were written directly, so the list is launched anew before the person is
		// tapped.
		list = Start.launch();
		ActividadPerfil profile = ProfileSteps.tapRow(list, "Mari");

		assertEquals("Mari", ProfileSteps.text(profile, R.id.nombrePerfil1_textView_mostrarPerfil));
		assertEquals("María Ruiz", ProfileSteps.text(profile, R.id.nombrePerfil2_textView_mostrarPerfil));
		assertEquals("27 years", ProfileSteps.text(profile, R.id.edad_textView_mostrarPerfil));
		assertEquals(View.VISIBLE, profile.findViewById(R.id.cumple_linearLayout_mostrarPerfil).getVisibility());
		profile.findViewById(R.id.infoCumple_imageView_mostrarPerfil).performClick();
		assertEquals("Birthday in 2 days", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

		// No photo: the person placeholder.
		Bitmap shown = ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.foto_imageView_mostrarPerfil)).getDrawable()).getBitmap();
		// With no photo, the header shows the empty_profile resource cropped to a square, compared
		// pixel by pixel with sameAs.
		Bitmap placeholder = AppUtils.cropToSquare(BitmapFactory.decodeResource(profile.getResources(), R.drawable.empty_profile));
		assertTrue(placeholder.sameAs(shown));

		int full = profile.getResources().getColor(R.color.importanciaLleno);
		int empty = profile.getResources().getColor(R.color.importanciaVacio);
		int[] bars = {R.id.frecuencia1_view_seccionPrincipal, R.id.frecuencia2_view_seccionPrincipal, R.id.frecuencia3_view_seccionPrincipal,
				R.id.frecuencia4_view_seccionPrincipal, R.id.frecuencia5_view_seccionPrincipal};
		for (int i = 0; i < bars.length; i++) {
			// A rating of 3 leaves bars 1 to 3 in the full colour and bars 4 and 5 in the empty
			// one.
			assertEquals("bar " + (i + 1), i < 3 ? full : empty, ((ColorDrawable) profile.findViewById(bars[i]).getBackground()).getColor());
		}

		LinearLayout sections = (LinearLayout) profile.findViewById(R.id.secciones_linearLayout_mostrarPerfil);
		assertEquals(1, sections.getChildCount());
		// The section's title is the first child of the first child of the section row.
		assertEquals("Home", ((TextView) ((LinearLayout) ((LinearLayout) sections.getChildAt(0)).getChildAt(0)).getChildAt(0)).getText().toString());

		// The important-elements panel, folded until its header is tapped.
		assertEquals(View.VISIBLE, profile.findViewById(R.id.marcasAlarmasPrincipal_linearLayout_mostrarPerfil).getVisibility());
		LinearLayout marks = (LinearLayout) profile.findViewById(R.id.marcasLista_linearLayout_mostrarPerfil);
		assertEquals(View.GONE, marks.getVisibility());
		((View) profile.findViewById(R.id.marcasTitulo_textView_mostrarPerfil).getParent()).performClick();
		assertEquals(View.VISIBLE, marks.getVisibility());
		assertEquals(1, marks.getChildCount());
		LinearLayout texts = (LinearLayout) ((LinearLayout) marks.getChildAt(0)).getChildAt(1);
		assertEquals("Spare key under the pot", ((TextView) texts.getChildAt(0)).getText().toString());
		assertNotNull(((TextView) texts.getChildAt(1)).getText());
		// The second line of a mark reads the list name, then the section name, joined by " - ".
		assertEquals("Keys - Home", ((TextView) texts.getChildAt(1)).getText().toString());
	}
}
