package com.ixraren.jixue.activity;

import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.model.HttpResult;
import com.ixraren.jixue.net.ApiClient;

import java.util.HashMap;

/** Fetches the find tab's ad off the main thread and hands the reply to the tab's FindHandler. */
class AdLoadThread extends Thread {
	final TabHostFindActivity activity;

	AdLoadThread(TabHostFindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		HttpResult result = ApiClient.getInstance().get(ApiUrls.AD_URL, new HashMap<String, String>());
		if (result.statusCode == 200 && result.body != null) {
			activity.handler.obtainMessage(FindHandler.MSG_AD, result.body).sendToTarget();
		}
	}
}
