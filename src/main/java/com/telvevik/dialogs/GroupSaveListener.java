/*
 * Save button of the group picker (dialog type 2). It sends code 2 and the owner's checkedItems
 * array, one flag per listed group, to onDialogConfirmed.
 */
package com.telvevik.dialogs;

import android.content.DialogInterface;

class GroupSaveListener implements DialogInterface.OnClickListener {
	
	final ReminderDialogFragment owner;

	GroupSaveListener(ReminderDialogFragment layerListDialog) {
		this.owner = layerListDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ReminderDialogFragment.resultListener.onDialogConfirmed(2, owner.checkedItems);		
	}
}
