package com.ixraren.jixue.dialog;

/**
 * Clock digits for the count-downs.
 */
public class TimeFormatter {
	/** 7 gives "07", 12 gives "12". */
	public static String pad(int value) {
		return value < 10 ? "0" + value : String.valueOf(value);
	}
}
