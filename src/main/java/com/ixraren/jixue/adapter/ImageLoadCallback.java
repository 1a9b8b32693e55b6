/*
 * Receives a loaded bitmap and forwards it to the adapter's handler in a Bundle keyed by its url,
 * so the view update runs on the handler's thread.
 */
package com.ixraren.jixue.adapter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;

import com.ixraren.jixue.image.ImageLoader;

class ImageLoadCallback implements ImageLoader.BitmapCallback {
	final PostAdapter adapter;
	private final String url;

	ImageLoadCallback(PostAdapter adapter, String url) {
		this.adapter = adapter;
		this.url = url;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap) {
		// A null result is dropped, leaving the view as it was.
		if (bitmap != null) {
			Message bm = adapter.handler.obtainMessage();
			Bundle b = new Bundle();
			b.putParcelable(url, Bitmap.createBitmap(bitmap));
			bm.setData(b);
			adapter.handler.sendMessage(bm);
		}
	}
}
