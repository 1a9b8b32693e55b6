/*
 * Applies TabHostMsgActivity's list messages on the main thread. 1 notifies the adapter, 2 shows
 * the logout page, 3 shows the list and 10 completes pull-to-refresh; any other value is ignored.
 */
package com.ixraren.jixue.teacher.activity;

import android.os.Handler;
import android.os.Message;

class TabHostMsgHandler extends Handler {
	final TabHostMsgActivity activity;

	TabHostMsgHandler(final TabHostMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1: {
			activity.adapter.notifyDataSetChanged();
		}
			break;
		case 2: {
			activity.showLogout();
		}
			break;
		case 3: {
			activity.showList();
		}
			break;
		case 10:{
			if (activity.listView != null) {
				activity.listView.onRefreshComplete();
			}
		}break;
		}
	}
}
