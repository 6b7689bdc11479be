/*
 * Reports action code 9 with a null selection array to onActionSelected on ProfileDialogFragment's
 * static dialogListener on any click, regardless of which button or item fired it.
 */
package com.telvevik.dialogs;

import android.content.DialogInterface;

class PersonCreateListener implements DialogInterface.OnClickListener {

	final ProfileDialogFragment owner;
	
	PersonCreateListener(ProfileDialogFragment profileDialogFragment) {
		this.owner = profileDialogFragment;
	}

	
	@Override
	public void onClick(@SuppressWarnings("unused") DialogInterface dialog, @SuppressWarnings("unused") int id) {

		// Notificamos la accion a nuestro callback
		ProfileDialogFragment.dialogListener.onActionSelected(9, null);
		
	}
	
	

}
