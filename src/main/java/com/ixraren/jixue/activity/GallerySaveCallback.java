/*
 * Once GalleryActivity's image has loaded, this callback writes it to the device album through
 * AppStartup.saveToAlbum and then shows a confirmation toast.
 */
package com.ixraren.jixue.activity;

import android.graphics.Bitmap;

import com.ixraren.jixue.dialog.AppStartup;
import com.ixraren.jixue.dialog.ToastUtils;
import com.ixraren.jixue.image.ImageLoader;

class GallerySaveCallback implements ImageLoader.BitmapCallback {

	GallerySaveCallback(GalleryActivity activity) {
		this.activity = activity;
	}

	final GalleryActivity activity;

	@Override
	public void onBitmapLoaded(Bitmap bitmap) {
		AppStartup.saveToAlbum(activity, bitmap);
		ToastUtils.showToast("已经保存到相册！");
	}
}
