package com.ixraren.jixue.activity;

import android.view.View;

/**
 * The channel menu's "只看团长 / 查看全部消息": shows only the leader's messages, or all again. When
 * none of the leader's is loaded, older ones are fetched.
 */
class ChatMenuClickListener0 implements View.OnClickListener {
	final ChatBaseActivity activity;

	ChatMenuClickListener0(ChatBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissMenu();
		activity.historyMode = !activity.historyMode;
		activity.chatAdapter.setStatusFilter(activity.historyMode ? activity.contactUserId : -1);
		synchronized (activity.recordMap) {
			activity.chatAdapter.setMessages(activity.recordMap);
		}
		if (activity.historyMode && activity.chatAdapter.countByStatus(activity.contactUserId) == 0 && activity.chatHandler != null) {
			activity.chatHandler.sendEmptyMessage(3);
		}
	}
}
