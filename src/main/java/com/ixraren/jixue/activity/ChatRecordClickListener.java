package com.ixraren.jixue.activity;

import android.content.Intent;
import android.view.View;

import com.ixraren.jixue.db.ChatDb;
import com.ixraren.jixue.db.DbSql;
import com.ixraren.jixue.db.MsgDb;
import com.ixraren.jixue.dialog.ToastUtils;
import com.ixraren.jixue.keys.RequestKeys;
import com.ixraren.jixue.manager.PrefsStore;

import java.util.ArrayList;

/**
 * The clear-chat-records dialog's confirm button: every conversation's stored messages, its chat
 * keys and the conversation itself are deleted, and "msg.clear.all" has the message list refresh.
 */
class ChatRecordClickListener implements View.OnClickListener {
	/** The history group a conversation starts with (ChatBaseActivity's default). */
	private static final int FIRST_GROUP = 100;
	final SystemSettingActivity activity;

	ChatRecordClickListener(SystemSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
		for (String cid : new ArrayList<String>(MsgDb.getInstance().getConversations().keySet())) {
			if (ChatDb.getInstance().createTable(cid)) {
				DbSql.getDatabase().delete(DbSql.getChatTableName(cid), null, null);
			}
			PrefsStore.getInstance().putLong(RequestKeys.lastChatTimestampKeyFor(cid), 0L);
			PrefsStore.getInstance().putInt(RequestKeys.localGroupIdKeyFor(cid), FIRST_GROUP);
			MsgDb.getInstance().deleteConversation(cid);
		}
		TupoApplication.localBroadcastManager.sendBroadcast(new Intent("msg.clear.all"));
		ToastUtils.showToast("消息记录已清除");
	}
}
