/*
 * Save button of the alarm editor (dialog type 18). It hands the owner's alarmLayout, with its
 * date tag and text fields, to saveAlarm.
 */
package com.telvevik.dialogs;

import android.content.DialogInterface;

class AlarmSaveListener implements DialogInterface.OnClickListener {
	
	final ReminderDialogFragment owner;

	AlarmSaveListener(ReminderDialogFragment layerListDialog) {
		this.owner = layerListDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ReminderDialogFragment.resultListener.saveAlarm(owner.alarmLayout);
	}
}
