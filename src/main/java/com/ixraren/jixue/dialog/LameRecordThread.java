/*
 * Records mono 16-bit microphone audio on its own thread and encodes it to an MP3 file with LAME.
 * It reads sampleRate, outputPath and handler from the Mp3Recorder session, and it loops while
 * session.recording is true, so another thread ends recording by clearing that flag. Status
 * reaches the handler as empty messages: 0 means started, 1 means finished, and 2 to 8 are
 * distinct failures.
 */
package com.ixraren.jixue.dialog;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.uraroji.garage.android.lame.SimpleLame;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class LameRecordThread extends Thread {
	final Mp3Recorder session;

	LameRecordThread(Mp3Recorder session) {
		this.session = session;
	}

	@Override
	public void run() {
		// 提高线程的优先级
		android.os.Process
				.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

		// 初始化录音器
		final int minBufferSize = AudioRecord.getMinBufferSize(
				session.sampleRate, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		// A negative size means the rate and format were rejected. The thread exits before it
		// opens anything and does not send message 1.
		if (minBufferSize < 0) {
			// 初始化录音器失败,则发送给处理器
			if (this.session.handler != null) {
				this.session.handler
						.sendEmptyMessage(2);
			}
			return;
		}
		final AudioRecord audioRecord = new AudioRecord(
				MediaRecorder.AudioSource.MIC, this.session.sampleRate,
				AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, minBufferSize * 2);

		// 初始化缓冲区
		final short[] buffer = new short[this.session.sampleRate * (16 / 8)
				* 1 * 5];

		// mp3缓冲区大小为 7200 + 1.25 倍的采样字节数
		// 用于存储SimpleLame.encode输出的mp3数据,不一定会全部用完
		final byte[] mp3buffer = new byte[(int) (7200 + (buffer.length * 2 * 1.25))];

		final FileOutputStream output;
		try {

			output = new FileOutputStream(new File(this.session.outputPath));
		} catch (final FileNotFoundException e) {
			audioRecord.release();
			// 文件不存在,则发送给处理器消息
			if (this.session.handler != null) {
				this.session.handler.sendEmptyMessage(3);
			}
			return;
		}
		// 初始化LAME编码器,单声道,输入输出采样率相同
		SimpleLame.init(this.session.sampleRate, 1, this.session.sampleRate, 0);

		// 设置录音标识
		this.session.recording = true;

		try {
			try {
				// 开始进行录音
				audioRecord.startRecording();
			} catch (final IllegalStateException e) {
				try {
					output.close();
				} catch (final IOException ignored) {
				}
				audioRecord.release();
				// 开始录音失败的异常,则发送给处理器
				if (this.session.handler != null) {
					this.session.handler
							.sendEmptyMessage(4);
				}
				return;
			}
			try {
				// 开始录音,则发送给处理器
				if (this.session.handler != null) {
					this.session.handler
							.sendEmptyMessage(0);
				}
				// Any read, encode or write failure breaks out of the loop and still reaches the
				// flush, the file close and message 1. A zero result just polls again.
				while (this.session.recording) {
					final int readSize = audioRecord.read(buffer, 0,
							minBufferSize);
					if (readSize < 0) {
						// 录音失败,则发送给处理器提示信息
						if (this.session.handler != null) {
							this.session.handler
									.sendEmptyMessage(5);
						}
						break;
					} else if (readSize == 0) {
						continue;
					}

					final int encResult = SimpleLame.encode(buffer, buffer,
							readSize, mp3buffer);
					if (encResult < 0) {
						// 编码失败,则发送给处理器消息
						if (this.session.handler != null) {
							this.session.handler
									.sendEmptyMessage(6);
						}
						break;
					} else if (encResult == 0) {
						continue;
					}

					try {
						output.write(mp3buffer, 0, encResult);
					} catch (final IOException e) {
						// 写入文件失败,则发送给处理器消息
						if (this.session.handler != null) {
							this.session.handler
									.sendEmptyMessage(7);
						}
						break;
					}
				}

				// 录音结束,最后处理mp3缓冲区中的数据
				final int flushResult = SimpleLame.flush(mp3buffer);
				if (flushResult < 0) {
					// 编码失败,则发送给处理器消息
					if (this.session.handler != null) {
						this.session.handler.sendEmptyMessage(6);
					}
				}
				if (flushResult > 0) {
					try {
						output.write(mp3buffer, 0, flushResult);
					} catch (final IOException e) {
						// 写入文件失败,则发送给处理器消息
						if (this.session.handler != null) {
							this.session.handler
									.sendEmptyMessage(7);
						}
					}
				}
				try {
					output.close();
				} catch (final IOException e) {
					// 关闭文件输出流失败,则发送给处理器消息
					if (this.session.handler != null) {
						this.session.handler.sendEmptyMessage(8);
					}
				}
			} finally {
				// Stops and releases the microphone even if the loop or the flush throws. This
				// runs before the outer finally closes the encoder.
				audioRecord.stop();
				audioRecord.release();
			}
		} finally {
			SimpleLame.close();
			this.session.recording = false;
		}
		// 录制完成,则发送给处理器
		if (this.session.handler != null) {
			this.session.handler.sendEmptyMessage(1);
		}
	}
}
