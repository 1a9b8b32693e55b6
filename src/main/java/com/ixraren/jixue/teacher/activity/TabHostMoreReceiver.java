/*
 * Calls refreshState on the activity for each "state.changed" broadcast and ignores every other
 * action. The action string is compared with equals.
 */
package com.ixraren.jixue.teacher.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TabHostMoreReceiver extends BroadcastReceiver {
	final TabHostMoreActivity activity;
	TabHostMoreReceiver(final TabHostMoreActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("state.changed")) {
			activity.refreshState();
		}
	}
}
