/*
 * Runs ServicioAdaptadorDeSincronizacionDeContactos.syncContacts on a worker thread from the
 * profile screen; profileIds are passed through but never read. No dialog is shown, and nothing
 * happens on completion.
 */
package com.telvevik;

import android.os.AsyncTask;

import com.telvevik.contactos.ServicioAdaptadorDeSincronizacionDeContactos;

public class SyncContactsProfileTask extends AsyncTask< String, Void, Void > {
	final ActividadPerfil activity;
	public SyncContactsProfileTask(ActividadPerfil targetActivity) {
		activity = targetActivity;
	}
	protected Void syncContacts(String... profileIds) {
		ServicioAdaptadorDeSincronizacionDeContactos.syncContacts(activity.getApplicationContext());
		return null;
	}
	/**
	 * Empty: nothing on the UI thread waits for the sync to finish.
	 */
	protected void onSyncFinished(Void result) {
	}
	protected void updateProgress(Void... progress) {
	}
	protected void onPreExecute() {
		//Nada
	}
	@Override
	protected void onProgressUpdate(Void... progress) {
		updateProgress(progress);
	}
	@Override
	protected Void doInBackground(String... profileIds) {
		return syncContacts(profileIds);
	}
	@Override
	protected void onPostExecute(Void result) {
		onSyncFinished(result);
	}
}
