package com.telvevik.dialogs;

import android.content.DialogInterface;

class MoveListAfterAltItemListener implements DialogInterface.OnClickListener {
	
	final ReminderDialogFragment owner;

	MoveListAfterAltItemListener(ReminderDialogFragment layerListDialog) {
		this.owner = layerListDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// This is the same list as type 8, but the index goes to moveElementAfter.
		ReminderDialogFragment.resultListener.moveElementAfter(which);
	}
}
