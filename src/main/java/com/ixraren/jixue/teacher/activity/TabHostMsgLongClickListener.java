/*
 * Opens a row's action popup on long click and records which conversation the popup targets, in
 * fields TabHostMsgActionListener reads later. The row's tag must be the adapter's
 * MessageViewHolder. It always returns true, so the long click is consumed even when no popup
 * appears.
 */
package com.ixraren.jixue.teacher.activity;

import android.view.View;

import com.ixraren.jixue.adapter.MessageListAdapter;
import com.ixraren.jixue.dialog.DialogHelper;
import com.ixraren.jixue.model.ChatRecord;
import com.ixraren.xuetuan.teacher.R;

class TabHostMsgLongClickListener implements View.OnLongClickListener {
	final TabHostMsgActivity activity;

	TabHostMsgLongClickListener(final TabHostMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		ChatRecord conversation = ((MessageListAdapter.MessageViewHolder) v.getTag()).conversation;
		// recordType 1 (one-to-one) offers delete and keeps peerId as the pid. recordType 4 (xuetuan)
		// offers quitting and keeps conversationId as the channel id. Others show no popup.
		switch (conversation.recordType) {
		case 1: {
			// The popup is kept on the activity so the action listener can dismiss it after the
			// tap.
			activity.popupWindow = DialogHelper.showPopupTips(activity, v,
					R.string.pop_action_del, activity.actionClickListener);
			activity.isChannelAction = false;
			activity.selectedPid = conversation.peerId;
			v.requestFocus();
		}
			break;
		case 4: {
			activity.popupWindow = DialogHelper.showPopupTips(activity, v,
					R.string.pop_action_quit_xuetuan,
					activity.actionClickListener);
			activity.isChannelAction = true;
			activity.selectedChannelId = conversation.conversationId;
			v.requestFocus();
		}
			break;
		}
		return true;
	}
}
