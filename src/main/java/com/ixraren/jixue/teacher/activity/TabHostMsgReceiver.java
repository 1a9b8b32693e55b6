/*
 * Keeps the message list in step with local broadcasts. "msg.changed" reloads the map, the title
 * and the adapter, and "state.changed" runs a full refreshView. "msg.clear.all" clears the unread
 * counts in MsgDb and rebroadcasts "msg.changed", so the reload happens on a second pass through
 * this receiver.
 */
package com.ixraren.jixue.teacher.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.db.MsgDb;

class TabHostMsgReceiver extends BroadcastReceiver {
	final TabHostMsgActivity activity;

	TabHostMsgReceiver(final TabHostMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("msg.changed")) {
			activity.loadMessages();
			activity.updateTitle();
			activity.adapter.notifyDataSetChanged();
		} else if (action.equals("state.changed")) {
			activity.refreshView();
		} else if (action.equals("msg.clear.all")) {
			MsgDb.getInstance().clearAllUnread();
			Intent i = new Intent("msg.changed");
			TupoApplication.localBroadcastManager.sendBroadcast(i);
		}
	}
}
