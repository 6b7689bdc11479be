/*
 * Reports the fixed action code 10 to BackupDialogFragment's static listener on click, whatever
 * button index the dialog passes.
 */
package com.telvevik.dialogs;

import android.content.DialogInterface;

class PrimaryActionTenListener implements DialogInterface.OnClickListener {
	
	final BackupDialogFragment owner;
	
	PrimaryActionTenListener(BackupDialogFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		BackupDialogFragment.listener.onActionSelected(10);
	}
}
