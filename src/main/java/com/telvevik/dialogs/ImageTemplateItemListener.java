/*
 * Handler for R.array.imagenParaPlantilla, used when TIPO_PERFIL is 1. It passes the tapped index
 * to openImageDialog, just as the profile list does.
 */
package com.telvevik.dialogs;

import android.content.DialogInterface;

class ImageTemplateItemListener implements DialogInterface.OnClickListener {
	
	final ReminderDialogFragment owner;

	ImageTemplateItemListener(ReminderDialogFragment layerListDialog) {
		this.owner = layerListDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ReminderDialogFragment.resultListener.openImageDialog(which);
	}
}
