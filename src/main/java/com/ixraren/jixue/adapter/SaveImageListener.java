package com.ixraren.jixue.adapter;

import android.view.View;

import com.ixraren.jixue.activity.ChatBaseActivity;

/**
 * Popup action that closes the popup and then passes the item id to ChatBaseActivity.saveImage.
 * The context must be a ChatBaseActivity.
 */
class SaveImageListener implements View.OnClickListener
{
	final ImageLongClickListener parent;

	private final String itemId;

	SaveImageListener(ImageLongClickListener parent, String itemId)
	{
		this.parent = parent;
		this.itemId = itemId;
	}

	@Override
	public void onClick(View v)
	{
		if (parent.host.popup != null)
			parent.host.popup.dismiss();
		((ChatBaseActivity) parent.host.context).uploadCoursePic(itemId);
	}
}
