/*
 * Handles the privacy dialog's negative button by cancelling the owning fragment's dialog, and
 * calls nothing on PrivacyDialogListener, so no acceptance is reported.
 */
package com.telvevik.dialogs;

import android.content.DialogInterface;

class CancelPrivacyListener implements DialogInterface.OnClickListener {
	
	/* Referencia al fragment */
	final PrivacyPolicyDialogFragment owner;
	
	CancelPrivacyListener(PrivacyPolicyDialogFragment dialogFragment) {
		this.owner = dialogFragment;
	}

	@Override
	public void onClick(@SuppressWarnings("unused") DialogInterface dialog, @SuppressWarnings("unused") int id) {
		
		owner.getDialog().cancel();
		
	}

}
