/*
 * Passes the click id, the row position for a list item or a button constant for a button, to
 * onProfileImageSource on ProfileDialogFragment's static dialogListener.
 */
package com.telvevik.dialogs;

import android.content.DialogInterface;

class ProfileActionListener implements DialogInterface.OnClickListener {

	final ProfileDialogFragment owner;
	
	ProfileActionListener(ProfileDialogFragment profileDialogFragment) {
		this.owner = profileDialogFragment;
	}

	@Override
	public void onClick(@SuppressWarnings("unused") DialogInterface dialog, int id) {
		
		// Notificamos la accion a nuestro callback
		ProfileDialogFragment.dialogListener.onProfileImageSource(id);

	}
	
	

}
