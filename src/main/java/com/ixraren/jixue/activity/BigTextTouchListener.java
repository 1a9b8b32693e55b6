package com.ixraren.jixue.activity;

import android.view.MotionEvent;
import android.view.View;

class BigTextTouchListener implements View.OnTouchListener {

	BigTextTouchListener(ChatShowBigTextActivity activity) {
		this.activity = activity;
	}

	final ChatShowBigTextActivity activity;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The press time and X/Y go into startTime, scale and textSize for the check on
			// release.
			activity.startTime = System.currentTimeMillis();
			activity.scale = event.getX();
			activity.textSize = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			// a short tap that barely moved closes the page
			if ((System.currentTimeMillis() - activity.startTime) < 500 && Math.abs(event.getX() - activity.scale) < 5.0f
					&& Math.abs(event.getY() - activity.textSize) < 5.0f) {
				activity.finishActivity();
			}
			break;
		default:
			break;
		}
		// Returning false leaves the event to the view's own handling.
		return false;
	}

}
