/*
 * Runs the crop on its own thread: cropBitmap on the given bitmap first, then finishCrop, both off
 * the UI thread.
 */
package com.ixraren.jixue.activity;

import android.graphics.Bitmap;

class BitmapCropThread extends Thread {

	BitmapCropThread(CropImageActivity activity, Bitmap bitmap) {
		this.activity = activity;
		this.bitmap = bitmap;
	}

	final CropImageActivity activity;

	private final Bitmap bitmap;

	@Override
	public void run() {
		activity.cropBitmap(bitmap);
		activity.finishCrop();
	}
}
