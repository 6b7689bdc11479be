/*
 * Deletes the activity's current profile in the background: the provider row at
 * PROFILE_URI/perfilId goes first, then the contact that has perfilId as its remote id. No dialog
 * is shown, and onPostExecute only logs the deletion.
 */
package com.telvevik;

import android.net.Uri;
import android.os.AsyncTask;

import com.telvevik.contactos.ServicioAdaptadorDeSincronizacionDeContactos;
import com.telvevik.proveedordecontenido.MiPerfilProveedorDeContenido;

class DeleteCurrentProfileTask extends AsyncTask< String, Void, Void > {
	final ActividadPerfil activity;
	DeleteCurrentProfileTask(ActividadPerfil targetActivity) {
		activity = targetActivity;
	}
	protected Void deleteProfile(String... params) {
		// For example, perfilId 12 gives PROFILE_URI + "/12"; the delete passes no selection, so
		// only the URI narrows it.
		Uri profileUri = Uri.parse(MiPerfilProveedorDeContenido.PROFILE_URI + "/" + activity.perfilId);
		activity.getContentResolver()
			.delete(profileUri, null, null);
		ServicioAdaptadorDeSincronizacionDeContactos.removeContactByRemoteId(activity.perfilId, activity.getApplicationContext());
		return null;
	}
	protected void onDeleteFinished(Void result) {
		activity.registrarEvento(
				"Menu Item",
				"Save",
				"Delete profile"
		);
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
