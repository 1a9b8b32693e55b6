package com.ixraren.jixue.activity;

import android.content.Intent;
import android.view.View;

import com.ixraren.jixue.dialog.ToastUtils;

/**
 * The clear-chat-records dialog's confirm button: every conversation is marked read through the
 * local broadcast "msg.clear.all", which the message list handles.
 */
class ChatRecordClickListener implements View.OnClickListener {
	final SystemSettingActivity activity;

	ChatRecordClickListener(SystemSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
		TupoApplication.localBroadcastManager.sendBroadcast(new Intent("msg.clear.all"));
		ToastUtils.showToast("消息记录已清除");
	}
}
