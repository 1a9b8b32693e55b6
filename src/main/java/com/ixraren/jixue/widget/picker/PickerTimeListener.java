package com.ixraren.jixue.widget.picker;

import android.widget.TimePicker;

import java.util.Locale;

/**
 * The time picker of a DateTimePickerDialog: keeps the time, as "HH:mm", in selectedTime and tells
 * the dialog's time listener.
 */
class PickerTimeListener implements TimePicker.OnTimeChangedListener {
	final DateTimePickerDialog owner;

	PickerTimeListener(DateTimePickerDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onTimeChanged(TimePicker picker, int hour, int minute) {
		DateTimePickerDialog.selectedTime = String.format(Locale.US, "%02d:%02d", hour, minute);
		if (owner.timeListener != null) {
			owner.timeListener.onTimeChanged(owner.dialog, DateTimePickerDialog.selectedTime);
		}
	}
}
