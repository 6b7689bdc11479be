/*
 * Yes button of the delete element prompt. It reports code 11, the same value as the dialog type
 * that installs it, with a null payload.
 */
package com.telvevik.dialogs;

import android.content.DialogInterface;

class DeleteElementConfirmListener implements DialogInterface.OnClickListener {
	
	final ReminderDialogFragment owner;

	DeleteElementConfirmListener(ReminderDialogFragment layerListDialog) {
		this.owner = layerListDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ReminderDialogFragment.resultListener.onDialogConfirmed(11, null);
	}
}
