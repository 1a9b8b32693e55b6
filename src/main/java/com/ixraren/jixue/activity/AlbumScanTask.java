package com.ixraren.jixue.activity;

import android.database.Cursor;
import android.provider.MediaStore;

import com.ixraren.jixue.dialog.ImageFileFilter;
import com.photo.picker.bean.ImageFolder;

import java.io.File;

/**
 * Finds the phone's JPEG and PNG pictures through the media store, newest first, and lists their
 * folders with how many pictures each holds. The fullest folder becomes the one shown. Runs off the
 * main thread and then tells the screen's handler.
 */
class AlbumScanTask implements Runnable {
	final AlbumSelectorActivity activity;

	AlbumScanTask(AlbumSelectorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA },
				MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
				new String[] { "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED + " desc");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				File dir = new File(cursor.getString(0)).getParentFile();
				// scannedDirPaths holds the folders already listed.
				if (dir == null || !activity.scannedDirPaths.add(dir.getAbsolutePath())) {
					continue;
				}
				String[] names = dir.list(new ImageFileFilter(activity));
				if (names == null || names.length == 0) {
					continue;
				}
				activity.folders.add(new ImageFolder(dir.getAbsolutePath(), names.length));
				if (names.length > activity.imageCount) {
					activity.imageCount = names.length;
					activity.currentDir = dir;
				}
			}
			cursor.close();
		}
		activity.handler.sendEmptyMessage(0);
	}
}
