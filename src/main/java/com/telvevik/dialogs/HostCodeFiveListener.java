package com.telvevik.dialogs;

import android.content.DialogInterface;

class HostCodeFiveListener implements DialogInterface.OnClickListener {
	
	final AppDialogFragment owner;
	
	HostCodeFiveListener(AppDialogFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Always requests menu dialog 5 (delete the group), whichever button index arrives.
		AppDialogFragment.ourListener.openMenuDialog(5);	
	}
}
