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
			// The press time and X/Y go into startTime, downX and downY for the check on
			// release.
			activity.startTime = System.currentTimeMillis();
			activity.downX = event.getX();
			activity.downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			// a short tap that barely moved closes the page
			if ((System.currentTimeMillis() - activity.startTime) < 500 && Math.abs(event.getX() - activity.downX) < 5.0f
					&& Math.abs(event.getY() - activity.downY) < 5.0f) {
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
