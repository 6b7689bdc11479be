/*
 * Negative button of the delete element prompt (dialog type 11); it cancels the owner's dialog and
 * ignores the button index.
 */
package com.telvevik.dialogs;

import android.content.DialogInterface;

class DeleteElementCancelListener implements DialogInterface.OnClickListener {
	
	final ReminderDialogFragment owner;

	DeleteElementCancelListener(ReminderDialogFragment layerListDialog) {
		this.owner = layerListDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.getDialog().cancel();
	}
}
