/*
 * Seeds three default templates on a background thread and then marks the shared-preferences key
 * tarea_en_curso_estado as 2 on the main thread. The caller must set context between construction
 * and execute.
 */
package com.telvevik.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

class MigrationTask extends AsyncTask<String,Void,Void> {
    final AppUpgrader owner;
    /**
     * Assigned by the caller after construction; while it is null the seeding step does nothing.
     */
    Context context = null;

    MigrationTask(AppUpgrader owner) {
        super();
        this.owner = owner;
    }

    /**
     * The three templates are seeded in order through DefaultContentSeeder, all with the same
     * context.
     */
    protected Void seedTemplates(String... params) {
        if(this.context != null) {
            DefaultContentSeeder.seedToDoTemplate(this.context);
            DefaultContentSeeder.seedShoppingCartTemplate(this.context);
            DefaultContentSeeder.seedTravelTemplate(this.context);
        }

        return null;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onProgressUpdate(Void... values) {
    }

    /**
     * Called from onPostExecute on the main thread, so the state becomes 2 only after seeding has
     * returned.
     */
    protected void onSeedingFinished(Void result) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        preferences.edit().putInt("tarea_en_curso_estado", 2).commit();
    }

    @Override
    protected Void doInBackground(String... params) {
        return this.seedTemplates(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        this.onSeedingFinished(result);
    }
}
