/*
 * Date-change callback that rejects a picked date before today by showing a toast and clearing the
 * target TextView, or else fills it with the date and the picker's selected time.
 */
package com.ixraren.jixue.dialog;

import android.app.AlertDialog;
import android.widget.TextView;

import com.ixraren.jixue.widget.picker.DateTimePickerDialog;

class DateChangeListener implements DateTimePickerDialog.OnDateChangedListener {

	private final TextView textView;

	DateChangeListener(TextView textView) {
		this.textView = textView;
	}
	
	@Override
	public void onDateChanged(AlertDialog dialog, long millis) {
		// Checks the picker's shared calendar, not the millis argument, against the current date.
		String TimeOfSettingDate = DateTimePickerDialog.formatMillis(DateTimePickerDialog.calendar
				.getTimeInMillis());
		String TimeNow = DateTimePickerDialog.formatMillis(System.currentTimeMillis());
		// A result of -1 from compareDates2 rejects the date, so the same day passes; the accepted
		// text joins the date and the static selectedTime with two spaces.
		if (DateTimePickerDialog.compareDates2(TimeOfSettingDate, TimeNow) == -1) {
			ToastUtils.showToast("预约日期不可小于当前日期，请重新设定！");
			textView.setText("");
			return;
		}
		textView.setText(DateTimePickerDialog.formatMillis(DateTimePickerDialog.calendar.getTimeInMillis()) + "  "
				+ DateTimePickerDialog.selectedTime);
	}

}
