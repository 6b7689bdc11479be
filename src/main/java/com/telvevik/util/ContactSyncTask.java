/*
 * Runs the contact synchronization of ServicioAdaptadorDeSincronizacionDeContactos on an AsyncTask
 * background thread, using the application context reached through the owning AppUpgrader. The
 * result hook called from onPostExecute is empty.
 */
package com.telvevik.util;

import android.os.AsyncTask;

import com.telvevik.contactos.ServicioAdaptadorDeSincronizacionDeContactos;

class ContactSyncTask extends AsyncTask<String,Void,Void> {
    final AppUpgrader owner;

    ContactSyncTask(AppUpgrader owner) {
        super();
        this.owner = owner;
    }

    protected Void syncContacts(String... params) {
        ServicioAdaptadorDeSincronizacionDeContactos.syncContacts(this.owner.appContext.getApplicationContext());
        return null;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onProgressUpdate(Void... values) {
    }

    protected void onSyncFinished(Void result) {
    }

    @Override
    protected Void doInBackground(String... params) {
        // The background step delegates to syncContacts; params are passed along but not read.
        return this.syncContacts(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        this.onSyncFinished(result);
    }
}
