/*
 * A ScrollView subclass that adds no behaviour of its own.
 */
package com.ixraren.jixue.widget.self;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The app's scroll view.
 */
public class TupoScrollView extends ScrollView {

	/**
	 * The only constructor takes an AttributeSet, as layout inflation needs.
	 */
	public TupoScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
