/*
 * On any click, sends action code 4 with a null selection array to onActionSelected on
 * ProfileDialogFragment's static dialogListener, whichever button or list item raised it.
 */
package com.telvevik.dialogs;

import android.content.DialogInterface;

class TemplateCreateListener implements DialogInterface.OnClickListener {

	
	final ProfileDialogFragment owner;
	
	TemplateCreateListener(ProfileDialogFragment profileDialogFragment) {
		this.owner = profileDialogFragment;
	}

	
	@Override
	public void onClick(@SuppressWarnings("unused") DialogInterface dialog, @SuppressWarnings("unused") int id) {

		// Notificamos la accion a nuestro callback
		ProfileDialogFragment.dialogListener.onActionSelected(4, null);
		
	}
	
	

}
