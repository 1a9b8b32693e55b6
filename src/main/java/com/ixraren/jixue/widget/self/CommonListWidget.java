/*
 * A settings row built from R.layout.widget_common_list, which is inflated into the row itself.
 * setup fills the icon, the title and the arrow's visibility, and picks the background by the
 * row's position in its group. setText and setTextColor change only the right-hand value view.
 */
package com.ixraren.jixue.widget.self;

import com.ixraren.xuetuan.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A settings row: icon, title, a value on the right and an arrow.
 */
public class CommonListWidget extends LinearLayout {
	/** By where the row stands in its group: 0 top, 1 alone, 2 middle, 3 bottom. */
	private static final int[] BACKGROUNDS = { R.drawable.list_item_top, R.drawable.list_item_single,
			R.drawable.list_item_middle, R.drawable.list_item_bottom };
	private final ImageView icon;
	private final TextView title;
	private final TextView value;
	private final View arrow;

	public CommonListWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		// attachToRoot true makes the inflated views children of this row, so findViewById below
		// finds them.
		LayoutInflater.from(context).inflate(R.layout.widget_common_list, this, true);
		icon = (ImageView) findViewById(R.id.list_icon);
		title = (TextView) findViewById(R.id.list_title);
		value = (TextView) findViewById(R.id.list_value);
		arrow = findViewById(R.id.list_arrow);
	}

	public void setup(int iconRes, int textRes, boolean showArrow) {
		// Defaults to position 1, the background for a row standing alone.
		setup(iconRes, textRes, showArrow, 1);
	}

	public void setup(int iconRes, int textRes, boolean showArrow, int position) {
		icon.setImageResource(iconRes);
		title.setText(textRes);
		arrow.setVisibility(showArrow ? View.VISIBLE : View.GONE);
		// A position outside 0..3 throws ArrayIndexOutOfBoundsException.
		setBackgroundResource(BACKGROUNDS[position]);
	}

	/** The value on the right. */
	public void setText(String text) {
		value.setText(text);
	}

	public void setTextColor(int colorRes) {
		// Takes a color resource id, not an ARGB value; it is resolved through the resources here.
		value.setTextColor(getResources().getColor(colorRes));
	}
}
