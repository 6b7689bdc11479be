/*
 * Forwards the tapped list position unchanged to onItemSelected on BackupDialogFragment's static
 * listener, not on the owner instance.
 */
package com.telvevik.dialogs;

import android.content.DialogInterface;

class ItemSelectListener implements DialogInterface.OnClickListener {
	
	final BackupDialogFragment owner;
	
	ItemSelectListener(BackupDialogFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		BackupDialogFragment.listener.onItemSelected(which);
	}
}
