/*
 * Applies delivered bitmaps on the adapter's thread: the first registered url found in the message
 * bundle picks the ImageView, which resizeImage then sizes and fills.
 */
package com.ixraren.jixue.adapter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class PostHandler extends Handler {
	final PostAdapter adapter;

	PostHandler(PostAdapter postAdapter) {
		adapter = postAdapter;
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		// Because imageViewsByUrl holds one view per url, a url loaded into two views updates only
		// the view registered last.
		for (String key : adapter.imageViewsByUrl.keySet()) {
			if (bundle.containsKey(key)) {
				adapter.resizeImage(adapter.imageViewsByUrl.get(key), (Bitmap) bundle.get(key));
				break;
			}
		}
	}
}
