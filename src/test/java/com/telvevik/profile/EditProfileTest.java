/*
 * Edits a profile through its screen and reads the saved row straight from the provider, to check
 * what each control stores. stored() fetches seven columns as strings. filledBars() counts the
 * importance bars drawn in the full colour. pickDate() drives the date dialog. The first test goes
 * through four stages in order, each saving before the next edit begins: a birthday with a year,
 * removing it, a yearless birthday, and returning to the list. The second test removes every
 * account from the account manager before renaming.
 */
package com.telvevik.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.telvevik.ActividadPerfil;
import com.telvevik.R;
import com.telvevik.proveedordecontenido.MiPerfilProveedorDeContenido;
import com.telvevik.profiles.ProfileItem;
import com.telvevik.util.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

	/**
	 * Reads the profile at PROFILE_URI/id. moveToFirst is assumed to succeed, so the id must
	 * exist. Every column is read with getString, so numbers come back as text, such as gender
	 * "1".
	 */
	private static String[] stored(Activity activity, int id) {
		Cursor cursor = activity.getContentResolver().query(Uri.parse(MiPerfilProveedorDeContenido.PROFILE_URI + "/" + id),
				new String[] {"nick_name", "first_name", "last_name", "gender", "rating", "birthday", "current_birthday"}, null, null, null);
		cursor.moveToFirst();
		String[] row = new String[7];
		for (int i = 0; i < 7; i++) {
			row[i] = cursor.getString(i);
		}
		cursor.close();
		return row;
	}

	private static int filledBars(ActividadPerfil profile) {
		// A bar counts as filled when its ColorDrawable background equals importanciaLleno. A
		// background of any other drawable type would fail the cast.
		int full = profile.getResources().getColor(R.color.importanciaLleno);
		int[] bars = {R.id.frecuencia1_view_seccionPrincipal, R.id.frecuencia2_view_seccionPrincipal, R.id.frecuencia3_view_seccionPrincipal,
				R.id.frecuencia4_view_seccionPrincipal, R.id.frecuencia5_view_seccionPrincipal};
		int filled = 0;
		for (int bar : bars) {
			if (((ColorDrawable) profile.findViewById(bar).getBackground()).getColor() == full) {
				filled++;
			}
		}
		return filled;
	}

	/**
	 * The month is 1-based here and converted to the dialog's 0-based month. The looper is idled
	 * after the tap, so the dialog exists, and again after OK, so its date listener has run.
	 */
	private static void pickDate(ActividadPerfil profile, int year, int month, int day) {
		profile.findViewById(R.id.cumple_textView_seccionPrincipal).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month - 1, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void namesGenderFrequencyAndBirthdayWithAndWithoutYearAreSavedAndTheListShowsThem() throws Exception {
		Activity list = ProfileSteps.list();
		ActividadPerfil profile = ProfileSteps.createPerson(list, "", "Ana", "López");
		assertEquals("Ana", ProfileSteps.text(profile, R.id.nombrePerfil1_textView_mostrarPerfil));
		// No birthday yet: no birthday button.
		assertEquals(View.GONE, profile.findViewById(R.id.infoCumple_imageView_mostrarPerfil).getVisibility());

		shadowOf(profile).clickMenuItem(R.id.editarPerfil_item_menuPrincipalMostrarPerfil);
		((EditText) profile.findViewById(R.id.apodoPerfil_editText_seccionPrincipal)).setText("Anita");
		((EditText) profile.findViewById(R.id.nombrePerfil_editText_seccionPrincipal)).setText("Ana María");
		profile.findViewById(R.id.femenino_button_seccionPrincipal).performClick();

		// Bars: the 4th fills four, tapping it again steps down to three; the list sets five.
		Spinner spinner = (Spinner) profile.findViewById(R.id.frecuencia_spinner_seccionPrincipal);
		// Tapping the fourth bar fills four bars and moves the spinner to position 4. A second tap
		// on the same bar drops the count to three.
		profile.findViewById(R.id.frecuencia4_view_seccionPrincipal).performClick();
		assertEquals(4, filledBars(profile));
		assertEquals(4, spinner.getSelectedItemPosition());
		profile.findViewById(R.id.frecuencia4_view_seccionPrincipal).performClick();
		assertEquals(3, filledBars(profile));
		// The spinner's selection listener runs through the looper, so it is idled before the bars
		// are counted.
		spinner.setSelection(5);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, filledBars(profile));

		pickDate(profile, 1990, 5, 17);
		assertEquals(View.VISIBLE, profile.findViewById(R.id.removerCumple_imageView_seccionPrincipal).getVisibility());
		shadowOf(profile).clickMenuItem(R.id.guardarPerfil_item_menuPrincipalMostrarPerfil);

		String[] row = stored(profile, profile.getIntent().getIntExtra("PERFIL_ID", 0));
		assertEquals("Anita", row[0]);
		assertEquals("Ana María", row[1]);
		assertEquals("López", row[2]);
		// After the female button and the spinner at 5, gender is stored as "1" and rating as "5".
		assertEquals("1", row[3]);
		assertEquals("5", row[4]);
		Calendar saved = Calendar.getInstance();
		// The full birthday is stored as milliseconds and read back in the default zone as 17 May
		// 1990.
		saved.setTimeInMillis(Long.parseLong(row[5]));
		assertEquals(1990, saved.get(Calendar.YEAR));
		assertEquals(Calendar.MAY, saved.get(Calendar.MONTH));
		assertEquals(17, saved.get(Calendar.DAY_OF_MONTH));
		// The yearless reference date keeps the picked month and day on year 1972, zero-padded by
		// padToSixteenDigits.
		assertEquals(DateUtils.padToSixteenDigits(DateUtils.dateToMillis(1972, 5, 17)), row[6]);
		assertEquals("Anita", ProfileSteps.text(profile, R.id.nombrePerfil1_textView_mostrarPerfil));
		assertEquals("Ana María López", ProfileSteps.text(profile, R.id.nombrePerfil2_textView_mostrarPerfil));
		assertEquals(View.VISIBLE, profile.findViewById(R.id.edad_textView_mostrarPerfil).getVisibility());

		// Removing the birthday clears both, and the header's date and age.
		shadowOf(profile).clickMenuItem(R.id.editarPerfil_item_menuPrincipalMostrarPerfil);
		profile.findViewById(R.id.removerCumple_imageView_seccionPrincipal).performClick();
		shadowOf(profile).clickMenuItem(R.id.guardarPerfil_item_menuPrincipalMostrarPerfil);
		row = stored(profile, profile.getIntent().getIntExtra("PERFIL_ID", 0));
		assertEquals("", row[5]);
		assertEquals("", row[6]);
		assertEquals(View.GONE, profile.findViewById(R.id.infoCumple_imageView_mostrarPerfil).getVisibility());
		assertEquals("", ProfileSteps.text(profile, R.id.cumple_textView_mostrarPerfil));
		assertTrue(profile.findViewById(R.id.edad_textView_mostrarPerfil).getVisibility() != View.VISIBLE);

		// Without year: only the yearless date is kept and no age is shown.
		shadowOf(profile).clickMenuItem(R.id.editarPerfil_item_menuPrincipalMostrarPerfil);
		// The no-year box is ticked before the date is picked, so the 1985 chosen below is not
		// stored.
		profile.findViewById(R.id.sinAno_checkbox_seccionPrincipal).performClick();
		assertTrue(((CheckBox) profile.findViewById(R.id.sinAno_checkbox_seccionPrincipal)).isChecked());
		pickDate(profile, 1985, 12, 3);
		shadowOf(profile).clickMenuItem(R.id.guardarPerfil_item_menuPrincipalMostrarPerfil);
		row = stored(profile, profile.getIntent().getIntExtra("PERFIL_ID", 0));
		assertEquals("", row[5]);
		assertEquals(DateUtils.padToSixteenDigits(DateUtils.dateToMillis(1972, 12, 3)), row[6]);
		// Without a year, the age view is INVISIBLE rather than GONE, while the birthday info
		// button stays visible because a date is still set.
		assertEquals(View.INVISIBLE, profile.findViewById(R.id.edad_textView_mostrarPerfil).getVisibility());
		assertEquals(View.VISIBLE, profile.findViewById(R.id.infoCumple_imageView_mostrarPerfil).getVisibility());

		list = ProfileSteps.back(list, profile.getIntent(), profile);
		int position = ProfileSteps.row(list, "Anita");
		assertTrue(position >= 0);
		// The list adapter's item carries the joined secondary name and the saved gender and
		// importance.
		ProfileItem item = (ProfileItem) ((ListView) list.findViewById(android.R.id.list)).getAdapter().getItem(position);
		assertEquals("Ana María López", item.secondaryName);
		assertEquals(1, item.gender);
		assertEquals(5, item.importance);
	}

	@Test
	public void withoutAGoogleAccountAPersonIsStillRenamed() throws Exception {
		Activity list = ProfileSteps.list();
		// With no account on the device, renaming must still write first_name, which is column 1
		// in stored().
		shadowOf(AccountManager.get(list)).removeAllAccounts();
		ActividadPerfil profile = ProfileSteps.createPerson(list, "", "Ana", "López");

		shadowOf(profile).clickMenuItem(R.id.editarPerfil_item_menuPrincipalMostrarPerfil);
		((EditText) profile.findViewById(R.id.nombrePerfil_editText_seccionPrincipal)).setText("Eva");
		shadowOf(profile).clickMenuItem(R.id.guardarPerfil_item_menuPrincipalMostrarPerfil);
		assertEquals("Eva", stored(profile, profile.getIntent().getIntExtra("PERFIL_ID", 0))[1]);
	}
}
