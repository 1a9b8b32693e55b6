/*
 * Resizes an ImageView to the size of the image that a Fresco controller finally sets.
 * onFinalImageSet passes the reported ImageInfo to applyImageSize, which hands its width and
 * height to AppStartup.setImageViewSize. Intermediate images and failures leave the view
 * unchanged.
 */
package com.ixraren.jixue.adapter;

import android.graphics.drawable.Animatable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.ixraren.jixue.dialog.AppStartup;

class ImageSizeListener extends BaseControllerListener
{
	final ChatMessageAdapter host;

	private final ImageView imageView;

	ImageSizeListener(ChatMessageAdapter host, ImageView imageView)
	{
		this.host = host;
		this.imageView = imageView;
	}

	@Override
	public void onFinalImageSet(String id, Object imageInfo, Animatable animatable)
	{
		// The cast assumes the controller reports an ImageInfo. A null value passes through and is
		// ignored below.
		ImageInfo info = (ImageInfo) imageInfo;
		applyImageSize(id, info, animatable);
	}

	@Override
	public void onIntermediateImageSet(String id, Object imageInfo)
	{
		ImageInfo info = (ImageInfo) imageInfo;
		handleIntermediateImage(id, info);
	}

	public void applyImageSize(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim)
	{
		// Without image info, the view keeps its current size.
		if (imageInfo != null)
		{
			AppStartup.setImageViewSize(imageView, imageInfo.getWidth(), imageInfo.getHeight());
		}
	}

	public void handleIntermediateImage(String id, @Nullable ImageInfo imageInfo)
	{
	}

	@Override
	public void onFailure(String id, Throwable throwable)
	{
	}

}
