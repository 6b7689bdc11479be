/*
 * Cancels the owning ProfileDialogFragment's dialog on click, whatever button fired it, and
 * reports nothing to any listener.
 */
package com.telvevik.dialogs;

import android.content.DialogInterface;

class DismissActionListener implements DialogInterface.OnClickListener {
	
	final ProfileDialogFragment owner;
	
	DismissActionListener(ProfileDialogFragment profileDialogFragment) {
		this.owner = profileDialogFragment;
	}

	@Override
	public void onClick(@SuppressWarnings("unused") DialogInterface dialog, @SuppressWarnings("unused") int which) {
		// cancel() rather than dismiss(), so any cancel listener set on the dialog also runs.
		owner.getDialog().cancel();
	}

}
