package com.telvevik.dialogs;

import android.content.DialogInterface;

class HostCodeFiveListener implements DialogInterface.OnClickListener {
	
	final AppDialogFragment owner;
	
	HostCodeFiveListener(AppDialogFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Always requests section dialog 5, whichever button index arrives.
		AppDialogFragment.listener.openSectionDialog(5);	
	}
}
