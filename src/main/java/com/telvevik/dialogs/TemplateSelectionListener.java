/*
 * On confirm, sends action code 1 with the owning fragment's selectedGroups, read at click time so
 * it holds toggles made so far, to onActionSelected on ProfileDialogFragment's static
 * dialogListener.
 */
package com.telvevik.dialogs;

import android.content.DialogInterface;

class TemplateSelectionListener implements DialogInterface.OnClickListener {
	
	final ProfileDialogFragment owner;
	
	TemplateSelectionListener(ProfileDialogFragment profileDialogFragment) {
		this.owner = profileDialogFragment;
	}

	@Override
	public void onClick(@SuppressWarnings("unused") DialogInterface dialog, @SuppressWarnings("unused") int id) {
		
		// Mandamos las plantillas seleccionadas a nuestro callback
		ProfileDialogFragment.dialogListener.onActionSelected(1, owner.selectedGroups);
		
	}

}
