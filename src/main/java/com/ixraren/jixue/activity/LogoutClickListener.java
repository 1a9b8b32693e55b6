package com.ixraren.jixue.activity;

import android.view.View;

import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.parser.RequestTask;

/**
 * The log-out dialog's confirm button: ends the session on the server. A successful reply clears
 * the local session (RequestTask.MODE_LOGOUT), which broadcasts "state.changed";
 * SystemSettingActivity.onSuccess then ends the third-party login and closes.
 */
class LogoutClickListener implements View.OnClickListener {
	final SystemSettingActivity activity;

	LogoutClickListener(SystemSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
		new RequestTask(SystemSettingActivity.REQUEST_LOGOUT, ApiUrls.LOGOUT, RequestTask.MODE_LOGOUT, activity)
				.executeTask();
	}
}
