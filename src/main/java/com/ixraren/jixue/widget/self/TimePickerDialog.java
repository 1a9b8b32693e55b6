package com.ixraren.jixue.widget.self;

import android.content.Context;
import android.widget.TextView;

import java.util.Locale;

/**
 * Picks a time of day and writes it, as "HH:mm", into the given text view.
 */
public class TimePickerDialog {
	private final android.app.TimePickerDialog dialog;

	public TimePickerDialog(Context context, int hour, int minute, int is24HourView, final TextView container) {
		dialog = new android.app.TimePickerDialog(context, (view, h, m) -> container.setText(String.format(Locale.US, "%02d:%02d", h, m)),
				hour, minute, is24HourView != 0);
	}

	public void show() {
		dialog.show();
	}
}
