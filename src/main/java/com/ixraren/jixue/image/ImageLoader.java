/*
 * Turns a picture URI into a bitmap on a pool of three worker threads and hands the result to the
 * main thread. displayImage, load and loadBitmap all go through fetch, which uses localFile to get
 * a local file, then decode to scale it down, then stores the bitmap in the shared memory cache.
 * Only displayImage reads that cache before queuing work.
 */
package com.ixraren.jixue.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.ixraren.jixue.dialog.CacheUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures by URL (http or file://) into views, with a memory cache and a file cache.
 */
public class ImageLoader {
	private static final ImageLoader instance = new ImageLoader();
	/**
	 * Holds at most 16 MiB, because sizeOf counts each bitmap's pixel bytes. Entries are keyed by
	 * URI alone, so displayImage can show a bitmap that load decoded at the 2048 bound.
	 */
	private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(16 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());

	/** Receives a loaded picture on the main thread; null when it could not be loaded. */
	public interface BitmapCallback {
		void onBitmapLoaded(Bitmap bitmap);
	}

	public static ImageLoader getInstance() {
		return instance;
	}

	/** Shows the picture in the view; a view reused for another URL meanwhile is left alone. */
	public void displayImage(final String uri, final ImageView view) {
		// The tag is set before the empty check, so a pending load for an earlier URI no longer
		// matches and cannot fill a view that was just cleared.
		view.setTag(uri);
		if (uri == null || uri.length() == 0) {
			view.setImageBitmap(null);
			return;
		}
		Bitmap cached = memory.get(uri);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		fetch(uri, 1024, 1024, new BitmapCallback() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap) {
				// A failed load leaves the view showing its earlier picture.
				if (bitmap != null && uri.equals(view.getTag())) {
					view.setImageBitmap(bitmap);
				}
			}
		});
	}

	public void load(Context context, String url, BitmapCallback callback) {
		fetch(url, 2048, 2048, callback);
	}

	public void loadBitmap(Context context, String url, BitmapCallback callback, int width, int height) {
		fetch(url, width, height, callback);
	}

	private void fetch(final String uri, final int width, final int height, final BitmapCallback callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				// Any network, file or decoding failure becomes a null bitmap, and the callback is
				// still posted, so each fetch gives one call.
				try {
					bitmap = decode(localFile(uri), width, height);
					if (bitmap != null) {
						memory.put(uri, bitmap);
					}
				} catch (Exception e) {
					bitmap = null;
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onBitmapLoaded(result);
					}
				});
			}
		});
	}

	/** The file holding the picture: the path itself for file:// URLs, else a downloaded copy. */
	private static File localFile(String uri) throws Exception {
		if (uri.startsWith("file://")) {
			return new File(uri.substring(7));
		} else if (!uri.startsWith("http")) {
			return new File(uri);
		}
		// An http picture is cached under the name "image", and an existing file is used without
		// asking the server again.
		File file = new File(CacheUtils.getCachePath(uri, "image"));
		if (!file.exists()) {
			HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
			byte[] data;
			try {
				data = CacheUtils.read(conn.getInputStream());
			} finally {
				conn.disconnect();
			}
			file.getParentFile().mkdirs();
			// The download goes to a temporary file in the same folder and is then renamed, so a
			// partly written picture never sits at the cache path.
			File tmp = File.createTempFile("img", ".tmp", file.getParentFile());
			FileOutputStream fos = new FileOutputStream(tmp);
			try {
				fos.write(data);
			} finally {
				fos.close();
			}
			if (!tmp.renameTo(file)) {
				tmp.delete();
			}
		}
		return file;
	}

	private static Bitmap decode(File file, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		options.inSampleSize = 1;
		// The sample size doubles while both halved sides still reach the bound. A 4000x3000
		// picture with a 1024x1024 bound passes at 2 and stops before 4 (1000 < 1024), so it
		// decodes at 2000x1500.
		while (options.outWidth / (options.inSampleSize * 2) >= width && options.outHeight / (options.inSampleSize * 2) >= height) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}
}
