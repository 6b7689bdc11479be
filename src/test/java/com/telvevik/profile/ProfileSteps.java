package com.telvevik.profile;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telvevik.ActividadPerfil;
import com.telvevik.R;
import com.telvevik.Start;
import com.telvevik.profiles.ProfileItem;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The steps the profile tests share: reaching the list, creating and opening profiles, going back. */
final class ProfileSteps {

	private ProfileSteps() {
	}

	/** The device, then the first start up to the profile list. */
	static Activity list() throws Exception {
		Start.prepareDevice();
		return Start.launchToList();
	}

	/** The list's "new" menu item and the person dialog; returns the profile screen that opens. */
	static ActividadPerfil createPerson(Activity list, String nick, String first, String last) throws Exception {
		shadowOf(list).clickMenuItem(R.id.insertarPerfil_item_menuEncabezadoListaPerfiles);
		Start.settle();
		AlertDialog dialog = latestDialog();
		((EditText) dialog.findViewById(R.id.apodo_EditText_crearPerfil)).setText(nick);
		((EditText) dialog.findViewById(R.id.nombre_EditText_crearPerfil)).setText(first);
		((EditText) dialog.findViewById(R.id.apellido_EditText_crearPerfil)).setText(last);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Start.settle();
		return (ActividadPerfil) open(shadowOf(list).getNextStartedActivity());
	}

	/** Adds a blank section through the "add section" menu item (entry 0 of its dialog). */
	static void addBlankSection(ActividadPerfil profile) throws Exception {
		shadowOf(profile).clickMenuItem(R.id.agregarSeccion_item_menuPrincipalMostrarPerfil);
		Start.settle();
		choose(0);
		answer(DialogInterface.BUTTON_POSITIVE);
		Start.settle();
	}

	/** Sets a password through the list's security screen; returns the list that comes back. */
	static Activity setPassword(Activity list, String password) throws Exception {
		shadowOf(list).clickMenuItem(R.id.seguridad_item_menuEncabezadoListaPerfiles);
		Intent started = shadowOf(list).getNextStartedActivityForResult().intent;
		Activity security = open(started);
		((EditText) security.findViewById(R.id.clave_editText_seguridadCrear)).setText(password);
		((EditText) security.findViewById(R.id.repetirClave_editText_seguridadCrear)).setText(password);
		((EditText) security.findViewById(R.id.pregunta_editText_seguridadCrear)).setText("Pet?");
		((EditText) security.findViewById(R.id.respuesta_editText_seguridadCrear)).setText("Rex");
		shadowOf(security).clickMenuItem(R.id.guardar_item_menuEncabezadoSeguridad);
		Start.settle();
		shadowOf(list).receiveResult(started, Activity.RESULT_OK, shadowOf(security).getResultIntent());
		Start.settle();
		return Start.follow(list);
	}

	/** Taps the list row that shows the name; returns the profile screen that opens. */
	static ActividadPerfil tapRow(Activity list, String name) throws Exception {
		ListView listView = (ListView) list.findViewById(android.R.id.list);
		int position = row(list, name);
		assertTrue("no row " + name, position >= 0);
		listView.performItemClick(listView.getChildAt(position), position, position);
		return (ActividadPerfil) open(shadowOf(list).getNextStartedActivity());
	}

	/** The list position of the row that shows the name, or -1. */
	static int row(Activity list, String name) {
		ListView listView = (ListView) list.findViewById(android.R.id.list);
		shadowOf(listView).populateItems();
		for (int i = 0; i < listView.getAdapter().getCount(); i++) {
			Object item = listView.getAdapter().getItem(i);
			if (item instanceof ProfileItem && name.equals(((ProfileItem) item).primaryName)) {
				return i;
			}
		}
		return -1;
	}

	/** Builds the activity an intent starts, as Android does. */
	static Activity open(Intent intent) throws Exception {
		assertNotNull("nothing was started", intent);
		Class<?> cls = Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup().get();
		Start.settle();
		return activity;
	}

	/** Presses Back on the screen and hands its result to the one that started it; returns the screen then showing. */
	static Activity back(Activity caller, Intent started, Activity screen) throws Exception {
		pressBack(screen);
		assertTrue(screen.isFinishing());
		ShadowActivity shadow = shadowOf(screen);
		shadowOf(caller).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
		Start.settle();
		return Start.follow(caller);
	}

	static void pressBack(Activity screen) throws Exception {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Start.settle();
	}

	/** Taps the view and runs what the tap posts (a dialog fragment shows on the next loop). */
	static void tap(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps entry n of the latest list dialog. */
	static void choose(int n) {
		shadowOf(latestDialog()).clickOnItem(n);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the latest dialog's button (DialogInterface.BUTTON_POSITIVE / NEGATIVE). */
	static void answer(int button) {
		latestDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the row that shows the text: the nearest clickable view holding it. */
	static void tapText(Activity activity, String text) {
		View view = Start.find(activity.getWindow().getDecorView(), text);
		assertNotNull("no " + text, view);
		while (!view.isClickable()) {
			view = (View) view.getParent();
		}
		tap(view);
	}

	static AlertDialog latestDialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
