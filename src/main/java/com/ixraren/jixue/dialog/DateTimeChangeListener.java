/*
 * Time-change callback that checks the picker's shared calendar and selected time against now,
 * then writes the date and time into the TextView or clears it with a toast.
 */
package com.ixraren.jixue.dialog;

import android.app.AlertDialog;
import android.widget.TextView;

import com.ixraren.jixue.widget.picker.DateTimePickerDialog;

import java.util.Date;

class DateTimeChangeListener implements DateTimePickerDialog.OnTimeChangedListener {

	private final TextView textView;

	DateTimeChangeListener(TextView textView) {
		this.textView = textView;
	}

	@Override
	public void onTimeChanged(AlertDialog dialog, String selectedTime) {
		final Date date = new Date(System.currentTimeMillis());
		String TimeOfSettingDate = DateTimePickerDialog.formatMillis(DateTimePickerDialog.calendar
				.getTimeInMillis());
		String TimeNow = DateTimePickerDialog.formatMillis(System.currentTimeMillis());
		// The checks run in order: an earlier date clears the field, and a later date is accepted
		// at once.
		if (DateTimePickerDialog.compareDates2(TimeOfSettingDate, TimeNow) == -1) {
			ToastUtils.showToast("设定日期不可小于当前日期，请重新设定！");
			textView.setText("");
			return;
		}
		if (DateTimePickerDialog.compareDates2(TimeOfSettingDate, TimeNow) == 1) {
			textView.setText(DateTimePickerDialog.formatMillis(DateTimePickerDialog.calendar.getTimeInMillis()) + " "
					+ DateTimePickerDialog.selectedTime);
			return;
		}
		// Any other compareDates2 result, such as the same day, falls through to an hour check on
		// the static selectedTime rather than the method's argument.
		int hour = DateTimePickerDialog.parseHour(DateTimePickerDialog.selectedTime);
		// Only whole hours are compared, so a parsed hour equal to the current hour is rejected:
		// at 14:30 an hour of 14 fails and 15 passes.
		if (hour <= date.getHours()) {
			ToastUtils.showToast("设定时间不可小于当前时间，请重新设定！");
			textView.setText("");
			return;
		}
		textView.setText(DateTimePickerDialog.formatMillis(DateTimePickerDialog.calendar.getTimeInMillis()) + " "
				+ DateTimePickerDialog.selectedTime);
	}
}
