package com.ixraren.jixue.widget.self;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.ixraren.jixue.dialog.CacheUtils;
import com.ixraren.jixue.dialog.Mp3Recorder;

/**
 * The overlay shown while a voice message is recorded. It records to CacheUtils.recordFilePath and
 * stops by itself after MAX_SECONDS, then tells its listener.
 */
public class WidgetRecordView extends TextView {
	public static final int MAX_SECONDS = 60;

	public interface OnRecordListener {
		void onMaxRecordTime();
	}

	private OnRecordListener listener;
	private Mp3Recorder recorder;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable maxTime = new Runnable() {
		@Override
		public void run() {
			if (isRecording()) {
				stopRecord();
				if (listener != null) {
					listener.onMaxRecordTime();
				}
			}
		}
	};

	public WidgetRecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(0x99000000);
		setInCancelArea(false);
	}

	public void setOnRecordListener(OnRecordListener listener) {
		this.listener = listener;
	}

	public void startRecord() {
		if (isRecording()) {
			return;
		}
		recorder = new Mp3Recorder(CacheUtils.recordFilePath, 8000, null);
		recorder.start();
		setInCancelArea(false);
		setVisibility(VISIBLE);
		handler.postDelayed(maxTime, MAX_SECONDS * 1000L);
	}

	/** Hides, stops and waits for the file; nothing more happens when not recording. */
	public void stopRecord() {
		handler.removeCallbacks(maxTime);
		setVisibility(GONE);
		if (recorder != null) {
			recorder.stop();
			recorder = null;
		}
	}

	public boolean isRecording() {
		return recorder != null && recorder.isRecording();
	}

	/** The finger left the button: letting go now cancels. */
	public void setInCancelArea(boolean inCancelArea) {
		setText(inCancelArea ? "松开手指，取消发送" : "手指上滑，取消发送");
	}
}
