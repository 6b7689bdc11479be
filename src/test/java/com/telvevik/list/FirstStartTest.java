package com.telvevik.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telvevik.ActividadAcercaDe;
import com.telvevik.ActividadListaPerfiles;
import com.telvevik.ActividadPrimeraVez;
import com.telvevik.R;
import com.telvevik.Start;
import com.telvevik.proveedordecontenido.MiPerfilProveedorDeContenido;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

	/** Taps the visible view that shows the given text (its clickable row, as a finger would), then lets the animations end. */
	static void tap(Activity activity, int text) {
		View view = find(activity.getWindow().getDecorView(), activity.getString(text));
		assertNotNull(activity.getString(text), view);
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The texts of the list's rows as shown: a section's title, or a profile's name (and its badge). */
	static List<String> rows(Activity activity) {
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		List<String> rows = new ArrayList<String>();
		if (list.getAdapter() == null) {
			return rows;
		}
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView name = (TextView) row.findViewById(R.id.nombrePrimario);
			if (name == null) {
				rows.add("[" + ((TextView) row.findViewById(R.id.titulo)).getText() + "]");
			} else if (row.findViewById(R.id.marcaEnGrupo) != null) {
				rows.add(name.getText() + " (in the group)");
			} else if (row.findViewById(R.id.marcaCumple).getVisibility() == View.VISIBLE) {
				rows.add(name.getText() + " (" + ((TextView) row.findViewById(R.id.fechaNacimiento)).getText() + ")");
			} else {
				rows.add(name.getText().toString());
			}
		}
		return rows;
	}

	/** The drawer's rows: title, and the count where one is shown. */
	static List<String> drawer(Activity activity) {
		ListView drawer = (ListView) activity.findViewById(R.id.listasNavegacion);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			View row = drawer.getAdapter().getView(i, null, drawer);
			TextView count = (TextView) row.findViewById(R.id.cantidad);
			String text = ((TextView) row.findViewById(R.id.titulo)).getText().toString();
			rows.add(count != null && count.getVisibility() == View.VISIBLE ? text + " " + count.getText() : text);
		}
		return rows;
	}

	/**
	 * Lets a second of frames pass: the clock moves on and the window is drawn, as the screen would,
	 * so that the drawer's slide (which moves only while it is drawn) comes to its end.
	 */
	static void frames(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
			decor.draw(canvas);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the drawer from the action bar's home button, taps the row with this text and waits for the list. */
	static void choose(Activity activity, String row) throws Exception {
		shadowOf(activity).clickMenuItem(android.R.id.home);
		frames(activity);
		DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		assertTrue(drawerLayout.isDrawerOpen(Gravity.START));
		ListView drawer = (ListView) activity.findViewById(R.id.listasNavegacion);
		int position = drawer(activity).indexOf(row);
		assertTrue(row + " in " + drawer(activity), position >= 0);
		drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
		frames(activity);
		assertFalse(drawerLayout.isDrawerOpen(Gravity.START));
		Start.settle();
	}

	/** The first view of this class in the window (e.g. the action bar's ActionMenuView or the expanded SearchView). */
	static <T extends View> T first(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = first(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Long-presses the list row that shows this name and picks the context menu item with this text. */
	static void contextMenu(Activity list, String row, int item) {
		ListView view = (ListView) list.findViewById(android.R.id.list);
		shadowOf(view).populateItems();
		int position = FirstStartTest.rows(list).indexOf(row);
		assertTrue(row + " in " + FirstStartTest.rows(list), position >= 0);
		View child = view.getChildAt(position - view.getFirstVisiblePosition());
		assertTrue(view.showContextMenuForChild(child));
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ListView items = menu.getListView();
		shadowOf(items).populateItems();
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (((MenuItem) items.getAdapter().getItem(i)).getTitle().toString().equals(list.getString(item))) {
				items.performItemClick(items.getChildAt(i), i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError(list.getString(item) + " not in the context menu");
	}

	static int count(Activity activity, Uri uri, String selection) {
		Cursor cursor = activity.getContentResolver().query(uri, new String[]{"_id"}, selection, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	@Test
	public void tourPrivacyPolicySeedingThenTheListAndStraightToTheListNextTime() throws Exception {
		Start.prepareDevice();
		Activity tour = Start.launch();
		assertTrue(tour instanceof ActividadPrimeraVez);

		tap(tour, R.string.lbl_tour_takeTour);
		int[] titles = {R.string.lbl_tour_page1Title, R.string.lbl_tour_page2Title, R.string.lbl_tour_page3Title,
				R.string.lbl_tour_page4Title, R.string.lbl_tour_page5Title, R.string.lbl_tour_pageLastTitle};
		for (int title : titles) {
			assertNotNull(find(tour.getWindow().getDecorView(), tour.getString(title)));
			tap(tour, R.string.lbl_tour_next);
		}
		assertNotNull(find(tour.getWindow().getDecorView(), tour.getString(R.string.lbl_tour_endTitle)));
		tap(tour, R.string.lbl_tour_start);

		AlertDialog policy = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(tour.getString(R.string.txt_dialog_privatePolicyTitle), shadowOf(policy).getTitle().toString());
		policy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Start.settle();
		Activity list = Start.follow(tour);
		assertTrue(list instanceof ActividadListaPerfiles);

		assertEquals(2, count(list, MiPerfilProveedorDeContenido.GROUP_URI, null));
		assertEquals(7, count(list, MiPerfilProveedorDeContenido.PROFILE_URI, "type=1"));
		assertEquals(3, count(list, MiPerfilProveedorDeContenido.PROFILE_URI, "type=2"));

		Activity next = Start.launch();
		assertTrue(next instanceof ActividadListaPerfiles);
	}

	@Test
	public void theTourLinksThePolicyDecliningItStaysAndSkippingFromAPageStillAsksForIt() throws Exception {
		Start.prepareDevice();
		Activity tour = Start.launch();
		tap(tour, R.string.lbl_tour_privacyLink);
		assertEquals(ActividadAcercaDe.class.getName(), shadowOf(tour).getNextStartedActivity().getComponent().getClassName());

		tap(tour, R.string.lbl_tour_takeTour);
		tap(tour, R.string.lbl_tour_next);
		assertNotNull(find(tour.getWindow().getDecorView(), tour.getString(R.string.lbl_tour_page2Title)));
		tap(tour, R.string.lbl_tour_previous);
		assertNotNull(find(tour.getWindow().getDecorView(), tour.getString(R.string.lbl_tour_page1Title)));

		tap(tour, R.string.lbl_tour_skip);
		AlertDialog policy = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		policy.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Start.settle();
		assertFalse(tour.isFinishing());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(tour).getBoolean("primera_vez", true));

		tap(tour, R.string.lbl_tour_skip);
		policy = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		policy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Start.settle();
		assertTrue(Start.follow(tour) instanceof ActividadListaPerfiles);
		assertFalse(PreferenceManager.getDefaultSharedPreferences(tour).getBoolean("primera_vez", true));
	}
}
