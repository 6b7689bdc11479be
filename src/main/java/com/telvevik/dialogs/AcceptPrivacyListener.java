/*
 * Handles the privacy dialog's accept button by reporting action code 1 to the static listener
 * that PrivacyPolicyDialogFragment's newInstance or onAttach last stored.
 */
package com.telvevik.dialogs;

import android.content.DialogInterface;

class AcceptPrivacyListener implements DialogInterface.OnClickListener {
	
	/* Referencia al fragment */
	final PrivacyPolicyDialogFragment owner;
	
	AcceptPrivacyListener(PrivacyPolicyDialogFragment dialogFragment) {
		this.owner = dialogFragment;
	}

	@Override
	public void onClick(@SuppressWarnings("unused") DialogInterface dialog, @SuppressWarnings("unused") int id) {
		PrivacyPolicyDialogFragment.listener.onPrivacyAccepted(1);
		
		
	}

}
