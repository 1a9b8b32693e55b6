/*
 * Receives broadcasts for the recommend screen; onReceive reads the intent's action and compares
 * it with "state.changed", and the activity stays unchanged either way.
 */
package com.ixraren.jixue.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RecommendStateReceiver extends BroadcastReceiver {
	RecommendStateReceiver(TabHostRecommendActivity recommendActivity) {
		this.activity = recommendActivity;
	}

	final TabHostRecommendActivity activity;
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		action.equals("state.changed");
	}
}
