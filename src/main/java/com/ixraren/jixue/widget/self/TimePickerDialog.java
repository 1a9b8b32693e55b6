package com.ixraren.jixue.widget.self;

import android.content.Context;
import android.widget.TextView;

/**
 * Picks a time of day and writes it, as "HH:mm", into the given text view.
 */
public class TimePickerDialog {
	private final android.app.TimePickerDialog dialog;

	public TimePickerDialog(Context context, int hour, int minute, int is24HourView, final TextView container) {
		dialog = new android.app.TimePickerDialog(context, new TimeSetListener(container),
				hour, minute, is24HourView != 0);
	}

	public void show() {
		dialog.show();
	}
}
