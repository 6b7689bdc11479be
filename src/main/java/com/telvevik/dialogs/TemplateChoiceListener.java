/*
 * Writes each checkbox toggle straight into the owning fragment's selectedGroups at the toggled
 * position, so that array must exist and cover every listed item before clicks arrive.
 */
package com.telvevik.dialogs;

import android.content.DialogInterface;

class TemplateChoiceListener implements DialogInterface.OnMultiChoiceClickListener {

	final ProfileDialogFragment owner;
	
	TemplateChoiceListener(ProfileDialogFragment profileDialogFragment) {
		this.owner = profileDialogFragment;
	}

	@Override
	public void onClick(@SuppressWarnings("unused") DialogInterface dialog, int which,
			boolean isChecked) {
		
		// Save our selections
		owner.selectedGroups[which] = isChecked;

	}

}
