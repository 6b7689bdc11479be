/*
 * Cancels the dialog held by the owning BackupDialogFragment whenever its button is clicked, and
 * ignores the button index.
 */
package com.telvevik.dialogs;

import android.content.DialogInterface;

class CancelListenerFour implements DialogInterface.OnClickListener {
	
	final BackupDialogFragment owner;
	
	CancelListenerFour(BackupDialogFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.getDialog().cancel();
	}
}
