/*
 * Checks the rules under the backup jobs: how a local restore by merge or by replace all treats
 * sections, texts and groups, which missing folder or file stops a file restore, and that a Drive
 * backup whose sign-in fails leaves the task state, notifications and Drive untouched. UI steps
 * reuse BackupJobsTest's static helpers. Rows are read through the content provider as "id:value"
 * strings, so an id and its value are compared together. Every test begins with
 * Start.prepareDevice().
 */
package com.telvevik.backup;

import static com.telvevik.backup.BackupJobsTest.answer;
import static com.telvevik.backup.BackupJobsTest.choose;
import static com.telvevik.backup.BackupJobsTest.lastStarted;
import static com.telvevik.backup.BackupJobsTest.openBackupScreen;
import static com.telvevik.backup.BackupJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.telvevik.R;
import com.telvevik.Start;
import com.telvevik.proveedordecontenido.ContentRecordWriter;
import com.telvevik.proveedordecontenido.MiPerfilProveedorDeContenido;
import com.telvevik.util.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The rules and the refusals that the backup jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class BackupRulesTest {

	/** "id:value" of each row, by id. */
	private static List<String> rows(Activity activity, Uri uri, String column, String where) {
		List<String> rows = new ArrayList<String>();
		// Rows come sorted by _id; both columns are read as strings, e.g. id 7 with value Kin
		// gives "7:Kin".
		Cursor cursor = activity.getContentResolver().query(uri, new String[]{"_id", column}, where, null, "_id ASC");
		while (cursor.moveToNext()) {
			rows.add(cursor.getString(0) + ":" + cursor.getString(1));
		}
		cursor.close();
		return rows;
	}

	/** The group names, by id. */
	private static String groups(Activity activity) {
		List<String> names = new ArrayList<String>();
		for (String row : rows(activity, MiPerfilProveedorDeContenido.GROUP_URI, "group_name", null)) {
			// The part after the colon is kept, so the names come out in id order.
			names.add(row.split(":")[1]);
		}
		return names.toString();
	}

	private static int id(String row) {
		// Parses the part before the first colon, e.g. "12:Family" gives 12.
		return Integer.parseInt(row.split(":")[0]);
	}

	/**
	 * kind is the position in the restore choice list: 0 replace all, 1 merge.
	 */
	private static void restore(Activity manual, int kind) throws Exception {
		tap(manual, R.string.txt_dialog_backupGetBackupLocallyTitle);
		choose(kind);
		answer(DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void restoreRulesHoldForSectionsTextsAndGroups() throws Exception {
		Start.prepareDevice();
		Activity manual = openBackupScreen(R.string.txt_backupLayout_manualButton);
		// The texts are queried through TEXT_ITEM_URI with /0 appended; each query passes its own
		// where clause, "1=1" selecting all rows.
		Uri texts = Uri.parse(MiPerfilProveedorDeContenido.TEXT_ITEM_URI + "/0");
		List<String> sections = rows(manual, MiPerfilProveedorDeContenido.SECTION_URI, "section", null);
		// The first text by id is the one changed after the backup.
		String text = rows(manual, texts, "text", "1=1").get(0);
		List<String> groupRows = rows(manual, MiPerfilProveedorDeContenido.GROUP_URI, "group_name", null);
		tap(manual, R.string.txt_backup_createBackupTitle);
		answer(DialogInterface.BUTTON_POSITIVE);

		// These four changes come after the backup, so the backup still holds the old values.
		ContentRecordWriter.deleteSection(manual, id(sections.get(0)), true);
		ContentRecordWriter.updateText(manual, id(text), "Changed", "", "", true);
		ContentRecordWriter.updateGroupName(manual, id(groupRows.get(0)), "Kin", "", true);
		ContentRecordWriter.deleteGroup(manual, id(groupRows.get(1)), true);

		// Merge: deleted rows come back, newer local changes stay.
		restore(manual, 1);
		// Merge brings back the deleted section: the count equals the one before the backup.
		assertEquals(sections.size(), rows(manual, MiPerfilProveedorDeContenido.SECTION_URI, "section", null).size());
		// The local text change survives the merge.
		assertEquals(id(text) + ":Changed", rows(manual, texts, "text", "_id=" + id(text)).get(0));
		// The renamed first group keeps its new name Kin, and the deleted second group, Friends,
		// returns.
		assertEquals("[Kin, Friends]", groups(manual));

		// Replace all: the backup wins every difference.
		restore(manual, 0);
		assertEquals(text, rows(manual, texts, "text", "_id=" + id(text)).get(0));
		// Replace all gives the first group its backed-up name, Family, again.
		assertEquals("[Family, Friends]", groups(manual));
		assertEquals(sections.size(), rows(manual, MiPerfilProveedorDeContenido.SECTION_URI, "section", null).size());
	}

	@Test
	public void fileRestoreNeedsTheBackupFolderItsInfoFolderAndItsContent() throws Exception {
		Start.prepareDevice();
		Activity manual = openBackupScreen(R.string.txt_backupLayout_manualButton);

		// Without the backup root folder the restore stops at once with a toast naming
		// Sufler-Backup/.
		tap(manual, R.string.txt_dialog_backupGetBackupLocallyTitle);
		assertEquals(manual.getString(R.string.txt_backup_checkDirectoryBackupExists).replace("^1", "Sufler-Backup/"),
				ShadowToast.getTextOfLatestToast());

		File info = new File(StoragePaths.BACKUP_ROOT_DIR, "INFO-1-0001-0002");
		// Only the root is created here, so the next attempt fails on the missing info folder.
		new File(StoragePaths.BACKUP_ROOT_DIR).mkdirs();
		tap(manual, R.string.txt_dialog_backupGetBackupLocallyTitle);
		assertEquals(manual.getString(R.string.txt_backup_checkDirectoryInfoExists), ShadowToast.getTextOfLatestToast());

		// With the info folder present but no content file inside, the third attempt fails on that
		// file.
		info.mkdirs();
		tap(manual, R.string.txt_dialog_backupGetBackupLocallyTitle);
		assertEquals(manual.getString(R.string.txt_backup_checkFileContentExists).replace("^1", "content"),
				ShadowToast.getTextOfLatestToast());
		// None of the three refusals started another screen.
		assertEquals(null, lastStarted(manual));
	}

	@Test
	public void driveBackupThatCannotSignInLeavesNoTaskAndSendsNothing() throws Exception {
		Start.prepareDevice();
		int before = Start.drive.files().size();
		Activity online = openBackupScreen(R.string.txt_backupLayout_onlineButton);
		BackupJobsTest.network(online, true, false);
		// Task state before either attempt; -1 when the key is absent.
		int state = PreferenceManager.getDefaultSharedPreferences(online).getInt("tarea_en_curso_estado", -1);

		// The account chooser closed without an account.
		tap(online, R.string.txt_backup_createBackupTitle);
		answer(DialogInterface.BUTTON_POSITIVE);
		// A cancelled chooser returns no account.
		shadowOf(online).receiveResult(lastStarted(online), Activity.RESULT_CANCELED, null);
		Start.settle();

		// An account the device doesn't hold: no token.
		tap(online, R.string.txt_backup_createBackupTitle);
		answer(DialogInterface.BUTTON_POSITIVE);
		// An account name the device holds no account for, so no token can be had.
		shadowOf(online).receiveResult(lastStarted(online), Activity.RESULT_OK,
				new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "stranger@gmail.com"));
		Start.settle();

		// Neither failed sign-in changed the stored task state, posted a notification or uploaded
		// a file.
		assertEquals(state, PreferenceManager.getDefaultSharedPreferences(online).getInt("tarea_en_curso_estado", -1));
		assertTrue(shadowOf((NotificationManager) online.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
		assertEquals(before, Start.drive.files().size());
	}
}
