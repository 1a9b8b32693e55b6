package com.ixraren.jixue.widget.slidemenu;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A container whose children have a role; the content (role 0) fills it.
 */
public class SlideMenu extends FrameLayout {

	public SlideMenu(Context context) {
		super(context);
	}

	public static class LayoutParams extends FrameLayout.LayoutParams {
		public int role;

		public LayoutParams(int width, int height, int role) {
			super(width, height);
			this.role = role;
		}
	}
}
