package com.ixraren.jixue.cache;

import com.ixraren.jixue.dialog.CacheUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

/**
 * Server replies kept by key, in memory and in one file per key (CacheUtils.getCachePath), so
 * callers can tell their age from the file's lastModified().
 */
public class CacheManager {
	private static final CacheManager instance = new CacheManager();
	private final HashMap<String, String> memory = new HashMap<String, String>();

	public static CacheManager getInstance() {
		return instance;
	}

	/** The cached text, or null once its file is gone (a cleared cache). */
	public synchronized String get(String key) {
		if (!file(key).exists()) {
			memory.remove(key);
			return null;
		}
		String data = memory.get(key);
		if (data == null) {
			data = CacheUtils.readFile("cache/" + key);
			if (data != null) {
				memory.put(key, data);
			}
		}
		return data;
	}

	public synchronized void put(String key, String data) {
		memory.put(key, data);
		try {
			File file = file(key);
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			out.write(data.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			memory.remove(key);
		}
	}

	private static File file(String key) {
		return new File(CacheUtils.getCachePath(key));
	}
}
