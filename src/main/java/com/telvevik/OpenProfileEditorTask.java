package com.telvevik;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

/**
 * Copies the template profiles and then opens ActividadPerfil on the last inserted one, showing a
 * progress dialog meanwhile.
 */
class OpenProfileEditorTask extends AsyncTask< String, Void, Void > {
	final ActividadListaPerfiles activity;
	OpenProfileEditorTask(ActividadListaPerfiles targetActivity) {
		activity = targetActivity;
	}
	/**
	 * Runs on the worker thread and only copies the template's sections.
	 */
	protected Void openProfileEditor(String... params) {
		activity.insertTemplateProfiles();
		return null;
	}
	/**
	 * Closes the dialog that onPreExecute stored on the activity, then opens the editor on the UI
	 * thread. lastInsertedId is read only after insertTemplateProfiles has returned. The editor's
	 * result comes back to the activity with request code 3.
	 */
	protected void onOpenFinished(Void result) {
		activity.progressDialog.dismiss();
		Intent intent = new Intent(
				activity,
				ActividadPerfil.class
		);
		intent.putExtra(
				"PERFIL_ID",
				activity.lastInsertedId
		);
		intent.putExtra(
				"ACTIVIDAD_PADRE",
				1
		);
		intent.putExtra(
				"GRUPOID",
				ActividadListaPerfiles.listType
		);
		intent.putExtra(
				"PERFILES_MODIFICADOS",
				1
		);
		activity.startActivityForResult(intent, 3);
		activity.overridePendingTransition(R.anim.transladar_estatico, 0);
	}
	protected void updateProgress(Void... progress) {
	}
	protected void onPreExecute() {
		activity.progressDialog = ProgressDialog.show(
				activity,
				"",
				activity.getResources().getString(R.string.txt_profileList_copyAndSaveSections)
		);
	}
	@Override
	protected void onProgressUpdate(Void... progress) {
		updateProgress(progress);
	}
	@Override
	protected Void doInBackground(String... params) {
		return openProfileEditor(params);
	}
	@Override
	protected void onPostExecute(Void result) {
		onOpenFinished(result);
	}
}
