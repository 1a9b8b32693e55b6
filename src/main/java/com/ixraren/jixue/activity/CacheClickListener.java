package com.ixraren.jixue.activity;

import android.view.View;

import com.ixraren.jixue.dialog.CacheUtils;
import com.ixraren.jixue.dialog.ToastUtils;

import java.io.File;

/**
 * The clear-cache dialog's confirm button: deletes the cached replies, downloads and pictures
 * under CacheUtils.rootDir (the folders stay; installed emotion packs are kept), then shows the
 * new size on the settings row.
 */
class CacheClickListener implements View.OnClickListener {
	final SystemSettingActivity activity;

	CacheClickListener(SystemSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
		deleteFiles(new File(CacheUtils.rootDir));
		activity.clearCacheItem.setText(CacheUtils.formatSize(CacheUtils.getCacheSize()));
		ToastUtils.showToast("缓存已清除");
	}

	private static void deleteFiles(File dir) {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				if (!child.equals(new File(CacheUtils.emotionDir))) {
					deleteFiles(child);
				}
			} else {
				child.delete();
			}
		}
	}
}
