/*
 * Asks UpdateChecker, away from the main thread, whether a newer version exists and, if so, sends
 * the local "new.version" broadcast that TupoTabReceiver answers with the update dialog; errors
 * print only in test mode.
 */
package com.ixraren.jixue.activity;

import android.content.Intent;

import com.ixraren.jixue.net.UpdateChecker;

class NewVersionCheckThread extends Thread {
	final TupoActivity outer;

	 NewVersionCheckThread(TupoActivity a) {
		 outer=a;
	}

	@Override
	public void run() {
		try {
			boolean hasNewVersion=UpdateChecker.hasNewVersion();
			if (hasNewVersion) {
				Intent intent=new Intent("new.version");
				TupoApplication.localBroadcastManager.sendBroadcast(intent);
			}
		} catch (Exception e) {
			if (TupoApplication.isTestMode) {
				e.printStackTrace();
			}
		}
	
	}

}
