package com.ixraren.xuetuan.effect;

import android.app.Activity;
import android.graphics.Bitmap;

import com.ixraren.jixue.dialog.CacheUtils;

import java.io.FileOutputStream;

/**
 * Saves a drawing where the camera leaves its photo (CacheUtils.tempImagePath), so the chat sends
 * it as it sends a photo. Returns whether it was written.
 */
public class BitmapSaver {

	public static boolean save(Activity activity, Bitmap bitmap) {
		try {
			FileOutputStream out = new FileOutputStream(CacheUtils.tempImagePath);
			boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return written;
		} catch (Exception e) {
			return false;
		}
	}
}
