package com.ixraren.jixue.dialog;

import android.content.Context;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * Where the app keeps its files: cached replies under rootDir/cache, downloads, emotion packs,
 * the camera photo and the voice recording.
 */
public class CacheUtils {
	/** Ends in "/". */
	public static String rootDir;
	public static String downloadDir;
	public static String emotionDir;
	public static String tempImagePath;
	public static String recordFilePath;
	public static String photoPath;

	/** Sets the folders under the application's own files; called when the application starts. */
	public static void init(Context context) {
		File base = context.getExternalFilesDir(null);
		rootDir = (base != null ? base : context.getFilesDir()).getAbsolutePath() + "/";
		downloadDir = rootDir + "download/";
		emotionDir = rootDir + "emotion/";
		tempImagePath = rootDir + "temp.jpg";
		recordFilePath = rootDir + "record.mp3";
		photoPath = rootDir + "photo.jpg";
		for (String dir : new String[] { rootDir + "cache/", downloadDir, emotionDir, rootDir + "files/" }) {
			new File(dir).mkdirs();
		}
	}

	/** The cache key of a name and ids: "clan" and {3, 5} give "clan_3_5". */
	public static String buildKey(String name, int... ids) {
		StringBuilder sb = new StringBuilder(name);
		for (int id : ids) {
			sb.append('_').append(id);
		}
		return sb.toString();
	}

	/** The file that holds the cached reply under key. */
	public static String getCachePath(String key) {
		return rootDir + "cache/" + key;
	}

	/** The local copy of a downloaded file, by its URL (or id) and name. */
	public static String getCachePath(String url, String name) {
		return rootDir + "files/" + md5(url) + "_" + getFileName(name == null ? url : name);
	}

	/** The image file of an emotion under the emotion folder. */
	public static String getFilePath(String title) {
		return emotionDir + title;
	}

	/** Reads a file under rootDir, or null when there is none. */
	public static String readFile(String relativePath) {
		try {
			return new String(read(new FileInputStream(rootDir + relativePath)), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean copyFile(String src, String dst) {
		try {
			byte[] data = read(new FileInputStream(src));
			new File(dst).getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(dst);
			out.write(data);
			out.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static String getMimeType(File file) {
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileExtension(file.getName()).toLowerCase(Locale.US));
		return type == null ? "*/*" : type;
	}

	/** The last part of a path or URL. */
	public static String getFileName(String path) {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/** The extension without the dot, or "" when there is none. */
	public static String getFileExtension(String name) {
		int dot = name.lastIndexOf('.');
		return dot < 0 || dot < name.lastIndexOf('/') ? "" : name.substring(dot + 1);
	}

	public static long getCacheSize() {
		return size(new File(rootDir));
	}

	/** 512 gives "512B", 2048 "2.0K", 3 MB "3.0M". */
	public static String formatSize(long size) {
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return String.format(Locale.US, "%.1fK", size / 1024.0);
		}
		return String.format(Locale.US, "%.1fM", size / (1024.0 * 1024));
	}

	private static long size(File file) {
		File[] children = file.listFiles();
		if (children == null) {
			return file.length();
		}
		long total = 0;
		for (File child : children) {
			total += size(child);
		}
		return total;
	}

	public static byte[] read(InputStream in) throws Exception {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		try {
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}

	private static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			return Integer.toHexString(s.hashCode());
		}
	}
}
