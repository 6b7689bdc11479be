/*
 * Yes button of the delete list prompt. It reports code 10, the same value as the dialog type that
 * installs it, with a null payload.
 */
package com.telvevik.dialogs;

import android.content.DialogInterface;

class DeleteListConfirmListener implements DialogInterface.OnClickListener {
	
	final ReminderDialogFragment owner;

	DeleteListConfirmListener(ReminderDialogFragment layerListDialog) {
		this.owner = layerListDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ReminderDialogFragment.resultListener.onDialogConfirmed(10, null);
	}
}
