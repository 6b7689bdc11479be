/*
 * Handler for R.array.imagenParaPerfil in dialog type 16. It calls openImageDialog with the bare
 * index, just as the template list does.
 */
package com.telvevik.dialogs;

import android.content.DialogInterface;

class ImageProfileItemListener implements DialogInterface.OnClickListener {
	
	final ReminderDialogFragment owner;

	ImageProfileItemListener(ReminderDialogFragment layerListDialog) {
		this.owner = layerListDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ReminderDialogFragment.resultListener.openImageDialog(which);
	}
}
