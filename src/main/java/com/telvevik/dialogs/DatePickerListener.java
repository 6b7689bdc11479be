/*
 * Copies a date picked in a DatePickerDialog into the owning fragment's calendar and reports it as
 * epoch milliseconds through ProfileDialogFragment's static dialogListener.
 */
package com.telvevik.dialogs;

import java.util.Calendar;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class DatePickerListener implements DatePickerDialog.OnDateSetListener {
	
	final ProfileDialogFragment owner;
	
	DatePickerListener(ProfileDialogFragment profileDialogFragment) {
		this.owner = profileDialogFragment;
	}

	@Override
	public void onDateSet(@SuppressWarnings("unused") DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {

		// Set the date based on user input
		owner.calendar.set(Calendar.YEAR, year);
		// monthOfYear is zero-based, like Calendar.MONTH, so it is stored unchanged (March arrives
		// as 2); hour and minute keep what the calendar already held and carry into the reported
		// milliseconds.
		owner.calendar.set(Calendar.MONTH, monthOfYear);
		owner.calendar.set(Calendar.DATE, dayOfMonth);
		
		// Emit our result
		ProfileDialogFragment.dialogListener.onDateSelected(owner.calendar.getTimeInMillis());
		
	}

}
