/*
 * Applies recommend-screen updates on the handler's thread: message 0 copies loadedItems into
 * items and refreshes the adapter, and message 1 ends the pull-to-refresh if the list exists.
 */
package com.ixraren.jixue.activity;

import android.os.Handler;
import android.os.Message;

class RecommendHandler extends Handler {

	RecommendHandler(TabHostRecommendActivity recommendActivity) {
		this.activity = recommendActivity;
	}

	final TabHostRecommendActivity activity;

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.items.clear();
			activity.items.addAll(activity.loadedItems);
			activity.adapter.notifyDataSetChanged();
			break;
		case 1:
			if (activity.refreshListView != null) {
				activity.refreshListView.onRefreshComplete();
			}
			break;
		}
	}

}
