package com.ixraren.jixue.adapter;

import android.view.View;

import com.ixraren.jixue.activity.ChatBaseActivity;

/**
 * Popup action "add to whiteboard": closes the popup and then passes the picture's item id to
 * ChatBaseActivity.uploadCoursePic, which sends it to the server as a picture of the live course.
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
