package com.ixraren.jixue.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.image.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Picture helpers: saving to the phone's album, decoding files and resources, sizing image views.
 */
public class AppStartup {
	/** Longest side, in dp, of a picture shown by setImageViewSize. */
	private static final int MAX_IMAGE_DP = 120;

	/** Loads the picture at url and hands it to callback, which saves it (saveToAlbum). */
	public static void saveImage(String url, Context context, ImageLoader.BitmapCallback callback) {
		ImageLoader.getInstance().load(context, url, callback);
	}

	/**
	 * Writes the picture as a JPEG into the phone's Pictures folder and tells the media scanner,
	 * so the album shows it. Returns the file's path, or null when it could not be written.
	 */
	public static String saveToAlbum(Context context, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "xuetuan");
		dir.mkdirs();
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception ignored) {
				}
			}
		}
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		return file.getPath();
	}

	/** The picture at path, sampled down to about width x height. */
	public static Bitmap decodeThumbnail(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		while (options.outWidth / (options.inSampleSize * 2) >= width
				&& options.outHeight / (options.inSampleSize * 2) >= height) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/** The picture at a file path (or file:// URL), no larger than 2048 pixels a side. */
	public static Bitmap decodeBitmap(String path) {
		return decodeThumbnail(path.startsWith("file://") ? path.substring(7) : path, 2048, 2048);
	}

	/** A drawable resource as a bitmap. */
	public static Bitmap decodeBitmap(int resId) {
		return BitmapFactory.decodeResource(TupoApplication.instance.getResources(), resId);
	}

	/** Sizes the view to the picture's proportions, its longest side MAX_IMAGE_DP. */
	public static void setImageViewSize(ImageView view, int width, int height) {
		if (width <= 0 || height <= 0) {
			return;
		}
		int max = (int) (MAX_IMAGE_DP * view.getResources().getDisplayMetrics().density);
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(0, 0);
		}
		if (width >= height) {
			params.width = max;
			params.height = max * height / width;
		} else {
			params.height = max;
			params.width = max * width / height;
		}
		view.setLayoutParams(params);
	}
}
