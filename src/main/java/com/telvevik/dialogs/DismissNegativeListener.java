/*
 * Closes the owning ProfileDialogFragment's dialog by cancelling it when clicked; no callback is
 * notified and the button id plays no part.
 */
package com.telvevik.dialogs;

import android.content.DialogInterface;

class DismissNegativeListener implements DialogInterface.OnClickListener {
	
	final ProfileDialogFragment owner;
	
	DismissNegativeListener(ProfileDialogFragment profileDialogFragment) {
		this.owner = profileDialogFragment;
	}

	@Override
	public void onClick(@SuppressWarnings("unused") DialogInterface dialog, @SuppressWarnings("unused") int id) {
		
		// Descartamos el dialogo
		owner.getDialog().cancel();
	}

}
