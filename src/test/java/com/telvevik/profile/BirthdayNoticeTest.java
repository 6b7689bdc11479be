/*
 * Checks when the birthday banner and the birthday message appear on a profile. It also checks
 * that the days left are counted by calendar day, not by elapsed time. Each test inserts people
 * straight into storage through person() and relaunches the list. It then opens each person with
 * open(), which taps the birthday info, so the latest toast holds that person's message. The
 * second test swaps the default time zone for one with a summer-time change, and must restore it
 * in finally so later tests see the real zone.
 */
package com.telvevik.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.telvevik.ActividadPerfil;
import com.telvevik.R;
import com.telvevik.Start;
import com.telvevik.proveedordecontenido.ContentRecordWriter;
import com.telvevik.util.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class BirthdayNoticeTest {

	/**
	 * Inserts a person whose birthday falls daysAhead days from today, born exactly 20 years
	 * before that date. For example, daysAhead 3 gives a date three days ahead in the year twenty
	 * years back. With withYear false, the full birthday column gets "" and only the yearless
	 * reference date is stored.
	 */
	private static void person(Context context, String name, int daysAhead, boolean withYear) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, daysAhead);
		// Calendar.MONTH is 0-based, while dateToMillis takes a 1-based month, so 1 is added.
		long millis = DateUtils.dateToMillis(day.get(Calendar.YEAR) - 20, day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
		ContentRecordWriter.insertProfile(context, "", 0, "", name, "", 0, 0, withYear ? DateUtils.padToSixteenDigits(millis) : "",
				DateUtils.padToSixteenDigits(DateUtils.referenceDateFor(millis)), "", "", "", "", true);
	}

	/**
	 * Reads the visibility of the birthday banner layout on the profile header.
	 */
	private static int banner(ActividadPerfil profile) {
		return profile.findViewById(R.id.cumple_linearLayout_mostrarPerfil).getVisibility();
	}

	/** Opens the person from the list, taps the birthday info and returns its message. */
	private static ActividadPerfil open(Activity list, String name) throws Exception {
		ActividadPerfil profile = ProfileSteps.tapRow(list, name);
		profile.findViewById(R.id.infoCumple_imageView_mostrarPerfil).performClick();
		return profile;
	}

	@Test
	public void theBannerShowsFromTheBirthdayUpToTheNoticeDaysBeforeItAndStepsAsideWhileEditing() throws Exception {
		Activity list = ProfileSteps.list();
		Context context = list.getApplicationContext();
		person(context, "Today", 0, true);
		person(context, "Tomorrow", 1, false);
		person(context, "Three", 3, true);
		person(context, "Four", 4, false);
		// The people were written through the writer rather than through the screens, so the list
		// is launched anew before their rows are tapped.
		list = Start.launch();

		ActividadPerfil profile = open(list, "Today");
		assertEquals(View.VISIBLE, banner(profile));
		assertEquals(profile.getString(R.string.txt_profileList_birthdayToday), ShadowToast.getTextOfLatestToast());
		// The birthday is today and exactly 20 years back, so the age has already reached 20.
		assertEquals("20 years", ProfileSteps.text(profile, R.id.edad_textView_mostrarPerfil));

		// Editing slides the banner away; saving brings it back.
		shadowOf(profile).clickMenuItem(R.id.editarPerfil_item_menuPrincipalMostrarPerfil);
		// Lets two seconds of simulated time pass on the main looper, so any delayed hiding of the
		// banner has run before its visibility is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.GONE, banner(profile));
		shadowOf(profile).clickMenuItem(R.id.guardarPerfil_item_menuPrincipalMostrarPerfil);
		assertEquals(View.VISIBLE, banner(profile));

		profile = open(list, "Tomorrow");
		assertEquals(View.VISIBLE, banner(profile));
		assertEquals(profile.getString(R.string.txt_profileList_birthdayTomorrow), ShadowToast.getTextOfLatestToast());

		profile = open(list, "Three");
		assertEquals(View.VISIBLE, banner(profile));
		assertEquals("Birthday in 3 days", ShadowToast.getTextOfLatestToast());

		profile = open(list, "Four");
		// Four days ahead is one past the last day that still shows the banner, yet the info tap
		// still reports the count.
		assertEquals(View.GONE, banner(profile));
		assertEquals("Birthday in 4 days", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aClockChangeBeforeTheBirthdayStillCountsWholeDays() throws Exception {
		// ShadowAlarmManager puts back after each test the zone it first saw: it sees the real one.
		ShadowAlarmManager.reset();
		TimeZone zone = TimeZone.getDefault();
		Calendar start = Calendar.getInstance();
		start.add(Calendar.DAY_OF_MONTH, 1);
		// SimpleTimeZone takes 0-based months like Calendar.MONTH, so the values pass straight
		// through. A day-of-week of 0 makes each rule apply on that exact day of the month.
		Calendar end = Calendar.getInstance();
		end.add(Calendar.DAY_OF_MONTH, 100);
		// Summer time begins at 2:00 tomorrow, so today's midnight is 71 hours before the third day's.
		TimeZone.setDefault(new SimpleTimeZone(zone.getRawOffset(), "spring", start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH),
				0, 7200000, end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH), 0, 7200000));
		// The zone is already replaced here, and the finally block puts it back even when an
		// assertion fails.
		try {
			Activity list = ProfileSteps.list();
			person(list.getApplicationContext(), "Three", 3, true);
			list = Start.launch();
			open(list, "Three");
			// If the 71 hours were divided by 24 and truncated, the count would be 2, so this
			// passes only when whole calendar days are counted.
			assertEquals("Birthday in 3 days", ShadowToast.getTextOfLatestToast());
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
