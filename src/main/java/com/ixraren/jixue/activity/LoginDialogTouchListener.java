/*
 * Consumes every touch on its view by returning true, so the view's own touch handling never runs.
 */
package com.ixraren.jixue.activity;

import android.view.MotionEvent;
import android.view.View;

class LoginDialogTouchListener implements View.OnTouchListener {

	LoginDialogTouchListener(LoginDialogActivity activity) {
		this.activity = activity;
	}

	final LoginDialogActivity activity;

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return true;
	}
}
