/*
 * On a long press of an image message, shows a popup of image actions and records the image's item
 * id on the adapter.
 */
package com.ixraren.jixue.adapter;

import com.ixraren.xuetuan.R;

import android.view.View;

import com.ixraren.jixue.dialog.DialogHelper;

class ImageLongClickListener implements View.OnLongClickListener
{
	final ChatMessageAdapter host;

	private final String itemId;

	ImageLongClickListener(ChatMessageAdapter host, String itemId)
	{
		this.host = host;
		this.itemId = itemId;
	}

	@Override
	public boolean onLongClick(View view)
	{
		// The whiteboard action is offered only when the adapter has the whiteboard both enabled
		// and allowed. Otherwise only saving is offered.
		if (host.whiteboardEnabled && host.whiteboardAllowed)
			host.popup = DialogHelper.showTwoActionTips(host.context, view, R.string.popup_add_to_whiteboard, R.string.popup_save_image,
					new SaveImageListener(this, itemId), host);
		else
			host.popup = DialogHelper.showPopupTips(host.context, view, R.string.popup_save_image, host);
		// The save action uses the host itself as its listener, so it receives the id only through
		// host.imagePath.
		host.imagePath = itemId;
		return true;
	}

}
