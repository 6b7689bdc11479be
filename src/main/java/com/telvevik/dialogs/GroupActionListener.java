/*
 * Forwards the click id to moveSectionAfter on ProfileDialogFragment's static dialogListener; id
 * is the row position for a list item, e.g. 0 for the first, or a negative button constant for a
 * button.
 */
package com.telvevik.dialogs;

import android.content.DialogInterface;

class GroupActionListener implements DialogInterface.OnClickListener {

	final ProfileDialogFragment owner;
	
	GroupActionListener(ProfileDialogFragment profileDialogFragment) {
		this.owner = profileDialogFragment;
	}

	
	@Override
	public void onClick(@SuppressWarnings("unused") DialogInterface dialog, int id) {

		// Notificamos la accion a nuestro callback
		ProfileDialogFragment.dialogListener.moveSectionAfter(id);

	}
	
	

}
