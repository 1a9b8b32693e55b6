/*
 * Receives, on the handler's thread, the messages that CourseDetailActivity's worker threads post.
 * Countdown ticks go to onCountdownTick. Every other code is ignored.
 */
package com.ixraren.jixue.activity;

import android.os.Handler;
import android.os.Message;

import com.ixraren.jixue.dialog.ToastUtils;

class CourseDetailHandler extends Handler {

	/**
	 * With no Looper given, the handler binds to the creating thread's looper, which is the UI
	 * thread when the activity's field initializer runs.
	 */
	CourseDetailHandler(CourseDetailActivity activity) {
		this.activity = activity;
	}

	final CourseDetailActivity activity;

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// CountdownThread sends MSG_COUNTDOWN_TICK once a second; MSG_FILE_DOWNLOADED shows a
		// download-finished toast.
		case CourseDetailActivity.MSG_COUNTDOWN_TICK:
			activity.onCountdownTick();
			break;
		case CourseDetailActivity.MSG_FILE_DOWNLOADED:
			ToastUtils.showToast("下载成功，请点击附件查看！");
			break;
		default:
			break;
		}
	}
}
