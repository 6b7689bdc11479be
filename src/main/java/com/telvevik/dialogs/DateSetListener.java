/*
 * Writes the date picked in dialog type 13 into the owner's calendar, then reports that calendar's
 * epoch milliseconds through resultListener.
 */
package com.telvevik.dialogs;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

class DateSetListener implements DatePickerDialog.OnDateSetListener {
	
	final ReminderDialogFragment owner;

	DateSetListener(ReminderDialogFragment layerListDialog) {
		this.owner = layerListDialog;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// Only year, month and day change, so the time of day stays whatever calendar held, for
		// example the time taken from VAR_FECHA.
		owner.calendar.set(Calendar.YEAR, year);
		owner.calendar.set(Calendar.MONTH, month);
		owner.calendar.set(Calendar.DAY_OF_MONTH, day);

		ReminderDialogFragment.resultListener.notifyDateChanged(owner.calendar.getTimeInMillis());				
	}

}
