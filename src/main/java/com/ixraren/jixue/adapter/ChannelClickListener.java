/*
 * Handles a tap on a chat message that carries a channel payload. It opens the channel detail
 * screen and passes the payload's id and name as the channel_id and channel_name extras.
 */
package com.ixraren.jixue.adapter;

import android.content.Intent;
import android.view.View;

import com.ixraren.jixue.activity.XuetuanDetailActivity;
import com.ixraren.jixue.model.ChatMessage;

class ChannelClickListener implements View.OnClickListener
{
	final ChatMessageAdapter host;

	private final ChatMessage.ChannelPayload channel;

	ChannelClickListener(ChatMessageAdapter host, ChatMessage.ChannelPayload channel)
	{
		this.host = host;
		// The payload object is kept. Its channelId and channelName are read when the tap happens.
		this.channel = channel;
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent(host.context, XuetuanDetailActivity.class);
		intent.putExtra("channel_id", channel.channelId);
		intent.putExtra("channel_name", channel.channelName);
		host.context.startActivity(intent);
	}

}
