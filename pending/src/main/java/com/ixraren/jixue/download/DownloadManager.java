package com.ixraren.jixue.download;

import com.ixraren.jixue.dialog.CacheUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches chat files (voice clips, attachments) into the cache, at CacheUtils.getCachePath(url,
 * name), one download per url at a time.
 */
public class DownloadManager {
	private static final DownloadManager instance = new DownloadManager();
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final HashSet<String> running = new HashSet<String>();

	public static DownloadManager getInstance() {
		return instance;
	}

	/** True when the file is already local; otherwise starts fetching it and returns false. */
	public boolean ensureDownloaded(final String url, final String name) {
		final File target = new File(CacheUtils.getCachePath(url, name));
		if (target.exists()) {
			return true;
		}
		synchronized (running) {
			if (url == null || url.length() == 0 || !running.add(url)) {
				return false;
			}
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				File part = new File(target.getPath() + ".part");
				try {
					target.getParentFile().mkdirs();
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(part);
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
					out.close();
					in.close();
					part.renameTo(target);
				} catch (Exception e) {
					part.delete();
				} finally {
					synchronized (running) {
						running.remove(url);
					}
				}
			}
		});
		return false;
	}
}
