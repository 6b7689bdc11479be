/*
 * On confirm, passes the selection array to onTemplatesSelected on ProfileDialogFragment's static
 * dialogListener; it is the same instance given at construction, so toggles written into it
 * elsewhere are included.
 */
package com.telvevik.dialogs;

import android.content.DialogInterface;

class SaveSelectionListener implements DialogInterface.OnClickListener {
	
	private final boolean[] selectedGroups;
	final ProfileDialogFragment owner;
	
	SaveSelectionListener(ProfileDialogFragment profileDialogFragment, boolean[] selectedGroups) {
		this.owner = profileDialogFragment;
		this.selectedGroups = selectedGroups;
	}

	@Override
	public void onClick(@SuppressWarnings("unused") DialogInterface dialog, @SuppressWarnings("unused") int id) {
		
		// Notify our callback
		ProfileDialogFragment.dialogListener.onTemplatesSelected(selectedGroups);
	}

}
