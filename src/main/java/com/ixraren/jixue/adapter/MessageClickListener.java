package com.ixraren.jixue.adapter;

import android.view.View;

import com.ixraren.jixue.activity.ChatBaseActivity;
import com.ixraren.jixue.model.ChatMessage;

class MessageClickListener implements View.OnClickListener
{
	final ChatMessageAdapter host;
	private final ChatMessage item;

	MessageClickListener(ChatMessageAdapter host, ChatMessage item)
	{
		this.host = host;
		this.item = item;
	}

	@Override
	public void onClick(View v)
	{
		// Only items whose origin is 2 react to a tap. All others are ignored.
		if (item.origin == 2)
			((ChatBaseActivity) host.context).onRecordSent(item);
	}

}
