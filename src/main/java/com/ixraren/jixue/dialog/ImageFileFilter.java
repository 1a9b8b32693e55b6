package com.ixraren.jixue.dialog;

import android.content.Context;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

/** Accepts the picture files of a folder: .jpg, .jpeg and .png. */
public class ImageFileFilter implements FilenameFilter {

	public ImageFileFilter(Context context) {
	}

	@Override
	public boolean accept(File dir, String name) {
		String lower = name.toLowerCase(Locale.US);
		return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png");
	}
}
