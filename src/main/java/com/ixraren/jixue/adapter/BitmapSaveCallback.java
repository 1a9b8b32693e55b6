/*
 * Takes a bitmap delivered by ImageLoader and saves it to the device album, using the owning
 * adapter's context.
 */
package com.ixraren.jixue.adapter;

import android.graphics.Bitmap;

import com.ixraren.jixue.dialog.AppStartup;
import com.ixraren.jixue.image.ImageLoader;

class BitmapSaveCallback implements ImageLoader.BitmapCallback
{
	final ChatMessageAdapter host;

	BitmapSaveCallback(ChatMessageAdapter host)
	{
		this.host = host;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap)
	{
		AppStartup.saveToAlbum(host.context, bitmap);
	}

}
