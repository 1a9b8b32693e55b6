package com.ixraren.jixue.dialog;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.OutputStream;

/**
 * Picture helpers: saving a picture to the phone's album and sizing a picture's view.
 */
public class AppStartup {

	/** Saves the picture to the album; tells the user how it went. */
	public static void saveBitmap(Context context, Bitmap bitmap) {
		try {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DISPLAY_NAME, "tupo_" + System.currentTimeMillis() + ".jpg");
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			OutputStream out = context.getContentResolver().openOutputStream(uri);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			ToastUtils.showToast("已保存到相册");
		} catch (Exception e) {
			ToastUtils.showToast("保存失败");
		}
	}

	/** Sizes the view for a picture of w x h, at most 120 dp on its longer side. */
	public static void setImageViewSize(ImageView view, int w, int h) {
		if (w <= 0 || h <= 0) {
			return;
		}
		int max = LoginChecker.dpToPx(120);
		float scale = Math.min(1f, (float) max / Math.max(w, h));
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp != null) {
			lp.width = Math.max(1, (int) (w * scale));
			lp.height = Math.max(1, (int) (h * scale));
			view.setLayoutParams(lp);
		}
	}
}
