/*
 * Records each checkbox toggle of a multi-choice dialog into the array given at construction,
 * which is kept by reference, so a confirm handler holding the same array sees the current
 * choices.
 */
package com.telvevik.dialogs;

import android.content.DialogInterface;

class MultiChoiceSelectionListener implements DialogInterface.OnMultiChoiceClickListener {
	
	private final boolean[] selectedGroups;
	final ProfileDialogFragment owner;
	
	MultiChoiceSelectionListener(ProfileDialogFragment profileDialogFragment, boolean[] selectedGroups) {
		this.owner = profileDialogFragment;
		this.selectedGroups = selectedGroups;
	}

	@Override
	public void onClick(@SuppressWarnings("unused") DialogInterface dialog, int which,
			boolean isChecked) {
		
		// Save our selections
		this.selectedGroups[which] = isChecked;
		
	}

}
