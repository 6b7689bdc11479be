/*
 * Item handler for the add element list built by dialog type 14. It reports the tapped row to the
 * shared static resultListener, not to the owner instance.
 */
package com.telvevik.dialogs;

import android.content.DialogInterface;

class AddElementTypeListener implements DialogInterface.OnClickListener {
	
	final ReminderDialogFragment owner;

	AddElementTypeListener(ReminderDialogFragment layerListDialog) {
		this.owner = layerListDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The position within R.array.tipoElemento goes to addElement unchanged.
		ReminderDialogFragment.resultListener.addElement(which);
	}
}
