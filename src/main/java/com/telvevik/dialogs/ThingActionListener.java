/*
 * Calls onProfileAction(12) on ProfileDialogFragment's static dialogListener for any click; the
 * fixed code is sent no matter which button or list row was tapped.
 */
package com.telvevik.dialogs;

import android.content.DialogInterface;

class ThingActionListener implements DialogInterface.OnClickListener {

	final ProfileDialogFragment owner;
	
	ThingActionListener(ProfileDialogFragment profileDialogFragment) {
		this.owner = profileDialogFragment;
	}

	
	@Override
	public void onClick(@SuppressWarnings("unused") DialogInterface dialog, @SuppressWarnings("unused") int id) {

		// Notificamos la accion a nuestro callback
		ProfileDialogFragment.dialogListener.onProfileAction(12);

	}
	
	

}
