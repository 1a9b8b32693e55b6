package com.ixraren.jixue.activity;

import android.os.Message;

class CountdownThread extends Thread {

	CountdownThread(CourseDetailActivity activity) {
		this.activity = activity;
	}

	final CourseDetailActivity activity;

	@Override
	public void run() {
		// Each pass counts down and posts MSG_COUNTDOWN_TICK, until the screen is destroyed. An
		// interrupt is caught and the loop goes on.
		while (!activity.isDestroyed) {
			try {
				activity.countDown();
				Message msg = new Message();
				msg.what = CourseDetailActivity.MSG_COUNTDOWN_TICK;
				activity.handler.sendMessage(msg);
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				if (TupoApplication.isTestMode) {
					e.printStackTrace();
				}
			}
		}
	}
}
