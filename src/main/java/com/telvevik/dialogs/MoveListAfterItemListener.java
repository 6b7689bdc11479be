/*
 * Item handler for the list in dialog type 8. Type 9 shows the same strings but routes taps
 * through MoveListAfterAltItemListener instead.
 */
package com.telvevik.dialogs;

import android.content.DialogInterface;

class MoveListAfterItemListener implements DialogInterface.OnClickListener {
	
	final ReminderDialogFragment owner;

	MoveListAfterItemListener(ReminderDialogFragment layerListDialog) {
		this.owner = layerListDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Passes the tapped index within VAR_MOVIBLES_ACTUALES to moveListAfter.
		ReminderDialogFragment.resultListener.moveListAfter(which);
	}
}
