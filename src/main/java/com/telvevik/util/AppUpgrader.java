/*
 * Compares the installed app's version code with the one saved in default shared preferences and,
 * on an upgrade from a recorded version, starts background jobs for each version threshold
 * crossed. The constructor runs the check at once, so creating an instance is what triggers the
 * upgrade. The new version code is saved right after the jobs are started, without waiting for
 * them to finish.
 */
package com.telvevik.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

public class AppUpgrader {
    Context appContext;
    private Activity activity;
    private int storedVersionCode;
    private int currentVersionCode;

    public AppUpgrader(Activity activity) {
        this.activity = activity;
        appContext = this.activity.getApplicationContext();
        checkAppVersion();
    }

    // Runs one-off upgrade steps when the installed version is newer than the last recorded one
    private void checkAppVersion() {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.appContext);
        // The default 0 stands for no recorded version.
        this.storedVersionCode = preferences.getInt("version_code_app", 0);

        try {
            PackageInfo packageInfo = this.appContext.getPackageManager().getPackageInfo(this.appContext.getPackageName(), 0);
            this.currentVersionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, nothing runs and the stored code is left unchanged.
            return;
        }

        if (this.currentVersionCode > this.storedVersionCode) {
            // A stored 0 means a fresh install: no upgrade steps run, only the current code is
            // saved.
            if(this.storedVersionCode != 0) {
                runUpgrades();
            }

            // Saving only when the current code is higher means a downgrade or a same-version
            // start leaves the stored code untouched.
            preferences.edit().putInt("version_code_app", this.currentVersionCode).commit();
        }
    }

    private void runUpgrades(){
        // Each threshold runs once per crossing: stored 33 and current 36 start both tasks, stored
        // 35 only the second, stored 36 neither.
        if(this.storedVersionCode < 34 && this.currentVersionCode >= 34) {
            ContactSyncTask contactSyncTask = new ContactSyncTask(this);
            contactSyncTask.execute();
        }

        if(this.storedVersionCode < 36 && this.currentVersionCode >= 36) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.appContext);
            // The in-progress key is set to 1 before seeding starts; MigrationTask sets it to 2
            // once seeding has returned.
            preferences.edit().putInt("tarea_en_curso_estado", 1).commit();
            MigrationTask migrationTask = new MigrationTask(this);
            // The context must be assigned before execute, because the seeding step is skipped
            // when it is null.
            migrationTask.context = this.appContext;
            migrationTask.execute();
        }
    }
}
