/*
 * Applies tribe screen updates on the handler's thread, keyed by message code: 10 replaces all
 * tribe data, 11 appends a page of posts, 12 and 13 end the list refresh, and 14 reloads
 * everything.
 */
package com.ixraren.jixue.activity;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Collection;

import com.ixraren.jixue.model.Comment;
import com.ixraren.jixue.model.ConversationInfo;

class TribeHandler extends Handler {
	TribeHandler(TabHostTribeActivity tabHostTribeActivity) {
		this.activity = tabHostTribeActivity;
	}

	final TabHostTribeActivity activity;

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 10:
			if (msg.obj instanceof ConversationInfo) {
				activity.tribeData = (ConversationInfo) msg.obj;
				// A message list that is empty but not null moves the pager to page 1; the three
				// activity lists are then taken from members, admins and messages.
				if (activity.tribeData.messages != null && activity.tribeData.messages.size() == 0) {
					activity.viewPager.setCurrentItem(1);
				}
				activity.hotClans = activity.tribeData.members;
				activity.myClans = activity.tribeData.admins;
				activity.posts = activity.tribeData.messages;
			}
			if (activity.pagerAdapter != null) {
				activity.pagerAdapter.notifyDataSetChanged();
			} else {
				activity.refreshViews();
			}
			break;
		case 11:
			if (msg.obj instanceof ArrayList) {
				// The list is created on the first append; msg.obj is taken to hold Comment
				// objects.
				if (activity.posts == null) {
					activity.posts = new ArrayList<Comment>();
				}
				activity.posts.addAll((Collection<Comment>) msg.obj);
			}
			activity.refreshViews();
			break;
		case 12:
			if (activity.clanListView != null) {
				activity.clanListView.onRefreshComplete();
			}
			break;
		case 13:
			if (activity.clanListView != null) {
				activity.clanListView.onRefreshComplete();
			}
			break;
		case 14:
			activity.refreshClanData(true);
			break;
		}
	}
}
