package com.ixraren.jixue.manager;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.ixraren.jixue.dialog.CacheUtils;
import com.ixraren.jixue.model.ChatMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the voice messages of a chat one after another, from the tapped one on. The file of an
 * unsent clip is cached under its local time, a received one under its url (getText()).
 */
public class AudioPlayer implements MediaPlayer.OnCompletionListener {
	public static final int STATE_IDLE = 0;
	public static final int STATE_PLAYING = 1;
	public static final int STATE_PAUSED = 2;

	/** Told of the player's progress; the chat screen shows it. */
	public interface AudioPlayerListener {
		void refreshPosition(int index);

		void refreshAdapter();

		void setAudioControlVisible(boolean visible);

		void onAudioTrack(ChatMessage message);

		void onAudioProgress(int seconds);
	}

	private static final AudioPlayer instance = new AudioPlayer();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private MediaPlayer player;
	private AudioPlayerListener listener;
	private List<ChatMessage> playlist = new ArrayList<ChatMessage>();
	private int currentIndex = -1;
	private int remainingCount;
	private int state = STATE_IDLE;
	private final Runnable progress = new Runnable() {
		@Override
		public void run() {
			if (state == STATE_PLAYING && player != null && listener != null) {
				listener.onAudioProgress(player.getCurrentPosition() / 1000);
				handler.postDelayed(this, 500);
			}
		}
	};

	public static AudioPlayer getInstance() {
		return instance;
	}

	/** The length in seconds of the audio file, 0 when it cannot be read. */
	public static int getDuration(String path) {
		MediaPlayer mp = new MediaPlayer();
		try {
			mp.setDataSource(path);
			mp.prepare();
			return Math.round(mp.getDuration() / 1000f);
		} catch (Exception e) {
			return 0;
		} finally {
			mp.release();
		}
	}

	public void setListener(AudioPlayerListener listener) {
		this.listener = listener;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public int getState() {
		return state;
	}

	public boolean isPlaying() {
		return state == STATE_PLAYING;
	}

	/** How many clips after the current one play on their own. */
	public void setRemainingCount(int count) {
		remainingCount = count;
	}

	/** Plays the list's clip at index; nothing starts when its file is not local yet. */
	public void setPlaylist(List<ChatMessage> list, int index, String cid) {
		playlist = list;
		play(index);
	}

	private static String fileOf(ChatMessage m) {
		return m.sendState == 3 || m.timestamp < 0 ? CacheUtils.getCachePath(m.getText(), m.blobName)
				: CacheUtils.getCachePath(String.valueOf(m.timestamp), m.blobName);
	}

	private void play(int index) {
		stop();
		if (index < 0 || index >= playlist.size()) {
			return;
		}
		ChatMessage m = playlist.get(index);
		File file = new File(fileOf(m));
		if (!file.exists()) {
			file = new File(CacheUtils.getCachePath(String.valueOf(m.timestamp), m.blobName));
		}
		if (!file.exists()) {
			return;
		}
		try {
			if (player == null) {
				player = new MediaPlayer();
			}
			player.reset();
			player.setDataSource(file.getPath());
			player.setOnCompletionListener(this);
			player.prepare();
			player.start();
		} catch (Exception e) {
			state = STATE_IDLE;
			return;
		}
		currentIndex = index;
		state = STATE_PLAYING;
		m.read = true;
		if (listener != null) {
			listener.setAudioControlVisible(true);
			listener.onAudioTrack(m);
			listener.refreshPosition(index);
			listener.refreshAdapter();
		}
		handler.post(progress);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		state = STATE_IDLE;
		int next = currentIndex + 1;
		if (remainingCount > 0 && next < playlist.size()) {
			remainingCount--;
			play(next);
		} else {
			if (listener != null) {
				listener.setAudioControlVisible(false);
				listener.refreshAdapter();
			}
		}
	}

	public void pause() {
		if (state == STATE_PLAYING && player != null) {
			player.pause();
			state = STATE_PAUSED;
			if (listener != null) {
				listener.refreshAdapter();
			}
		}
	}

	public void resume() {
		if (state == STATE_PAUSED && player != null) {
			player.start();
			state = STATE_PLAYING;
			handler.post(progress);
			if (listener != null) {
				listener.refreshAdapter();
			}
		}
	}

	public void stop() {
		if (player != null && state != STATE_IDLE) {
			try {
				player.stop();
			} catch (IllegalStateException e) {
				// not started
			}
		}
		state = STATE_IDLE;
		handler.removeCallbacks(progress);
	}

	/** Forgets the playlist. */
	public void reset() {
		stop();
		currentIndex = -1;
		remainingCount = 0;
		playlist = new ArrayList<ChatMessage>();
	}

	/** Frees the media player; the next clip makes a new one. */
	public void release() {
		stop();
		if (player != null) {
			player.release();
			player = null;
		}
		listener = null;
	}
}
