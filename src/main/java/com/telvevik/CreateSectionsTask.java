/*
 * Copies sections from chosen template profiles into the profile being edited, on a worker thread,
 * and then opens the first copied section. onPreExecute puts a progress dialog on the activity,
 * doInBackground runs createSections, and onSectionsCreated closes the dialog from onPostExecute.
 * The caller must set selectedSections and position before execute: entry 0 asks for one new
 * category, and later entries pick templates. The static ObjectManager.currentProfile points at
 * each template while it loads and is set back to the edited profile at the end.
 */
package com.telvevik;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.telvevik.model.ObjectManager;
import com.telvevik.model.Profile2;
import com.telvevik.model.Section;
import com.telvevik.proveedordecontenido.ContentRecordWriter;
import com.telvevik.util.DefaultContentSeeder;

class CreateSectionsTask extends AsyncTask< String, Void, Void > {
	final ActividadPerfil activity;
	boolean[] selectedSections;
	/**
	 * Number of names filled in at the front of emptyTemplateNames.
	 */
	int emptyCount = 0;
	String[] emptyTemplateNames;
	int firstNewIndex = -1;
	/**
	 * Last used section position; each new category or section takes the next one. For example,
	 * starting at 4 with the category and a two-section template selected, they get 5, 6 and 7.
	 */
	int position;
	CreateSectionsTask(ActividadPerfil targetActivity) {
		activity = targetActivity;
	}
	protected Void createSections(String... params) {
		activity.cargarPerfil();
		if (selectedSections[0]) {
			position++;
			DefaultContentSeeder.createCategory(position, activity.perfilId, activity.getApplicationContext());
			activity.registrarEvento(
					"Menu Item",
					"Save",
					"Add single section"
			);
		}
		String[] emptyTemplateNamesTemp = new String[selectedSections.length];
		Profile2 profileToEdit = ActividadPerfil.perfilActual;
		// The 1-based index the first copied section will have, e.g. 4 when the profile holds 3
		// sections; onSectionsCreated opens it.
		firstNewIndex = profileToEdit.countSections() + 1;
		ActividadPerfil.perfilActual.setFlagged(false);
		for (int i = 1; i < selectedSections.length; i++) {
			if (selectedSections[i]) {
				// Entry i copies from specialProfileIndex.getProfileAt(i).
				Profile2 template = ObjectManager.specialProfileIndex.getProfileAt(i);
				if (!template.isFlagged()) {
					ObjectManager.currentProfile = template;
					ObjectManager.loadSectionsOfProfile(activity.getApplicationContext(), template.getId());
					// The load can leave a different object in currentProfile, so the template is
					// read back from there.
					template = ObjectManager.currentProfile;
				}
				// A template opened before has its sections but not their lists, so the lists and
				// items of every section not yet loaded are read for all of them.
				ObjectManager.loadListsOfSections(activity.getApplicationContext(), template, true);
				int sectionsCount = template.countSections();
				// Templates with no sections are only noted for a toast. emptyTemplateNamesTemp is as
				// long as selectedSections, and at most one name is added per entry, so emptyCount
				// cannot run past it.
				if (sectionsCount == 0) {
					emptyTemplateNamesTemp[emptyCount++] = template.getFirstName();
				} else {
					// Template sections are numbered from 1 to sectionsCount.
					for (int j = 1; j <= sectionsCount; j++) {
						Section currentSection = template.getSection(j);
						String sectionName = currentSection.getName();
						position++;
						int sectionId = ContentRecordWriter.insertSection(
								activity.getApplicationContext(),
								"",
								sectionName,
								position,
								profileToEdit.getId(),
								"",
								"",
								"",
								true
						);
						// Pairs the new row id with the template section it was copied from.
						activity.guardarSeccion(sectionId, currentSection);
						activity.registrarEvento(
								"Menu Item",
								"Save",
								"Add single section"
						);
					}
				}
			}
		}
		// Only the first emptyCount entries are filled; the rest stay null and are never read.
		emptyTemplateNames = emptyTemplateNamesTemp;
		// Points the shared current profile back at the edited profile and reloads it, so
		// perfilActual lists the new sections before the UI thread reads it.
		ObjectManager.currentProfile = profileToEdit;
		ObjectManager.loadSectionsOfProfile(activity.getApplicationContext(), profileToEdit.getId());
		ActividadPerfil.perfilActual = ObjectManager.currentProfile;
		activity.guardarPosicionesSecciones();
		activity.crearPerfilPorDefecto();
		return null;
	}
	protected void onSectionsCreated(Void result) {
		activity.progressDialog.dismiss();
		activity.registrarEvento(
				"Menu Item",
				"Save",
				"Add sections"
		);
		for (int i = 0; i < emptyCount; i++) {
			activity.mostrarMensaje(
					activity.getResources().getString(R.string.txt_profile_emptyTemplate).replace("^1", emptyTemplateNames[i])
			);
		}
		// Opens a section only when the reloaded profile reaches firstNewIndex; with 3 sections
		// before and nothing added, 3 < 4 and nothing opens.
		if (ActividadPerfil.perfilActual.countSections() >= firstNewIndex) {
			activity.abrirSeccion(
					ActividadPerfil.perfilActual.getSection(firstNewIndex).getId()
			);
		}
	}
	protected void updateProgress(Void... progress) {
	}
	protected void onPreExecute() {
		// A nonzero task state appends the waiting text to the message.
		if (activity.obtenerEstadoTarea() == 0) {
			activity.progressDialog = ProgressDialog.show(
					activity,
					"",
					activity.getResources().getString(R.string.txt_profile_creatingSections)
			);
		} else {
			activity.progressDialog = ProgressDialog.show(
					activity,
					"",
					activity.getResources().getString(R.string.txt_profile_creatingSections) + activity.getResources().getString(R.string.txt_profile_creatingSectionsWaiting)
			);
		}
	}
	@Override
	protected void onProgressUpdate(Void... progress) {
		updateProgress(progress);
	}
	/**
	 * Runs on the worker thread; onPostExecute runs later on the UI thread, which is where the
	 * dialog and toasts are handled.
	 */
	@Override
	protected Void doInBackground(String... params) {
		return createSections(params);
	}
	@Override
	protected void onPostExecute(Void result) {
		onSectionsCreated(result);
	}
}
