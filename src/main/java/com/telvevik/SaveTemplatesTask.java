/*
 * Seeds the built-in templates the user ticked, on a worker thread under a saving dialog, then
 * restarts the list activity. selectedTemplates must be set before execute and hold at least 20
 * entries; each selected index seeds one fixed template and logs one event. onPreExecute stores
 * the dialog on the activity, and onSaveFinished dismisses it before logging the batch and
 * restarting.
 */
package com.telvevik;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.telvevik.util.DefaultContentSeeder;

class SaveTemplatesTask extends AsyncTask< String, Void, Void > {
	/**
	 * The index order is fixed by the checks in saveTemplates, e.g. 0 about, 1 places, 19 home
	 * bathroom; whoever fills the array must use that same order.
	 */
	boolean[] selectedTemplates;
	final ActividadListaPerfiles activity;
	SaveTemplatesTask(ActividadListaPerfiles targetActivity) {
		activity = targetActivity;
	}
	/**
	 * Each selected index seeds its own template, so ticking both 1 and 2 writes the base places
	 * template and the extended one. Every seeding logs the same event label, so tracking counts
	 * templates but not which ones. templateNames is not read.
	 */
	protected Void saveTemplates(String... templateNames) {
		// Checks run in index order, so templates are created in that order whatever order they
		// were ticked in.
		if (selectedTemplates[0]) {
			DefaultContentSeeder.seedAboutTemplate(activity.getApplicationContext());
			activity.trackEvent(
					activity.analyticsScreen,
					"UI",
					"Save",
					"Add single app's template"
				);
		}
		if (selectedTemplates[1]) {
			DefaultContentSeeder.seedPlacesTemplate(activity.getApplicationContext());
			activity.trackEvent(
					activity.analyticsScreen,
					"UI",
					"Save",
					"Add single app's template"
				);
		}
		// Extended variants sit right after their base template, at 2, 6, 8, 10 and 15.
		if (selectedTemplates[2]) {
			DefaultContentSeeder.seedPlacesExtendedTemplate(activity.getApplicationContext());
			activity.trackEvent(
					activity.analyticsScreen,
					"UI",
					"Save",
					"Add single app's template"
				);
		}
		if (selectedTemplates[3]) {
			DefaultContentSeeder.seedEducationAndOccupationTemplate(activity.getApplicationContext());
			activity.trackEvent(
					activity.analyticsScreen,
					"UI",
					"Save",
					"Add single app's template"
				);
		}
		if (selectedTemplates[4]) {
			DefaultContentSeeder.seedFearsAndAllergiesTemplate(activity.getApplicationContext());
			activity.trackEvent(
					activity.analyticsScreen,
					"UI",
					"Save",
					"Add single app's template"
				);
		}
		if (selectedTemplates[5]) {
			DefaultContentSeeder.seedPresentsTemplate(activity.getApplicationContext());
			activity.trackEvent(
					activity.analyticsScreen,
					"UI",
					"Save",
					"Add single app's template"
				);
		}
		if (selectedTemplates[6]) {
			DefaultContentSeeder.seedPresentsExtendedTemplate(activity.getApplicationContext());
			activity.trackEvent(
					activity.analyticsScreen,
					"UI",
					"Save",
					"Add single app's template"
				);
		}
		if (selectedTemplates[7]) {
			DefaultContentSeeder.seedFoodAndDrinksTemplate(activity.getApplicationContext());
			activity.trackEvent(
					activity.analyticsScreen,
					"UI",
					"Save",
					"Add single app's template"
				);
		}
		if (selectedTemplates[8]) {
			DefaultContentSeeder.seedFoodAndDrinksExtendedTemplate(activity.getApplicationContext());
			activity.trackEvent(
					activity.analyticsScreen,
					"UI",
					"Save",
					"Add single app's template"
				);
		}
		if (selectedTemplates[9]) {
			DefaultContentSeeder.seedEntertainmentTemplate(activity.getApplicationContext());
			activity.trackEvent(
					activity.analyticsScreen,
					"UI",
					"Save",
					"Add single app's template"
				);
		}
		if (selectedTemplates[10]) {
			DefaultContentSeeder.seedEntertainmentExtendedTemplate(activity.getApplicationContext());
			activity.trackEvent(
					activity.analyticsScreen,
					"UI",
					"Save",
					"Add single app's template"
				);
		}
		if (selectedTemplates[11]) {
			DefaultContentSeeder.seedHobbiesTemplate(activity.getApplicationContext());
			activity.trackEvent(
					activity.analyticsScreen,
					"UI",
					"Save",
					"Add single app's template"
				);
		}
		if (selectedTemplates[12]) {
			DefaultContentSeeder.seedLikesAndDislikesTemplate(activity.getApplicationContext());
			activity.trackEvent(
					activity.analyticsScreen,
					"UI",
					"Save",
					"Add single app's template"
				);
		}
		if (selectedTemplates[13]) {
			DefaultContentSeeder.seedDatesTemplate(activity.getApplicationContext());
			activity.trackEvent(
					activity.analyticsScreen,
					"UI",
					"Save",
					"Add single app's template"
				);
		}
		if (selectedTemplates[14]) {
			DefaultContentSeeder.seedPeopleTemplate(activity.getApplicationContext());
			activity.trackEvent(
					activity.analyticsScreen,
					"UI",
					"Save",
					"Add single app's template"
				);
		}
		if (selectedTemplates[15]) {
			DefaultContentSeeder.seedPeopleExtendedTemplate(activity.getApplicationContext());
			activity.trackEvent(
					activity.analyticsScreen,
					"UI",
					"Save",
					"Add single app's template"
				);
		}
		if (selectedTemplates[16]) {
			DefaultContentSeeder.seedMeasuresTemplate(activity.getApplicationContext());
			activity.trackEvent(
					activity.analyticsScreen,
					"UI",
					"Save",
					"Add single app's template"
				);
		}
		// Indices 17 to 19 seed the home template and its room and bathroom variants as three
		// separate templates.
		if (selectedTemplates[17]) {
			DefaultContentSeeder.seedHomeTemplate(activity.getApplicationContext());
			activity.trackEvent(
					activity.analyticsScreen,
					"UI",
					"Save",
					"Add single app's template"
				);
		}
		if (selectedTemplates[18]) {
			DefaultContentSeeder.seedHomeRoomTemplate(activity.getApplicationContext());
			activity.trackEvent(
					activity.analyticsScreen,
					"UI",
					"Save",
					"Add single app's template"
				);
		}
		if (selectedTemplates[19]) {
			DefaultContentSeeder.seedHomeBathroomTemplate(activity.getApplicationContext());
			activity.trackEvent(
					activity.analyticsScreen,
					"UI",
					"Save",
					"Add single app's template"
				);
		}
		// onSaveFinished runs only after every seeding call here has returned.
		return null;
	}
	protected void onSaveFinished(Void result) {
		// The dialog was stored on the activity by onPreExecute; it is closed before the batch
		// event and the restart.
		activity.progressDialog.dismiss();
		activity.trackEvent(
				activity.analyticsScreen,
				"UI",
				"Save",
				"Add app's templates"
		);
		activity.restartActivity();
	}
	protected void updateProgress(Void... progress) {
	}
	protected void onPreExecute() {
		// Shown on the UI thread before doInBackground starts.
		activity.progressDialog = ProgressDialog.show(
				activity,
				"",
				activity.getResources().getString(R.string.txt_general_saving)
		);
	}
	@Override
	protected void onProgressUpdate(Void... progress) {
		updateProgress(progress);
	}
	@Override
	protected Void doInBackground(String... templateNames) {
		return saveTemplates(templateNames);
	}
	@Override
	protected void onPostExecute(Void result) {
		onSaveFinished(result);
	}
}
