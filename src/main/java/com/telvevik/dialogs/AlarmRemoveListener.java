/*
 * Neutral button of the alarm editor that removes the alarm. It blanks the date tag in the owner's
 * alarmLayout and then saves that layout through resultListener.
 */
package com.telvevik.dialogs;

import android.content.DialogInterface;
import android.widget.TextView;

import com.telvevik.R;

class AlarmRemoveListener implements DialogInterface.OnClickListener {
	final ReminderDialogFragment owner;

	AlarmRemoveListener (ReminderDialogFragment layerListDialog) {
		this.owner = layerListDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		TextView tv = (TextView) owner.alarmLayout.findViewById(R.id.fecha_textView_dialogo);
		// The tag is cleared before saveAlarm, so the receiver reads an empty date along the same
		// path a normal save uses.
		tv.setTag("");
		ReminderDialogFragment.resultListener.saveAlarm(owner.alarmLayout);				
	}
}
