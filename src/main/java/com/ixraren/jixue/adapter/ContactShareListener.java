/*
 * Handles the forward action in a course message's long-press popup. It opens the contact picker
 * for a result, passing the course's photo, title, description and id, and then closes the popup
 * that was stored on the adapter.
 */
package com.ixraren.jixue.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ixraren.jixue.activity.ChatBaseActivity;
import com.ixraren.jixue.activity.TabHostContactActivity;

class ContactShareListener implements android.view.View.OnClickListener
{
	final CourseLongClickListener parent;

	private final String photo;
	private final String title;
	private final String desc;
	private final int courseId;

	ContactShareListener(CourseLongClickListener parent, String photo, String title, String desc, int courseId)
	{
		this.parent = parent;
		this.photo = photo;
		this.title = title;
		this.desc = desc;
		this.courseId = courseId;
	}

	@Override
	public void onClick(View view)
	{
		Intent contactListIntent = new Intent(parent.host.context, TabHostContactActivity.class);
		contactListIntent.putExtra("action", 4);
		// host.context must be a ChatBaseActivity, because it is cast here to read the chat
		// source; it must also be an Activity to start the picker for a result.
		contactListIntent.putExtra("source", ((ChatBaseActivity) parent.host.context).getChatSource());
		contactListIntent.putExtra("content_photo", photo);
		contactListIntent.putExtra("content_title", title);
		contactListIntent.putExtra("content_desc", desc);
		contactListIntent.putExtra("course_id", courseId);
		((Activity) parent.host.context).startActivityForResult(contactListIntent, 51);
		// The popup is closed only after the picker has been started. The null check covers a host
		// with no popup recorded. The picker's result comes back to the activity's
		// onActivityResult under request code 51.
		if (parent.host.popup != null)
			parent.host.popup.dismiss();
	}

}
