package com.telvevik.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telvevik.ActividadPerfil;
import com.telvevik.R;
import com.telvevik.Start;
import com.telvevik.proveedordecontenido.ContentRecordWriter;
import com.telvevik.proveedordecontenido.MiPerfilProveedorDeContenido;

import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** The steps the list tests share: taps, the drawer, the list's rows, dialogs, and the data a device already holds. */
final class ListSteps {

	private ListSteps() {
	}

	/** Taps the visible view that shows the given text (its clickable row, as a finger would), then lets the animations end. */
	static void tap(Activity activity, int text) {
		View view = Start.find(activity.getWindow().getDecorView(), activity.getString(text));
		assertNotNull(activity.getString(text), view);
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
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
		int position = rows(list).indexOf(row);
		assertTrue(row + " in " + rows(list), position >= 0);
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

	/** Rows of the app's provider under this URI. */
	static int count(Activity activity, Uri uri, String selection) {
		Cursor cursor = activity.getContentResolver().query(uri, new String[]{"_id"}, selection, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/** The dialog on the screen. */
	static AlertDialog dialog() {
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	static void fill(AlertDialog dialog, int field, String text) {
		((EditText) dialog.findViewById(field)).setText(text);
	}

	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The newest profile row: "id:type:nick|first|last". */
	static String newest(Activity activity) {
		Cursor c = activity.getContentResolver().query(MiPerfilProveedorDeContenido.PROFILE_URI,
				new String[]{"_id", "type", "nick_name", "first_name", "last_name"}, null, null, "_id DESC");
		c.moveToFirst();
		String row = c.getInt(0) + ":" + c.getInt(1) + ":" + c.getString(2) + "|" + c.getString(3) + "|" + c.getString(4);
		c.close();
		return row;
	}

	/** Saves the dialog and returns the PERFIL_ID of the ActividadPerfil it opens. */
	static int saveAndOpen(Activity list, AlertDialog dialog) {
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		Intent opened = shadowOf(list).getNextStartedActivity();
		assertEquals(ActividadPerfil.class.getName(), opened.getComponent().getClassName());
		return opened.getIntExtra("PERFIL_ID", 0);
	}

	/** Midnight UTC of the given day, as the app stores birthdays; current_birthday is the same day in 1972. */
	static long utc(int year, int month, int day) {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		c.clear();
		c.set(year, month, day);
		return c.getTimeInMillis();
	}

	/** A person the device already holds (rating 0-5, birthday or null); returns its id. */
	static int person(Activity activity, String nick, String first, String last, int rating, Calendar birthday) {
		ContentValues values = new ContentValues();
		values.put("type", 0);
		values.put("nick_name", nick);
		values.put("first_name", first);
		values.put("last_name", last);
		values.put("rating", rating);
		values.put("gender", 0);
		values.put("image_file_name", "");
		if (birthday != null) {
			values.put("birthday", String.valueOf(utc(1990, birthday.get(Calendar.MONTH), birthday.get(Calendar.DAY_OF_MONTH))));
			values.put("current_birthday", String.valueOf(utc(1972, birthday.get(Calendar.MONTH), birthday.get(Calendar.DAY_OF_MONTH))));
		} else {
			values.put("birthday", "");
			values.put("current_birthday", "");
		}
		Uri row = activity.getContentResolver().insert(MiPerfilProveedorDeContenido.PROFILE_URI, values);
		return Integer.parseInt(row.getLastPathSegment());
	}

	/** A person the device already holds in the group of this name. */
	static void member(Activity activity, String group, int profile) {
		Cursor cursor = activity.getContentResolver().query(MiPerfilProveedorDeContenido.GROUP_URI, new String[]{"_id"},
				"group_name=?", new String[]{group}, null);
		cursor.moveToFirst();
		int id = cursor.getInt(0);
		cursor.close();
		ContentValues values = new ContentValues();
		values.put("parent_group_id", id);
		values.put("parent_group_uuid", ContentRecordWriter.getGroupUuid(activity, id));
		values.put("parent_profile_id", profile);
		values.put("parent_profile_uuid", ContentRecordWriter.getProfileUuid(activity, profile));
		activity.getContentResolver().insert(MiPerfilProveedorDeContenido.GROUP_PROFILE_URI, values);
	}

	/** Taps the row of the picker (or list) that shows this name. */
	static void tapRow(Activity activity, String name) {
		ListView view = (ListView) activity.findViewById(android.R.id.list);
		shadowOf(view).populateItems();
		List<String> rows = rows(activity);
		int position = rows.indexOf(name) >= 0 ? rows.indexOf(name) : rows.indexOf(name + " (in the group)");
		assertTrue(name + " in " + rows, position >= 0);
		view.performItemClick(view.getChildAt(position - view.getFirstVisiblePosition()), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The Back key. */
	static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
