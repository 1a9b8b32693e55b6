package com.ixraren.jixue.dialog;

import android.os.Handler;

/**
 * Records the microphone to an MP3 file on its own thread (LameRecordThread). The handler gets 0
 * when recording starts, 1 when the file is done, 2 to 8 on errors.
 */
public class Mp3Recorder {
	final int sampleRate;
	final String outputPath;
	final Handler handler;
	volatile boolean recording;
	private LameRecordThread thread;

	public Mp3Recorder(String outputPath, int sampleRate, Handler handler) {
		this.outputPath = outputPath;
		this.sampleRate = sampleRate;
		this.handler = handler;
	}

	public void start() {
		if (recording) {
			return;
		}
		recording = true;
		thread = new LameRecordThread(this);
		thread.start();
	}

	/**
	 * Stops and waits until the file is written. The thread raises the flag again when it starts,
	 * so a stop that comes before that is repeated until the thread ends.
	 */
	public void stop() {
		recording = false;
		if (thread != null) {
			try {
				for (int i = 0; i < 100 && thread.isAlive(); i++) {
					recording = false;
					thread.join(30);
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			thread = null;
		}
	}

	public boolean isRecording() {
		return recording;
	}
}
