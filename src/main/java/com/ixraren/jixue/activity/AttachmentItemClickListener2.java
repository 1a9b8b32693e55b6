/*
 * Handles a tap on an attachment row of CourseDetailActivity. The tapped item is recorded as the
 * selected attachment. If the file is not cached yet, only a waiting message is shown. Otherwise
 * the cached file is opened with a viewer app chosen by its MIME type.
 */
package com.ixraren.jixue.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.ixraren.jixue.dialog.CacheUtils;
import com.ixraren.jixue.dialog.ToastUtils;
import com.ixraren.jixue.download.DownloadManager;
import com.ixraren.jixue.parser.Models.Reply;

import java.io.File;

class AttachmentItemClickListener2 implements AdapterView.OnItemClickListener {

	AttachmentItemClickListener2(CourseDetailActivity activity) {
		this.activity = activity;
	}

	final CourseDetailActivity activity;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Adapter adapter = (Adapter) parent.getAdapter();
		// Stored on the activity so other code can reach the tapped attachment; the adapter's
		// items must be Reply objects or the cast fails.
		activity.selectedAttachment = (Reply) adapter.getItem(position);
		// Not cached yet means the background download started in CourseDetailActivity has not
		// reached this file.
		if (!DownloadManager.getInstance().isDownloaded(activity.selectedAttachment.url, activity.selectedAttachment.name)) {
			ToastUtils.showToast("下载中，请稍候···");
		} else {
			try {
				// The cached path is looked up by url and name, the same pair checked
				// above.
				File file = new File(CacheUtils.getCachePath(activity.selectedAttachment.url, activity.selectedAttachment.name));
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(android.content.Intent.ACTION_VIEW);
				String type = CacheUtils.getMimeType(file);
				intent.setDataAndType(Uri.fromFile(file), type);
				activity.startActivity(intent);
			} catch (Exception e) {
				ToastUtils.showToast("附件无法打开，请下载相关软件！");
			}
		}
	}

}
