/*
 * Downloads an upgrade package while showing its progress in a custom notification. Each start
 * command posts the progress notification and hands a DownloadTask to a new thread. downloadFile
 * streams to the cache file and redraws the notification, and UpdateHandler later replaces it
 * through notifyResult under the same notification id.
 */
package com.ixraren.jixue.service;

import com.ixraren.xuetuan.R;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.ixraren.jixue.activity.StartActivity;
import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.dialog.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载升级包服务
 */
public class UpdateVersionService extends Service {

	private static final int MSG_SUCCESS = 0;
	private static final int MSG_ERROR = 1;
	private static final int MSG_RETRY = 2;
	/**
	 * Connect and read timeouts of 10 seconds each.
	 */
	private static final int TIMEOUT_MS = 10000;
	Intent intent;
	int notificationId = 0;
	/**
	 * Static, so one flag covers all instances; it is set inside downloadFile on the worker thread
	 * and cleared by DownloadTask when it ends.
	 */
	public static boolean isDownloading = false; // 是否正在下载
	NotificationManager notificationManager; // 通知栏管理器
	Notification notification; // 通知实体对象
	PendingIntent pendingIntent;
	RemoteViews notificationView; // 通知栏布局

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.info("UpdateVersionService start");
		showNotification();
		startDownload();
		// The system does not restart the service if it is killed; a retry comes from the failure
		// notification.
		return START_NOT_STICKY;
	}

	/**
	 * 开始下载
	 */
	public void startDownload() {
		// No thread is started while a previous download is marked running.
		if (!isDownloading) {
			UpdateHandler handler = new UpdateHandler(this);
			Message message = new Message();
			Thread thread = new Thread(new DownloadTask(this, message, handler));
			thread.start();
		}
	}

	/**
	 * 显示通知栏
	 */
	public void showNotification() {
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationView = new RemoteViews(getPackageName(),
				R.layout.notification_item);
		notificationView.setTextViewText(R.id.notificationTitle, "正在下载");
		notificationView.setTextViewText(R.id.notificationPercent, "0%");
		// The bar's scale is 0 to 100, matching the percent steps in downloadFile.
		notificationView.setProgressBar(R.id.notificationProgress, 100, 0, false);
		intent = new Intent(this, StartActivity.class);
		// With single-top, tapping does not stack a second StartActivity when one is already on
		// top.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		notification = new NotificationCompat.Builder(TupoApplication.instance).setTicker("开始下载")
				.setContentIntent(pendingIntent)
				.setContent(notificationView)
				.setLargeIcon(BitmapFactory.decodeResource(TupoApplication.instance.getResources(),
						R.drawable.ic_launcher))
				.setSmallIcon(R.drawable.ic_launcher).setWhen(System.currentTimeMillis())
				.setAutoCancel(true).build();
		notificationManager.notify(notificationId, notification);
	}

	/** Replaces the progress notification with one that says text and opens pendingIntent. */
	void notifyResult(String text) {
		notification = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(getString(R.string.app_name)).setContentText(text).setContentIntent(pendingIntent)
				.setAutoCancel(true).build();
		// Posted under the same id as the progress notification, so it replaces it.
		notificationManager.notify(notificationId, notification);
	}

	/**
	 * 下载安装包到本地文件，并在通知栏显示进度；下载的长度与服务端长度一致时返回 true
	 */
	public synchronized boolean downloadFile(String downurl, String file) throws Exception {
		int fileLength = 0;
		Logger.info("下载的安装包：down_url:" + downurl + "；file：" + file);
		isDownloading = true;
		// A malformed URL throws here, outside the try, and reaches DownloadTask as an exception
		// (code 1).
		URL url = new URL(downurl);
		HttpURLConnection connection = null;
		OutputStream output = null;
		InputStream in = null;
		try {
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			// This is -1 when the server sends no length; the final comparison then fails and the
			// caller reports code 2.
			fileLength = connection.getContentLength();
			in = connection.getInputStream();
			// Opening without append overwrites any earlier partial file.
			output = new FileOutputStream(file, false);

			byte buffer[] = new byte[1024];
			int readLength = 0;
			int length;
			int progress = 0;
			while ((length = in.read(buffer)) != -1) {
				output.write(buffer, 0, length);
				readLength += length;
				// The first chunk always shows 5%; after that the display rises by 5 once the real
				// percent reaches the shown value plus 5. For a 100,000-byte file, 10% appears at
				// 10,000 bytes read. The long cast keeps readLength * 100 from overflowing int
				// past about 21 MB.
				if (progress == 0 || (long) readLength * 100 / fileLength - 5 >= progress) {
					progress += 5;
					notificationView.setTextViewText(R.id.notificationPercent,
							progress + "%");
					notificationView.setProgressBar(R.id.notificationProgress, 100,
							progress, false);
					notificationManager.notify(notificationId, notification);
				}
			}
		} catch (Exception e) {
			// Stream errors are only logged; the size check below decides the result, so a cut-off
			// download returns false.
			Logger.info("下载安装包失败：" + e);
		}
		if (connection != null) {
			connection.disconnect();
		}
		if (in != null) {
			in.close();
		}
		if (output != null) {
			output.close();
		}
		Logger.info("File(file).length():" + new File(file).length());
		// Success means the file on disk has exactly the advertised length.
		return new File(file).length() == fileLength;
	}
}
