/*
 * Ends the teacher detail list's pull-to-refresh when message 0 arrives; other message codes are
 * ignored.
 */
package com.ixraren.jixue.activity;

import android.os.Handler;
import android.os.Message;

class TeacherDetailHandler extends Handler {
	TeacherDetailHandler(TeacherDetailActivity activity) {
		this.activity = activity;
	}
	final TeacherDetailActivity activity;
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.listView.onRefreshComplete();
			break;
		}
	}
}
