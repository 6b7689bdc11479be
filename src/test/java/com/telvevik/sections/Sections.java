package com.telvevik.sections;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.telvevik.ActividadPerfil;
import com.telvevik.ActividadSecciones;
import com.telvevik.R;
import com.telvevik.Start;
import com.telvevik.model.ObjectManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The way into the section editor that the section tests share, as a person takes it: the profile
 * list, a new person from its menu, the person's profile, sections added from the profile's menu.
 */
public final class Sections {

	private Sections() {
	}

	/**
	 * First start to the profile list, then new people from the list's menu; returns the profile
	 * of the last one, which opens when it is saved.
	 */
	static ActividadPerfil newPerson(String... names) throws Exception {
		// Each test is a new process: no profiles cached from the one before.
		ObjectManager.reset();
		Start.prepareDevice();
		Activity list = Start.launchToList();
		for (String name : names) {
			shadowOf(list).clickMenuItem(R.id.insertarPerfil_item_menuEncabezadoListaPerfiles);
			Start.settle();
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			((EditText) dialog.findViewById(R.id.nombre_EditText_crearPerfil)).setText(name);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Start.settle();
		}
		return open(list, ActividadPerfil.class);
	}

	/** The section screen's options menu items, numbered as the activity adds them. */
	static final int EDIT = 1;
	static final int SAVE = 2;
	static final int EXPAND_ALL = 4;
	static final int DELETE_SECTION = 5;

	/** Clicks an item of the section screen's options menu. */
	static void menu(ActividadSecciones sections, int item) {
		shadowOf(sections).clickMenuItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Adds sections through the profile's menu, ticking the given entries of the templates dialog
	 * (0 is a new empty section); returns the section screen that opens on the first new one.
	 */
	static ActividadSecciones addSections(ActividadPerfil profile, int... entries) throws Exception {
		shadowOf(profile).clickMenuItem(R.id.agregarSeccion_item_menuPrincipalMostrarPerfil);
		Start.settle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ListView choices = dialog.getListView();
		for (int entry : entries) {
			choices.performItemClick(choices.getAdapter().getView(entry, null, choices), entry, entry);
		}
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Start.settle();
		return open(profile, ActividadSecciones.class);
	}

	/**
	 * Builds the activity of the given class that the app started last (from the given activity),
	 * as Android does, once the background task that starts it has ended.
	 */
	static <T extends Activity> T open(Activity from, Class<T> started) throws Exception {
		Intent next = null;
		for (int i = 0; i < 100; i++) {
			next = shadowOf(from).peekNextStartedActivityForResult().intent;
			if (started.getName().equals(next.getComponent().getClassName())) {
				break;
			}
			Thread.sleep(10);
			Start.settle();
		}
		T activity = Robolectric.buildActivity(started, next).setup().get();
		Start.settle();
		return activity;
	}

	/** The Back key in the section screen. */
	static void pressBack(ActividadSecciones sections) throws Exception {
		sections.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Start.settle();
	}

	/** Back in the section screen, which ends it, then its result handed to the screen that opened it. */
	static void back(ActividadSecciones sections, Activity opener) throws Exception {
		pressBack(sections);
		if (!sections.isFinishing()) {
			throw new AssertionError("the section screen is still open");
		}
		Intent request = shadowOf(opener).getNextStartedActivityForResult().intent;
		shadowOf(opener).receiveResult(request, shadowOf(sections).getResultCode(), shadowOf(sections).getResultIntent());
		Start.settle();
	}

	/** The page that the section screen shows. */
	static LinearLayout page(ActividadSecciones sections) {
		ViewPager pager = (ViewPager) sections.findViewById(R.id.misSecciones);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (String.valueOf(pager.getCurrentItem()).equals(String.valueOf(pager.getChildAt(i).getTag()))) {
				return (LinearLayout) pager.getChildAt(i);
			}
		}
		return null;
	}

	/** The i-th list of the page shown. */
	static LinearLayout list(ActividadSecciones sections, int i) {
		return (LinearLayout) ((LinearLayout) page(sections).findViewById(R.id.listaElementos_linearLayout_mostrarSeccion)).getChildAt(i);
	}

	/** The j-th element of the i-th list of the page shown. */
	static LinearLayout element(ActividadSecciones sections, int i, int j) {
		return (LinearLayout) ((LinearLayout) list(sections, i).getChildAt(1)).getChildAt(j);
	}

	/** A finger's tap on a view, for the views that act on touch. */
	static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 2, 2, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks an entry of the section screen's list dialog of the given type. */
	static void choose(ActividadSecciones sections, int dialogType, int entry) {
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment fragment = (DialogFragment) sections.getFragmentManager().findFragmentByTag("DialogoSecciones" + dialogType);
		ListView choices = ((AlertDialog) fragment.getDialog()).getListView();
		choices.performItemClick(choices.getAdapter().getView(entry, null, choices), entry, entry);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The button of the section screen's dialog of the given type. */
	static void press(ActividadSecciones sections, int dialogType, int button) {
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment fragment = (DialogFragment) sections.getFragmentManager().findFragmentByTag("DialogoSecciones" + dialogType);
		((AlertDialog) fragment.getDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts shown in a view and its children, each followed by '|'. */
	static String texts(View view) {
		StringBuilder all = new StringBuilder();
		if (view instanceof android.widget.TextView && view.getVisibility() == View.VISIBLE) {
			all.append(((android.widget.TextView) view).getText()).append('|');
		}
		if (view instanceof android.view.ViewGroup && view.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				all.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
			}
		}
		return all.toString();
	}

	/** Runs the main thread's pending work. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
