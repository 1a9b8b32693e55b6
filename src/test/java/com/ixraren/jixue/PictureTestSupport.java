package com.ixraren.jixue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.RuntimeEnvironment;

/** Pictures for tests run with Robolectric's native graphics. */
public final class PictureTestSupport {
	private PictureTestSupport() {
	}

	/** A PNG of the given size and colour. */
	public static byte[] png(int width, int height, int color) {
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** Writes a PNG into the app's files and returns its path. */
	public static String pngFile(String name, int width, int height, int color) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(png(width, height, color));
		out.close();
		return f.getPath();
	}

	/**
	 * Decodes a file on the main thread before the app's threads do: the first file decode makes
	 * Robolectric's native runtime look up its JNI classes without a lock, and two threads doing
	 * that at once (the image loader's workers) abort the run with "Class not found: java/nio/...".
	 */
	public static void startGraphics() {
		try {
			BitmapFactory.decodeFile(pngFile("start.png", 1, 1, 0));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
