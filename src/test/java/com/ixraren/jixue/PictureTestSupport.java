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
	 * Decodes a file on the main thread first: Robolectric's native graphics aborts the test run
	 * when a worker thread (the image loader's) is the first to decode one.
	 */
	public static void startGraphics() throws Exception {
		BitmapFactory.decodeFile(pngFile("start.png", 1, 1, 0));
	}
}
