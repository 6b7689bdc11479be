/*
 * Closes the owning ProfileDialogFragment's dialog through cancel() when its button is pressed, so
 * any cancel listener on the dialog runs too.
 */
package com.telvevik.dialogs;

import android.content.DialogInterface;

class DismissButtonListener implements DialogInterface.OnClickListener {
	
	final ProfileDialogFragment owner;
	
	DismissButtonListener(ProfileDialogFragment profileDialogFragment) {
		this.owner = profileDialogFragment;
	}

	@Override
	public void onClick(@SuppressWarnings("unused") DialogInterface dialog, @SuppressWarnings("unused") int which) {

		// Descartamos el dialogo
		owner.getDialog().cancel();

	}

}
