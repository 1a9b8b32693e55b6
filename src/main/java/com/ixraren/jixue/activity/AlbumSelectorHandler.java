package com.ixraren.jixue.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** When the scan is done: closes the loading dialog, shows the fullest folder and readies the folder list. */
class AlbumSelectorHandler extends Handler {
	final AlbumSelectorActivity activity;

	AlbumSelectorHandler(AlbumSelectorActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.loadingDialog.dismiss();
		activity.showCurrentDir();
		activity.initDirPopup();
	}
}
