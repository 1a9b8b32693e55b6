/*
 * Shows a dialog holding the first DatePicker and TimePicker found in an inflated layout, both
 * started at a given date. The constructor seeds the static calendar and selectedTime from that
 * date and hooks each picker to a package-private listener. Those listeners write each change back
 * into the statics, then call whichever user listener is set at that moment, so setters called
 * after construction still take effect. The static helpers format, compare and parse the
 * "yyyy-MM-dd" and "HH:mm" strings these values are kept in.
 */
package com.ixraren.jixue.widget.picker;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A dialog with a date picker and a time picker from the given layout. The chosen day is kept in
 * calendar and the chosen time, as "HH:mm", in selectedTime.
 */
public class DateTimePickerDialog {
	/**
	 * Static, so every instance shares it, and each constructor call replaces it.
	 */
	public static Calendar calendar = Calendar.getInstance();
	public static String selectedTime = "";

	public interface OnDateChangedListener {
		void onDateChanged(AlertDialog dialog, long millis);
	}

	public interface OnTimeChangedListener {
		void onTimeChanged(AlertDialog dialog, String time);
	}

	final AlertDialog dialog;
	OnDateChangedListener dateListener;
	OnTimeChangedListener timeListener;

	public DateTimePickerDialog(Context context, Date date, int layoutRes) {
		calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Zero-pads both fields, so 9:05 becomes "09:05"; Locale.US keeps the digits ASCII for
		// parseHour.
		selectedTime = String.format(Locale.US, "%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
		View view = LayoutInflater.from(context).inflate(layoutRes, null);
		dialog = new AlertDialog.Builder(context).setView(view).create();
		// find searches depth-first and returns the first match or null, so a layout without one
		// of the pickers still works.
		DatePicker datePicker = find(view, DatePicker.class);
		if (datePicker != null) {
			datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
					new PickerDateListener(this));
		}
		TimePicker timePicker = find(view, TimePicker.class);
		if (timePicker != null) {
			// A 24-hour view matches the HH of selectedTime.
			timePicker.setIs24HourView(true);
			timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
			timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
			timePicker.setOnTimeChangedListener(new PickerTimeListener(this));
		}
	}

	public void setOnDateChangedListener(OnDateChangedListener listener) {
		dateListener = listener;
	}

	public void setOnTimeChangedListener(OnTimeChangedListener listener) {
		timeListener = listener;
	}

	public void show() {
		dialog.show();
	}

	/** "yyyy-MM-dd" of the time. */
	public static String formatMillis(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis));
	}

	/** Compares two "yyyy-MM-dd" days: -1 earlier, 0 the same, 1 later. */
	public static int compareDates2(String a, String b) {
		// The fields are fixed-width and zero-padded, so plain character order is calendar order;
		// signum reduces compareTo's distance to -1, 0 or 1.
		return Integer.signum(a.compareTo(b));
	}

	/** The hour of "HH:mm". */
	public static int parseHour(String time) {
		// For "07:30" this parses "07" to 7; with no colon, indexOf gives -1 and substring throws
		// StringIndexOutOfBoundsException.
		return Integer.parseInt(time.substring(0, time.indexOf(':')));
	}

	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
