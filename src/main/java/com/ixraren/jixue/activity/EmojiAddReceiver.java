/*
 * Refreshes ExtraEmojiListActivity's list when an emotion.add broadcast arrives, by telling its
 * adapter that the data changed.
 */
package com.ixraren.jixue.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class EmojiAddReceiver extends BroadcastReceiver {

	EmojiAddReceiver(ExtraEmojiListActivity activity) {
		this.activity = activity;
	}

	final ExtraEmojiListActivity activity;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts with any other action leave the list as it is.
		if (intent.getAction().equals("emotion.add")) {
			activity.adapter.notifyDataSetChanged();
		}
	}
}
