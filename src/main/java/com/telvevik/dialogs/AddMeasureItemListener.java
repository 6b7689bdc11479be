/*
 * Item handler for the measure list of dialog type 15. It passes the tapped position within
 * R.array.tipoMedida unchanged to addMeasure.
 */
package com.telvevik.dialogs;

import android.content.DialogInterface;

class AddMeasureItemListener implements DialogInterface.OnClickListener {
	
	final ReminderDialogFragment owner;

	AddMeasureItemListener(ReminderDialogFragment layerListDialog) {
		this.owner = layerListDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ReminderDialogFragment.resultListener.addMeasure(which);
	}
}
