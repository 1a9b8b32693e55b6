/*
 * Turns handler messages into profile updates on the activity: what 0 fills the profile and 1
 * clears it. Any other value is ignored.
 */
package com.ixraren.jixue.teacher.activity;

import android.os.Handler;
import android.os.Message;

class TabHostMoreHandler extends Handler {
	final TabHostMoreActivity activity;
	TabHostMoreHandler(final TabHostMoreActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:{
			activity.fillProfile();
		}break;
		case 1:{
			activity.clearProfile();
		}break;
		}
	}
}
