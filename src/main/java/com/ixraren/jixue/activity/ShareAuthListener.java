package com.ixraren.jixue.activity;

import com.ixraren.jixue.dialog.Logger;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener;

/** Reports how ending the WeChat login at log-out went. */
class ShareAuthListener implements SocializeClientListener {
	/** The SDK's status of a completed request. */
	private static final int STATUS_OK = 200;
	final SystemSettingActivity activity;

	ShareAuthListener(SystemSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onComplete(int status, SocializeEntity entity) {
		if (status != STATUS_OK) {
			Logger.info("deleteOauth failed, status = " + status);
		}
	}
}
