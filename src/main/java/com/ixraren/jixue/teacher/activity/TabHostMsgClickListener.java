/*
 * Opens the chat for a tapped row. The row's tag must be the adapter's MessageViewHolder, whose
 * conversation feeds IntentFactory.getChatIntent. If building the intent throws JSONException, the
 * stack trace is printed and nothing opens.
 */
package com.ixraren.jixue.teacher.activity;

import android.view.View;

import com.ixraren.jixue.adapter.MessageListAdapter;
import com.ixraren.jixue.dialog.IntentFactory;
import com.ixraren.jixue.model.ChatRecord;

import org.json.JSONException;

class TabHostMsgClickListener implements View.OnClickListener {
	final TabHostMsgActivity activity;

	TabHostMsgClickListener(final TabHostMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ChatRecord conversation = ((MessageListAdapter.MessageViewHolder) v.getTag()).conversation;
		try {
			activity.startActivity(IntentFactory.getChatIntent(activity, conversation));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
