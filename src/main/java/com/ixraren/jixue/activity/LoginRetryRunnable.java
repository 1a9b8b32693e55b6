/*
 * Refreshes the stored session in the background. Each try requests with the current session key
 * and saves the body that comes back; it tries up to 5 times and sleeps 5 seconds after each
 * failure.
 */
package com.ixraren.jixue.activity;

import java.util.HashMap;

import com.ixraren.jixue.model.HttpResult;
import com.ixraren.jixue.net.ApiClient;
import com.ixraren.jixue.net.ConnectionManager;

class LoginRetryRunnable implements Runnable {
	final TupoActivity outer;

	 LoginRetryRunnable(TupoActivity a) {
		 outer=a;
	}

	@Override
	public void run() {
		// Example: if every try throws, the loop runs 5 times with a 5000 ms sleep after each,
		// about 25 s, then ends without saving. The first success breaks out at once.
		int retryTimes=5;
		while (retryTimes>0) {
			try {
				ApiClient client=ApiClient.getInstance();
				String sessionKey=ConnectionManager.getInstance().getSessionKey();
				HttpResult result=client.requestWithSession(sessionKey, new HashMap<String, String>());
				ConnectionManager.getInstance().saveSession(result.body);
				break;
			} catch (Exception error) {
				if (TupoApplication.isTestMode) {
					error.printStackTrace();
				}
				retryTimes--;
				try {
					Thread.sleep(1000*5);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
