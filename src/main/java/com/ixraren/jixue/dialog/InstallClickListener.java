package com.ixraren.jixue.dialog;

import android.content.DialogInterface;

class InstallClickListener implements
		DialogInterface.OnClickListener {
	private final String apkPath;

	InstallClickListener(AppUpdater owner, String file) {
		this.owner = owner;
		apkPath = file;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		// apkPath holds the download URL; installApk resolves it to the cached file.
		this.owner.installApk(this.apkPath);
	}

    final AppUpdater owner;
}
