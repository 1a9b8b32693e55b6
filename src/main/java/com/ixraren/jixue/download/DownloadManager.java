package com.ixraren.jixue.download;

import com.ixraren.jixue.dialog.CacheUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads files (attachments, voice clips) into the download cache, where
 * CacheUtils.getCachePath(url, name) finds them, one download per url at a time.
 */
public class DownloadManager {
	private static DownloadManager instance;
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final HashSet<String> running = new HashSet<String>();

	public static synchronized DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	/** Whether the file at url, named name, is in the cache. */
	public boolean isDownloaded(String url, String name) {
		return new File(CacheUtils.getCachePath(url, name)).isFile();
	}

	/** True when the file is already local; otherwise starts fetching it and returns false. */
	public boolean ensureDownloaded(final String url, final String name) {
		if (isDownloaded(url, name)) {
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
				download(url, name);
				synchronized (running) {
					running.remove(url);
				}
			}
		});
		return false;
	}

	/**
	 * Fetches the file at url into the cache, on the calling thread; false when it fails. The file
	 * appears whole or not at all.
	 */
	public boolean download(String url, String name) {
		File target = new File(CacheUtils.getCachePath(url, name));
		File part = new File(target.getPath() + ".part");
		HttpURLConnection conn = null;
		try {
			target.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(url).openConnection();
			if (conn.getResponseCode() != 200) {
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
			}
			in.close();
			return part.renameTo(target);
		} catch (Exception e) {
			part.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
