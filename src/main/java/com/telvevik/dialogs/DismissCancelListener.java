/*
 * Cancels the owning ProfileDialogFragment's dialog on click; the dialog and id arguments are
 * ignored and no result is sent to a listener.
 */
package com.telvevik.dialogs;

import android.content.DialogInterface;

class DismissCancelListener implements DialogInterface.OnClickListener {
	
	final ProfileDialogFragment owner;
	
	DismissCancelListener(ProfileDialogFragment profileDialogFragment) {
		this.owner = profileDialogFragment;
	}

	@Override
	public void onClick(@SuppressWarnings("unused") DialogInterface dialog, @SuppressWarnings("unused") int id) {
		
		// Cancelamos el dialogo
		owner.getDialog().cancel();
		
	}

}
