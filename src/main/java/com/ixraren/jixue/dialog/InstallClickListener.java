package com.ixraren.jixue.dialog;

import android.content.DialogInterface;

class InstallClickListener implements
		DialogInterface.OnClickListener {
	private final String apkUrl;

	InstallClickListener(AppUpdater owner, String downloadUrl) {
		this.owner = owner;
		apkUrl = downloadUrl;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// apkUrl holds the download URL; installApk resolves it to the cached file.
		this.owner.installApk(this.apkUrl);
	}

    final AppUpdater owner;
}
