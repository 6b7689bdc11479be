/*
 * Cancels the owning ProfileDialogFragment's dialog when its button is clicked, so the cancel path
 * runs; nothing is reported to a listener.
 */
package com.telvevik.dialogs;

import android.content.DialogInterface;

class DismissSectionListener implements DialogInterface.OnClickListener {
	
	final ProfileDialogFragment owner;
	
	DismissSectionListener(ProfileDialogFragment profileDialogFragment) {
		this.owner = profileDialogFragment;
	}

	@Override
	public void onClick(@SuppressWarnings("unused") DialogInterface dialog, @SuppressWarnings("unused") int id) {
		
		// Descartamos el dialogo
		owner.getDialog().cancel();
	}

}
