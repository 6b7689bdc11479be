/*
 * Item handler for the profile list of dialog type 17. It reports through the static
 * resultListener, so the activity most recently stored there receives the choice.
 */
package com.telvevik.dialogs;

import android.content.DialogInterface;

class ProfileItemListener implements DialogInterface.OnClickListener {
	
	final ReminderDialogFragment owner;

	ProfileItemListener(ReminderDialogFragment layerListDialog) {
		this.owner = layerListDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Passes the position within R.array.perfil to onProfileLinkOption unchanged.
		ReminderDialogFragment.resultListener.onProfileLinkOption(which);
	}
}
