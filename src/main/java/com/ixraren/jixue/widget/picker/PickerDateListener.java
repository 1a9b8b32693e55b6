package com.ixraren.jixue.widget.picker;

import android.widget.DatePicker;

/**
 * The date picker of a DateTimePickerDialog: keeps the day in the dialog's calendar and tells
 * the dialog's date listener.
 */
class PickerDateListener implements DatePicker.OnDateChangedListener {
	final DateTimePickerDialog owner;

	PickerDateListener(DateTimePickerDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onDateChanged(DatePicker picker, int year, int month, int day) {
		DateTimePickerDialog.calendar.set(year, month, day);
		if (owner.dateListener != null) {
			owner.dateListener.onDateChanged(owner.dialog, DateTimePickerDialog.calendar.getTimeInMillis());
		}
	}
}
