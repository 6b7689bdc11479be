/*
 * Confirms removal in AppDialogFragment's type 1 dialog by calling openMenuDialog(1) on the static
 * ourListener that newInstance or onAttach last stored.
 */
package com.telvevik.dialogs;

import android.content.DialogInterface;

class RemoveProfileListener implements DialogInterface.OnClickListener {
	
	final AppDialogFragment owner;
	
	RemoveProfileListener(AppDialogFragment appDialogFragment) {
		this.owner = appDialogFragment;
	}

	@Override
	public void onClick(@SuppressWarnings("unused") DialogInterface dialog, @SuppressWarnings("unused") int id) {
		// Notificamos la confirmacion a nuestro callback
		AppDialogFragment.ourListener.openMenuDialog(1);
	}
	

}
