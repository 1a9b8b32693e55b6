package com.ixraren.jixue.activity;

import android.os.Handler;
import android.os.Message;

import com.ixraren.jixue.dialog.ToastUtils;

class CourseDetailHandler extends Handler {

	CourseDetailHandler(CourseDetailActivity activity) {
		this.activity = activity;
	}

	final CourseDetailActivity activity;

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// CountdownThread sends STATUS_9 once a second; STATUS_10 shows a download-finished toast.
		case CourseDetailActivity.STATUS_9:
			activity.onCountdownTick();
			break;
		case CourseDetailActivity.STATUS_10:
			ToastUtils.showToast("下载成功，请点击附件查看！");
			break;
		default:
			break;
		}
	}
}
