/*
 * Yes button of the delete section prompt. It reports code 5, the same value as the dialog type
 * that installs it, with a null payload.
 */
package com.telvevik.dialogs;

import android.content.DialogInterface;

class DeleteSectionConfirmListener implements DialogInterface.OnClickListener {
	
	final ReminderDialogFragment owner;

	DeleteSectionConfirmListener(ReminderDialogFragment layerListDialog) {
		this.owner = layerListDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ReminderDialogFragment.resultListener.onDialogConfirmed(5, null);				
	}
}
