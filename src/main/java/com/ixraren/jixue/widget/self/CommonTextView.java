/*
 * A TextView with only the two-argument constructor that layout inflation calls, passed straight
 * through.
 */
package com.ixraren.jixue.widget.self;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's text view.
 */
public class CommonTextView extends TextView {

	public CommonTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
