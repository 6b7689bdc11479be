/*
 * Cancels the owning ProfileDialogFragment's dialog on any click, ignoring the id, and reports
 * nothing to a listener.
 */
package com.telvevik.dialogs;

import android.content.DialogInterface;

class DismissGroupListener implements DialogInterface.OnClickListener {
	
	final ProfileDialogFragment owner;
	
	DismissGroupListener(ProfileDialogFragment profileDialogFragment) {
		this.owner = profileDialogFragment;
	}

	@Override
	public void onClick(@SuppressWarnings("unused") DialogInterface dialog, int id) {
		owner.getDialog().cancel();
	}

}
