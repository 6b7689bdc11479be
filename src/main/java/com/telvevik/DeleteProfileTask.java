/*
 * Deletes the profile chosen in the profile list on a worker thread, using the pendingProfileUri
 * and selectedProfileId that the activity holds, so both must be set before execute. Once both
 * deletes return, onDeleteFinished logs the event under the activity's current analytics screen
 * and refreshes the drawer on the UI thread.
 */
package com.telvevik;

import android.os.AsyncTask;

import com.telvevik.contactos.ServicioAdaptadorDeSincronizacionDeContactos;

class DeleteProfileTask extends AsyncTask< String, Void, Void > {
	final ActividadListaPerfiles activity;
	DeleteProfileTask(ActividadListaPerfiles targetActivity) {
		activity = targetActivity;
	}
	/**
	 * params is not read. The provider row goes first, then the contact with the matching remote
	 * id.
	 */
	protected Void deleteProfile(String... params) {
		activity.getContentResolver().delete(activity.pendingProfileUri, null, null);
		ServicioAdaptadorDeSincronizacionDeContactos.removeContactByRemoteId(activity.selectedProfileId, activity.getApplicationContext());
		return null;
	}
	protected void onDeleteFinished(Void result) {
		activity.trackEvent(
				activity.analyticsScreen,
				"Context Menu",
				"Save",
				"Delete profile"
		);
		activity.refreshDrawer();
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
	protected Void doInBackground(String... params) {
		return deleteProfile(params);
	}
	@Override
	protected void onPostExecute(Void result) {
		onDeleteFinished(result);
	}
}
