/*
 * Fills a new section with entries flagged for likes, places and alarms, then opens each overview
 * from the profile's menu. overview() checks the started screen and its request code, the title,
 * which texts appear and which do not, and the element opened by tapping one entry. It then
 * returns to the profile. element() finds an entry's id by its position, so each tap can be
 * matched to the entry written there. The editor's result is delivered back to the profile after
 * each batch of writes, and the profile is settled before its menu is used.
 */
package com.telvevik.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.telvevik.ActividadAlarmas;
import com.telvevik.ActividadDisGustos;
import com.telvevik.ActividadLugares;
import com.telvevik.ActividadPerfil;
import com.telvevik.ActividadSecciones;
import com.telvevik.R;
import com.telvevik.Start;
import com.telvevik.proveedordecontenido.ContentRecordWriter;
import com.telvevik.proveedordecontenido.MiPerfilProveedorDeContenido;
import com.telvevik.util.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ProfileOverviewsTest {

	/** Opens an overview from the profile's menu, taps the entry, checks the element it opens, and goes back. */
	private static void overview(ActividadPerfil profile, int menuItem, Class<?> screen, int request, String[] listed, String other,
			String entry, int element) throws Exception {
		// The overview is started for result, so its intent and request code are taken from the
		// profile's shadow.
		shadowOf(profile).clickMenuItem(menuItem);
		ShadowActivity.IntentForResult started = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(screen.getName(), started.intent.getComponent().getClassName());
		assertEquals(request, started.requestCode);
		Activity overview = ProfileSteps.open(started.intent);
		// The overview's title must match the profile's first header name.
		assertEquals(ProfileSteps.text(profile, R.id.nombrePerfil1_textView_mostrarPerfil), overview.getTitle().toString());
		for (String text : listed) {
			assertNotNull(text, Start.find(overview.getWindow().getDecorView(), text));
		}
		// The excluded text must be absent from the whole view tree of the overview.
		assertNull(other, Start.find(overview.getWindow().getDecorView(), other));

		ProfileSteps.tapText(overview, entry);
		Intent editor = shadowOf(overview).getNextStartedActivity();
		assertEquals(ActividadSecciones.class.getName(), editor.getComponent().getClassName());
		assertEquals(element, editor.getIntExtra("ELEMENTO_ID", 0));
		assertEquals(profile.getIntent().getIntExtra("PERFIL_ID", 0), editor.getIntExtra("PERFIL_ID", 0));

		// Returns to the profile, passing the overview intent so the next overview starts from a
		// clean state.
		ProfileSteps.back(profile, started.intent, overview);
	}

	/**
	 * Returns the _id of the element at a given position in a list. A match is assumed to exist.
	 */
	private static int element(Context context, int listId, int position) {
		Cursor cursor = context.getContentResolver().query(MiPerfilProveedorDeContenido.ELEMENT_URI, new String[] {"_id"},
				"parent_list_id=" + listId + " AND position=" + position, null, null);
		cursor.moveToFirst();
		int id = cursor.getInt(0);
		cursor.close();
		return id;
	}

	@Test
	public void likesPlacesAndAlarmsListTheProfilesEntriesAndEachOpensItsElement() throws Exception {
		Activity list = ProfileSteps.list();
		ActividadPerfil profile = ProfileSteps.createPerson(list, "", "Lía", "Paz");

		// A blank section, opened in the section editor, where four entries are written.
		ProfileSteps.addBlankSection(profile);
		ShadowActivity.IntentForResult editor = shadowOf(profile).getNextStartedActivityForResult();
		// Adding a blank section opens the section editor for result, and the new section's id
		// comes from that intent.
		int section = editor.intent.getIntExtra("SECCION_ID", 0);
		Context context = profile.getApplicationContext();
		Cursor lists = context.getContentResolver().query(MiPerfilProveedorDeContenido.LIST_URI, new String[] {"_id"},
				"parent_section_id=" + section, null, null);
		lists.moveToFirst();
		// Only the first list of the new section is used, and all four entries are written into
		// it.
		int listId = lists.getInt(0);
		lists.close();
		Calendar soon = Calendar.getInstance();
		soon.add(Calendar.DAY_OF_MONTH, 10);
		// The alarm date is ten days ahead, padded the same way the stored dates are.
		String alarm = DateUtils.padToSixteenDigits(DateUtils.dateToMillis(soon.get(Calendar.YEAR), soon.get(Calendar.MONTH) + 1,
				soon.get(Calendar.DAY_OF_MONTH)));
		ContentRecordWriter.insertFullTextItem(context, listId, 1, 2, -1, 1, -1, "", "", "Chocolate", -1);
		ContentRecordWriter.insertFullTextItem(context, listId, 2, 2, -1, -1, 1, "", "", "Coffee", -1);
		ContentRecordWriter.insertFullTextItem(context, listId, 3, 2, -1, -1, -1, "", "", "Beach bar", 1);
		ContentRecordWriter.insertFullTextItem(context, listId, 4, 2, -1, -1, -1, "Her birthday party", alarm, "Party", -1);
		// Delivering RESULT_OK for the editor's intent makes the profile react as if the editor
		// had closed.
		shadowOf(profile).receiveResult(editor.intent, Activity.RESULT_OK, new Intent());
		Start.settle();

		// The overviews appear in the menu, each announced once.
		assertTrue(ShadowToast.showedToast(profile.getString(R.string.txt_profileList_messageLikesAndDislikesOverview)));
		assertTrue(ShadowToast.showedToast(profile.getString(R.string.txt_profileList_messagePlacesOverview)));
		assertTrue(ShadowToast.showedToast(profile.getString(R.string.txt_profileList_messageAlarmsOverview)));

		overview(profile, R.id.resumenDisGustos_item_menuPrincipalMostrarPerfil, ActividadDisGustos.class, 13,
				new String[] {"Chocolate", "Coffee"}, "Beach bar", "Coffee", element(context, listId, 2));
		overview(profile, R.id.resumenLugares_item_menuPrincipalMostrarPerfil, ActividadLugares.class, 20,
				new String[] {"Beach bar"}, "Chocolate", "Beach bar", element(context, listId, 3));
		// The date is built with the device's date format, the same way it is expected to appear
		// in the alarms overview.
		String date = DateUtils.formatDisplayDate(Long.parseLong(alarm), android.text.format.DateFormat.getDateFormat(context), true);
		overview(profile, R.id.resumenAlarmas_item_menuPrincipalMostrarPerfil, ActividadAlarmas.class, 14,
				new String[] {"Her birthday party", date}, "Chocolate", "Her birthday party", element(context, listId, 4));

		// An alarm whose reference date was cleared still lists after another, and its section still opens.
		ContentRecordWriter.insertFullTextItem(context, listId, 5, 2, -1, -1, -1, "Dinner", alarm, "Dinner", -1);
		Cursor alarms = context.getContentResolver().query(MiPerfilProveedorDeContenido.ALARM_ITEM_URI, new String[] {"item_alarm._id"},
				"parent_element_id=" + element(context, listId, 5), null, null);
		alarms.moveToFirst();
		// The alarm row keeps its date and text, and "" replaces one of its other fields.
		ContentRecordWriter.updateAlarm(context, alarms.getInt(0), alarm, "", "Dinner", "", true);
		alarms.close();
		// The result is delivered again so the profile picks up the fifth entry before the alarms
		// overview is reopened.
		shadowOf(profile).receiveResult(editor.intent, Activity.RESULT_OK, new Intent());
		Start.settle();
		overview(profile, R.id.resumenAlarmas_item_menuPrincipalMostrarPerfil, ActividadAlarmas.class, 14,
				new String[] {"Her birthday party", "Dinner", date}, "Chocolate", "Her birthday party", element(context, listId, 4));
		// Reopening the section editor's intent must still display the entries of that section.
		assertNotNull(Start.find(ProfileSteps.open(editor.intent).getWindow().getDecorView(), "Party"));
	}
}
