package com.ixraren.jixue.activity;

import android.os.Handler;
import android.os.Message;

/** Shows on the find tab the ad reply that AdLoadThread fetched. */
class FindHandler extends Handler {
	static final int MSG_AD = 0;
	final TabHostFindActivity activity;

	FindHandler(TabHostFindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MSG_AD) {
			try {
				activity.showAd((String) msg.obj);
			} catch (Exception e) {
				// A reply without the ad's keys leaves the banner hidden.
				if (TupoApplication.isTestMode) {
					e.printStackTrace();
				}
			}
		}
	}
}
