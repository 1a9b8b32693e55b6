/*
 * A hidden TextView bar for the voice clip being played. showTrack records the clip, its list and
 * its adapter and resets the shown progress, and setProgress rewrites the text. A tap toggles the
 * AudioPlayer between pause and resume, then scrolls the list to the row whose item is that same
 * clip object. The bar shows only after setControlVisible(true).
 */
package com.ixraren.jixue.widget.self;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixraren.jixue.adapter.ChatMessageAdapter;
import com.ixraren.jixue.manager.AudioPlayer;
import com.ixraren.jixue.model.ChatMessage;

/**
 * The bar over the chat while a voice message plays: who speaks, how far it got; a tap pauses or
 * resumes, and scrolls the list to the clip.
 */
public class WidgetChatControl extends TextView implements View.OnClickListener {
	private AudioPlayer player;
	private ChatMessage track;
	private ListView list;
	private ChatMessageAdapter adapter;

	public WidgetChatControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
		setVisibility(View.GONE);
	}

	public void setAudioPlayer(AudioPlayer player) {
		this.player = player;
	}

	public void setControlVisible(boolean visible) {
		setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void showTrack(ChatMessage message, ListView list, ChatMessageAdapter adapter) {
		this.track = message;
		this.list = list;
		this.adapter = adapter;
		setProgress(0);
	}

	public void setProgress(int seconds) {
		if (track != null) {
			// For a clip 30 seconds long at 12 seconds, the text is the sender name, two spaces,
			// then 12"/30".
			setText(track.senderName + "  " + seconds + "\"/" + track.audioLength + "\"");
		}
	}

	@Override
	public void onClick(View v) {
		// Without a player, the tap does nothing, including the scroll.
		if (player == null) {
			return;
		}
		if (player.isPlaying()) {
			player.pause();
		} else {
			player.resume();
		}
		if (list != null && adapter != null && track != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				// Compares by identity, so only the same ChatMessage object matches, and the first
				// match wins.
				if (adapter.getItem(i) == track) {
					list.setSelection(i);
					break;
				}
			}
		}
	}
}
