package com.telvevik;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvevik.model.ObjectManager;
import com.telvevik.util.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.ContactsProvider;
import standin.DriveServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Starts the app as Android does, under Robolectric: the launcher activity named by the manifest's
 * MAIN/LAUNCHER intent, then each activity that the one before starts as it finishes. Prints the
 * texts on the last screen and saves it to target/start.png. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

	/** The Google Drive stand-in that the app's Drive client is pointed at. */
	public static DriveServer drive;

	/**
	 * What the device and its network hold: a fresh process (no profiles held in memory), storage
	 * with nothing of the app's left from an earlier run, a Google account, so the app's account
	 * lookups find one, Google Drive (the stand-in, through the app's root URL setting) and the
	 * address book (the contacts stand-in).
	 */
	public static void prepareDevice() throws Exception {
		ObjectManager.reset();
		File storage = new File(StoragePaths.BASE_DIR);
		if (storage.exists()) {
			Files.walk(storage.toPath()).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		}
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
				.addAccount(new Account("owner@gmail.com", "com.google"));
		if (drive == null) {
			drive = new DriveServer(Files.createTempDirectory("drive"));
		}
		System.setProperty("telvevik.drive.rootUrl", drive.rootUrl());
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
	}

	/** Starts the launcher activity and follows the activities it hands on to. */
	public static Activity launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		Class<?> launcher = Class.forName(found.get(0).activityInfo.name);
		Activity activity = Robolectric.buildActivity(launcher.asSubclass(Activity.class), main).setup().get();
		settle();
		return follow(activity);
	}

	/**
	 * The first start as a person makes it: the launcher's "Start" button, then "Accept" in the
	 * privacy policy dialog; returns the profile list that opens.
	 */
	public static Activity launchToList() throws Exception {
		Activity tour = launch();
		((ViewGroup) tour.findViewById(R.id.botones_linearLayout_primeraVez)).getChildAt(0).performClick();
		settle();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		return follow(tour);
	}

	/** While the activity has finished and started another, starts that one, as Android does. */
	public static Activity follow(Activity activity) throws Exception {
		Intent next;
		while (activity.isFinishing() && (next = shadowOf(activity).getNextStartedActivity()) != null) {
			Class<?> started = Class.forName(next.getComponent().getClassName());
			activity = Robolectric.buildActivity(started.asSubclass(Activity.class), next).setup().get();
			settle();
		}
		return activity;
	}

	/**
	 * Runs the main thread's pending work until the app's background tasks have ended and nothing
	 * new has come for a few checks in a row (a task may hand work on to another).
	 */
	public static void settle() throws InterruptedException {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		int quiet = 0;
		for (int i = 0; i < 3000 && quiet < 5; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean idle = pool.getCompletedTaskCount() == pool.getTaskCount() && shadowOf(Looper.getMainLooper()).isIdle();
			quiet = idle ? quiet + 1 : 0;
			Thread.sleep(10);
		}
	}

	/** The first visible view under this one that shows exactly this text. */
	public static View find(View view, String text) {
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

	@Test
	public void start() throws Exception {
		prepareDevice();
		Activity activity = launch();
		View root = activity.getWindow().getDecorView();
		System.out.println("Screen: " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
		printTexts(root);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
