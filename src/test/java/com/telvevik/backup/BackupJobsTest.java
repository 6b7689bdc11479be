/*
 * Runs each backup job end to end under Robolectric: from the profile list, the menu opens the
 * sync hub, and a hub button opens the manual (file) or online (Drive) backup screen. The static
 * helpers here (network, openBackupScreen, tap, answer, choose, pickAccount, lastStarted) are
 * shared with BackupRulesTest, and each one that acts on the UI calls Start.settle() before
 * returning, so the caller reads state after the action's work. Results are checked through the
 * content provider, the folders in StoragePaths, the Drive file list in Start.drive, toasts, and
 * the notification texts kept by NotificationRecorder. Every test begins with
 * Start.prepareDevice().
 */
package com.telvevik.backup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;

import com.telvevik.ActividadListaPerfiles;
import com.telvevik.ActividadPreferencias;
import com.telvevik.ActividadSincronizacionEnLinea;
import com.telvevik.R;
import com.telvevik.Start;
import com.telvevik.proveedordecontenido.ContentRecordWriter;
import com.telvevik.proveedordecontenido.MiPerfilProveedorDeContenido;
import com.telvevik.respaldo.BackupManager;
import com.telvevik.util.AppUtils;
import com.telvevik.util.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The backup jobs, each from the profile list's menu through the backup screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BackupJobsTest.NotificationRecorder.class)
public class BackupJobsTest {

	/** Keeps the text of every notification the app posts, in order. */
	@Implements(NotificationManager.class)
	public static class NotificationRecorder extends ShadowNotificationManager {
		/**
		 * Static, so it outlives a single test; the Drive test clears it first because it checks
		 * entries by position from the end.
		 */
		static final List<String> texts = new ArrayList<String>();

		@Implementation
		@Override
		protected void notify(String tag, int id, Notification notification) {
			// String.valueOf records a notification without EXTRA_TEXT as the string "null"
			// instead of throwing.
			texts.add(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
			// The parent call keeps the notification in the shadow's own list, which the tests
			// read through getAllNotifications.
			super.notify(tag, id, notification);
		}
	}

	/** The device's networks: Wi-Fi and mobile data, each connected or not. */
	static void network(Activity activity, boolean wifi, boolean mobile) {
		ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
		// Both networks are built as available (fourth argument); only their connected state
		// follows the flags.
		NetworkInfo wifiInfo = ShadowNetworkInfo.newInstance(wifi ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		NetworkInfo mobileInfo = ShadowNetworkInfo.newInstance(mobile ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, mobile ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiInfo);
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobileInfo);
		// Wi-Fi is the active network when both are on; with neither on, e.g. network(a, false,
		// false), no active network is set.
		connectivity.setActiveNetworkInfo(wifi ? wifiInfo : mobile ? mobileInfo : null);
	}

