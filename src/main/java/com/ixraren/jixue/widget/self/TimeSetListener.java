package com.ixraren.jixue.widget.self;

import android.widget.TextView;

import java.util.Locale;

/**
 * Writes the time picked in a TimePickerDialog, as "HH:mm", into the text view.
 */
class TimeSetListener implements android.app.TimePickerDialog.OnTimeSetListener {
	final TextView container;

	TimeSetListener(TextView container) {
		this.container = container;
	}

	@Override
	public void onTimeSet(android.widget.TimePicker view, int hour, int minute) {
		container.setText(String.format(Locale.US, "%02d:%02d", hour, minute));
	}
}
