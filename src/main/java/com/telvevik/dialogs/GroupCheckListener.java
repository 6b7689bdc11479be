/*
 * Mirrors each checkbox toggle in the group picker (dialog type 2) into the owner's checkedItems,
 * which GroupSaveListener later sends.
 */
package com.telvevik.dialogs;

import android.content.DialogInterface;

class GroupCheckListener implements DialogInterface.OnMultiChoiceClickListener {
	
	final ReminderDialogFragment owner;

	GroupCheckListener(ReminderDialogFragment layerListDialog) {
		this.owner = layerListDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		// which is the row index within the grupos array, and checkedItems was built with one flag
		// per row.
		this.owner.checkedItems[which] = isChecked;		
	}
	
}