	/** Answers the account chooser that the activity opened with the device's Google account. */
	static void pickAccount(Activity activity) throws Exception {
		// lastStarted drains the started-activity queues, so a chooser opened earlier by the same
		// activity is not picked up twice.
		Intent chooser = lastStarted(activity);
		// Only the action is compared with the one AccountManager builds for a Google-account
		// chooser; the extras are not checked.
		assertEquals(AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, false, null, null, null, null).getAction(), chooser.getAction());
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK,
				new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "owner@gmail.com"));
		Start.settle();
	}

	/** From the profile list: menu "sync", then the hub's button with the given text. */
	static Activity openBackupScreen(int button) throws Exception {
		// button is a string resource id: the hub's view whose visible text equals that string is
		// clicked.
		Activity list = Start.launchToList();
		shadowOf(list).clickMenuItem(R.id.sincronizar_menuEncabezadoListaPerfiles);
		Activity hub = started(list);
		tap(hub, button);
		// The activity the button started is built and returned, so callers act on the backup
		// screen, not on the hub.
		return started(hub);
	}

	/** The last activity started, with those before it taken off Robolectric's lists. */
	static Intent lastStarted(Activity from) {
		Intent last = null;
		// Keeps only the newest intent; the result is null when nothing was started, which the
		// tests use to assert that no screen or chooser opened.
		for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
			last = next;
		}
		// The for-result queue is emptied too and its entries dropped, so a later call sees only
		// intents started after this one.
		while (shadowOf(from).getNextStartedActivityForResult() != null) {
		}
		return last;
	}

	static Activity started(Activity from) throws Exception {
		// If nothing was started, next is null and the getComponent call throws.
		Intent next = lastStarted(from);
		// The intent's class name is loaded and the activity built with that intent and taken
		// through setup(), so it is created, started and resumed.
		Activity activity = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		Start.settle();
		return activity;
	}

	static void tap(Activity activity, int text) throws Exception {
		// The view is looked up by its shown text, taken from the resource id, not by view id.
		View view = Start.find(activity.getWindow().getDecorView(), activity.getString(text));
		// performClick returns false when the view has no click listener, so a tap that does
		// nothing fails the test.
		assertTrue(view.performClick());
		Start.settle();
	}

	/**
	 * button is one of the DialogInterface.BUTTON_* constants, pressed on the most recently shown
	 * AlertDialog.
	 */
	static void answer(int button) throws Exception {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		Start.settle();
	}

	static void choose(int item) throws Exception {
		// item is the zero-based position in the latest dialog's list.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(item);
		Start.settle();
	}

	static List<String> profileNames(Activity activity) {
		List<String> names = new ArrayList<String>();
		// Sorted by main_name ascending; index 1 is main_name because the projection puts _id
		// first.
		Cursor cursor = activity.getContentResolver().query(MiPerfilProveedorDeContenido.PROFILE_URI,
				new String[]{"_id", "main_name"}, null, null, "main_name ASC");
		while (cursor.moveToNext()) {
			names.add(cursor.getString(1));
		}
		cursor.close();
		return names;
	}

	static int profileId(Activity activity, String name) {
		Cursor cursor = activity.getContentResolver().query(MiPerfilProveedorDeContenido.PROFILE_URI,
				new String[]{"_id", "main_name"}, null, null, null);
		int id = 0;
		// Every row is scanned, so if two profiles share the name the last one read wins; 0 is
		// returned when none has it.
		while (cursor.moveToNext()) {
			if (cursor.getString(1).equals(name)) {
				id = cursor.getInt(0);
			}
		}
		cursor.close();
		return id;
	}

	/** The names of the files (not folders) in the folder, sorted. */
	static String[] files(String dir) {
		List<String> names = new ArrayList<String>();
		// The folder must exist: listFiles gives null otherwise and the loop throws.
		for (File file : new File(dir).listFiles()) {
			if (file.isFile()) {
				names.add(file.getName());
			}
		}
		// Sorting lets the lists of two folders be compared with assertArrayEquals regardless of
		// listing order.
		Collections.sort(names);
		return names.toArray(new String[0]);
	}

	@Test
	public void fileBackupIsRestoredByMergeAndByReplaceAll() throws Exception {
		Start.prepareDevice();
		Activity manual = openBackupScreen(R.string.txt_backupLayout_manualButton);

		tap(manual, R.string.txt_backup_createBackupTitle);
		answer(DialogInterface.BUTTON_POSITIVE);

		// The name of the newest info folder must carry the INFO- prefix.
		String info = BackupManager.findBackupFolder(false);
		assertTrue(info.startsWith("INFO-"));
		// The content file sits inside that info folder and must not be empty.
		assertTrue(new File(StoragePaths.BACKUP_ROOT_DIR + info, "content").length() > 0);
		assertFalse(new File(StoragePaths.BACKUP_ROOT_DIR, "backup").exists());
		String[] images = files(StoragePaths.PROFILE_IMAGES_DIR);
		// Every profile image (3 here) is copied under the same names into the backup's image
		// folder.
		assertEquals(3, images.length);
		assertArrayEquals(images, files(StoragePaths.SUFLER_BACKUP_PROFILE_IMAGES_DIR));

		// After the backup: one profile renamed, one deleted, one added.
		int travel = profileId(manual, "Travel");
		// The current type, rating, image and creation date are read so the update passes them
		// back while setting the name to Trips.
		Cursor row = manual.getContentResolver().query(Uri.parse(MiPerfilProveedorDeContenido.PROFILE_URI + "/" + travel),
				new String[]{"type", "rating", "image_file_name", "creation_date"}, null, null, null);
		row.moveToFirst();
		ContentRecordWriter.updateProfile(manual, travel, row.getInt(0), "", "Trips", "", 0, row.getInt(1), "", "",
				row.getString(2), row.getString(3), "", "", true);
		row.close();
		ContentRecordWriter.deleteProfile(manual, profileId(manual, "Hobbies"), true);
		ContentRecordWriter.insertProfile(manual, "", 1, "", "Extra", "", 0, 0, "", "", "", "", "", "", true);

		// Merge: what was deleted comes back; the newer local change and the added profile stay.
		tap(manual, R.string.txt_dialog_backupGetBackupLocallyTitle);
		// Item 1 of the restore choice is merge.
		choose(1);
		answer(DialogInterface.BUTTON_POSITIVE);
		List<String> merged = profileNames(manual);
		assertTrue(merged.toString(), merged.contains("Hobbies") && merged.contains("Trips") && merged.contains("Extra"));
		assertFalse(merged.contains("Travel"));

		// Replace all: the data is the backup's again.
		tap(manual, R.string.txt_dialog_backupGetBackupLocallyTitle);
		// Item 0 of the restore choice is replace all.
		choose(0);
		answer(DialogInterface.BUTTON_POSITIVE);
		List<String> replaced = profileNames(manual);
		assertTrue(replaced.toString(), replaced.contains("Hobbies") && replaced.contains("Travel"));
		assertFalse(replaced.contains("Trips") || replaced.contains("Extra"));
		// The backup was made right after prepareDevice, so replace all brings back its 10
		// profiles, with Travel and Hobbies and without Trips or Extra.
		assertEquals(10, replaced.size());
	}

	@Test
	public void checkAndCorrectReportsWhatItFound() throws Exception {
		Start.prepareDevice();
		Activity list = Start.launchToList();
		shadowOf(list).clickMenuItem(R.id.sincronizar_menuEncabezadoListaPerfiles);
		Activity hub = started(list);

		// The check runs from the hub's menu and reports through the dialog read by checkResult.
		shadowOf(hub).clickMenuItem(R.id.checarYCorregir_menuEncabezadoSincronizacion);
		Start.settle();
		assertEquals(hub.getString(R.string.txt_backup_CYCNoErrorsFound), checkResult(hub));
		// The result dialog is dismissed before the second run so that run shows a fresh one.
		answer(DialogInterface.BUTTON_POSITIVE);

		// A section whose profile is gone.
		int lost = ContentRecordWriter.insertSection(hub, "", "Lost", 1, 999, "", "", "", true);
		shadowOf(hub).clickMenuItem(R.id.checarYCorregir_menuEncabezadoSincronizacion);
		Start.settle();
		assertEquals(hub.getString(R.string.txt_backup_CYCerrorsFoundAndCorrected), checkResult(hub));
		Cursor section = hub.getContentResolver().query(MiPerfilProveedorDeContenido.SECTION_URI,
				new String[]{"_id"}, "_id=" + lost, null, null);
		// The correction removes the section: its id is no longer found.
		assertEquals(0, section.getCount());
		section.close();
	}

	private static String checkResult(Activity hub) {
		// The fragment tagged DialogoRespaldo must be showing; otherwise findFragmentByTag returns
		// null and the cast-and-call throws.
		DialogFragment dialog = (DialogFragment) hub.getFragmentManager().findFragmentByTag("DialogoRespaldo");
		return String.valueOf(shadowOf((AlertDialog) dialog.getDialog()).getMessage());
	}

	@Test
	public void driveBackupUploadsNotifiesAndRestoresOntoAClearedApp() throws Exception {
		Start.prepareDevice();
		NotificationRecorder.texts.clear();
		// Drive files already present are counted so only those uploaded by this test are
		// examined.
		int before = Start.drive.files().size();
		Activity online = openBackupScreen(R.string.txt_backupLayout_onlineButton);
		network(online, true, false);
		List<String> profiles = profileNames(online);
		// Profiles and image names are captured before the backup to compare with what the restore
		// brings back.
		String[] images = files(StoragePaths.PROFILE_IMAGES_DIR);

		tap(online, R.string.txt_backup_createBackupTitle);
		answer(DialogInterface.BUTTON_POSITIVE);
		// Answering the chooser with the device's account starts the upload.
		pickAccount(online);

		List<String> titles = new ArrayList<String>();
		// The sublist from before holds just this backup's uploads, in upload order.
		for (com.google.api.services.drive.model.File file : Start.drive.files().subList(before, Start.drive.files().size())) {
			titles.add(file.getTitle());
		}
		assertTrue(titles.toString(), titles.containsAll(Arrays.asList("ImagesProfiles", "ImagesElements", "content")));
		assertTrue(titles.toString(), titles.containsAll(Arrays.asList(images)));
		// The entry uploaded just before content is the info folder, named with the INFO-1-
		// prefix.
		assertTrue(titles.get(titles.indexOf("content") - 1).startsWith("INFO-1-"));
		List<String> texts = NotificationRecorder.texts;
		// The full-progress notification is the uploading text with both placeholders set to 4,
		// prefixed by 100%.
		assertTrue(texts.toString(), texts.contains("100% " + online.getString(R.string.txt_backup_notificationProcessUploadingFiles)
				.replace("^1", "4").replace("^2", "4")));
		assertEquals(online.getString(R.string.txt_backup_notificationBackupSuccessfulCreated), texts.get(texts.size() - 1));

		// Tapping the end notification opens the profile list.
		NotificationManager notifications = (NotificationManager) online.getSystemService(Context.NOTIFICATION_SERVICE);
		// Sending the first notification's content intent acts as the tap; afterwards the
		// notification is gone.
		shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
		Start.settle();
		Intent opened = lastStarted(online);
		assertEquals(ActividadListaPerfiles.class.getName(), opened.getComponent().getClassName());
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

		// The app's data cleared: no profiles, no images.
		for (String name : profiles) {
			// Profiles are deleted one by one by id, then the whole Images/ folder under BASE_DIR
			// is removed, so the restore starts from nothing.
			ContentRecordWriter.deleteProfile(online, profileId(online, name), true);
		}
		AppUtils.deleteRecursively(StoragePaths.BASE_DIR + "Images/");
		assertTrue(profileNames(online).isEmpty());

		tap(online, R.string.txt_dialog_backupGetBackupTitle);
		// Item 0 of the Drive restore choice is taken, and a second account pick starts the
		// download.
		choose(0);
		answer(DialogInterface.BUTTON_POSITIVE);
		pickAccount(online);

		assertEquals(online.getString(R.string.txt_backup_notificationRestorationSuccessful), texts.get(texts.size() - 1));
		// Same names in the same sorted order as before the data was cleared.
		assertEquals(profiles, profileNames(online));
		assertArrayEquals(images, files(StoragePaths.PROFILE_IMAGES_DIR));
		// Thumbnails are rebuilt under the same file names as the restored images.
		assertArrayEquals(images, files(StoragePaths.PROFILE_THUMBNAILS_DIR));
	}

	@Test
	public void withoutTheNetworkItNeedsNothingIsSent() throws Exception {
		Start.prepareDevice();
		// Counted so the final check shows neither refused job uploaded anything.
		int before = Start.drive.files().size();

		// "Wi-Fi only" (the default) and only mobile data.
		Activity online = openBackupScreen(R.string.txt_backupLayout_onlineButton);
		// Only mobile data is connected, and the default allows only Wi-Fi.
		network(online, false, true);
		tap(online, R.string.txt_backup_createBackupTitle);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(online.getString(R.string.txt_backup_noWifi), ShadowToast.getTextOfLatestToast());
		// The refusal happens before the account chooser, so nothing is started.
		assertEquals(null, lastStarted(online));

		// Any network allowed, and none there.
		PreferenceManager.getDefaultSharedPreferences(online).edit()
				.putBoolean(ActividadPreferencias.sincOnlyWithWiFiPreferencia, false).commit();
		// The preference is committed before this screen is built, so the new screen starts with
		// it.
		online = Robolectric.buildActivity(ActividadSincronizacionEnLinea.class).setup().get();
		network(online, false, false);
		tap(online, R.string.txt_dialog_backupGetBackupTitle);
		// Item 1 of the Drive restore choice.
		choose(1);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(online.getString(R.string.txt_backup_noInternet), ShadowToast.getTextOfLatestToast());
		assertEquals(null, lastStarted(online));

		// Neither refused job added a Drive file.
		assertEquals(before, Start.drive.files().size());
	}
}
