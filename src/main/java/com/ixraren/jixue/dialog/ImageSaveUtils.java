package com.ixraren.jixue.dialog;

import android.app.Activity;

import com.ixraren.jixue.image.ImageLoader;

/** Saving a picture shown from the network: it is loaded, then the callback saves it. */
public class ImageSaveUtils {
	public static void saveImage(String url, Activity activity, ImageLoader.BitmapCallback callback) {
		ImageLoader.getInstance().load(activity, url, callback);
	}
}
