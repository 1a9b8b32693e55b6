/*
 * Fetches the recommend feed on a background thread, hands the response body to the activity and
 * caches it under "recommend", retrying at once on any exception.
 */
package com.ixraren.jixue.activity;

import java.util.HashMap;

import com.ixraren.jixue.model.HttpResult;
import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.net.ApiClient;
import com.ixraren.jixue.cache.CacheManager;

class RecommendLoaderThread extends Thread {

	RecommendLoaderThread(TabHostRecommendActivity recommendActivity) {
		this.activity = recommendActivity;
	}

	final TabHostRecommendActivity activity;

	@Override
	public void run() {
		boolean success = false;
		int times = 0;
		while (!success) {
			try {
				HttpResult resp = ApiClient.getInstance().request(ApiUrls.recommendUrl, new HashMap<String, String>());
				activity.setRecommendData(resp.body);
				CacheManager.getInstance().put("recommend", resp.body);
				success = true;
			} catch (Exception e) {
				if (TupoApplication.isTestMode) {
					e.printStackTrace();
				}
				// Example: failures 1 to 3 see times 0, 1 and 2 and retry; the fourth sees 3 and
				// ends the loop, so at most four attempts run.
				if (times++ >= 3) {
					success = true;
				}
			}
		}
	}

}
