/*
 * Turns the download result code into the final user action on the handler's thread. Code 0 either
 * launches the package installer at once for a forced update or posts a tap-to-install
 * notification. Codes 1 and 2 post a tap-to-retry notification that starts the service again.
 */
package com.ixraren.jixue.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.dialog.CacheUtils;

import java.io.File;

/**
 * 升级handler
 * 
 *
 */
class UpdateHandler extends Handler {
	final UpdateVersionService service;

	UpdateHandler(UpdateVersionService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0: // down sucess
			String url = TupoApplication.upgradeInfo.downloadUrl;
			// Uses the same path derivation as DownloadTask, so it points at the file just
			// written.
			String file = CacheUtils.getCachePath(url, null);
			Uri uri = Uri.fromFile(new File(file));
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			if (TupoApplication.upgradeInfo != null && TupoApplication.upgradeInfo.forceUpdate) {
				service.notificationManager.cancel(service.notificationId);
				// The new-task flag is required because the activity is started from a service
				// context.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				service.startActivity(intent);
				service.stopSelf();
			} else {
				service.pendingIntent = PendingIntent.getActivity(service, 0, intent, PendingIntent.FLAG_IMMUTABLE);
				service.notifyResult("下载成功，点击安装");
				service.stopSelf();
			}
			break;
		case 1:
		case 2: // down error
			// Tapping sends a new start command, which shows progress again and redownloads; the
			// service is not stopped here.
			intent = new Intent(service, UpdateVersionService.class);
			service.pendingIntent = PendingIntent.getService(service, 0, intent, PendingIntent.FLAG_IMMUTABLE);
			service.notifyResult("下载失败,点击重试!");
			break;
		default:
			// Any unknown code just stops the service.
			service.stopSelf();
		}
	}
}
