/*
 * Runs one upgrade-package download off the main thread and reports the outcome to the handler
 * through the what code of the given Message. The code is 0 when the file on disk matches the
 * server length, 2 when it does not, and 1 when downloadFile throws.
 */
package com.ixraren.jixue.service;

import android.os.Handler;
import android.os.Message;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.dialog.CacheUtils;
import com.ixraren.jixue.dialog.Logger;

class DownloadTask implements Runnable {
	final UpdateVersionService service;
	private final Message message;
	private final Handler handler;

	DownloadTask(UpdateVersionService service, Message message, Handler handler) {
		this.service = service;
		this.message = message;
		this.handler = handler;

	}

	@Override
	public void run() {
		try {
			String url = TupoApplication.upgradeInfo.downloadUrl;
			String file = CacheUtils.getCachePath(url, null);
			boolean downResult = service.downloadFile(url, file);
			if (downResult) {
				message.what = 0;
				handler.sendMessage(message);
			} else {
				message.what = 2;
				handler.sendMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.info("down error:" + e.toString());
			message.what = 1;
			handler.sendMessage(message);
		}
		// Cleared on every path, including failure, so the next startDownload call launches a new
		// download thread.
		service.isDownloading = false;
	}
}
