/*
 * Negative button of the add measure list (dialog type 15); it cancels the owning fragment's
 * dialog and ignores the button index.
 */
package com.telvevik.dialogs;

import android.content.DialogInterface;

class AddMeasureCancelListener implements DialogInterface.OnClickListener {
	
	final ReminderDialogFragment owner;

	AddMeasureCancelListener(ReminderDialogFragment layerListDialog) {
		this.owner = layerListDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.getDialog().cancel();
	}
}
