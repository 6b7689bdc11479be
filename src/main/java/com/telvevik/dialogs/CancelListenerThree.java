/*
 * Cancels the dialog held by the owning BackupDialogFragment whenever its button is clicked, and
 * ignores the button index.
 */
package com.telvevik.dialogs;

import android.content.DialogInterface;

class CancelListenerThree implements DialogInterface.OnClickListener {
	
	final BackupDialogFragment owner;
	
	CancelListenerThree(BackupDialogFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.getDialog().cancel();
	}
}
