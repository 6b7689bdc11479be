/*
 * Sends the click id, a row position for list items or a button constant for buttons, to
 * onProfileImageOption on ProfileDialogFragment's static dialogListener.
 */
package com.telvevik.dialogs;

import android.content.DialogInterface;

class TemplateActionListener implements DialogInterface.OnClickListener {

	
	final ProfileDialogFragment owner;
	
	TemplateActionListener(ProfileDialogFragment profileDialogFragment) {
		this.owner = profileDialogFragment;
	}

	
	@Override
	public void onClick(@SuppressWarnings("unused") DialogInterface dialog, int id) {

		// Notificamos la accion a nuestro callback
		ProfileDialogFragment.dialogListener.onProfileImageOption(id);

	}
	
	

}
