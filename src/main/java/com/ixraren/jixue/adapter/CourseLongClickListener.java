/*
 * On a long press of a course message, shows a two-action popup: forward, handled by
 * ContactShareListener, or open, handled by CoursePlaybackListener.
 */
package com.ixraren.jixue.adapter;

import com.ixraren.xuetuan.R;

import android.view.View;

import com.ixraren.jixue.dialog.DialogHelper;

class CourseLongClickListener implements View.OnLongClickListener
{
	final ChatMessageAdapter host;

	private final String photo;
	private final String title;
	private final String desc;
	private final int courseId;

	CourseLongClickListener(ChatMessageAdapter host, String photo, String title, String desc, int courseId)
	{
		this.host = host;
		this.photo = photo;
		this.title = title;
		this.desc = desc;
		this.courseId = courseId;
	}

	@Override
	public boolean onLongClick(View view)
	{
		// The popup is stored in host.popup so that whichever action is chosen can dismiss it.
		host.popup = DialogHelper.showTwoActionTips(host.context, view, R.string.popup_forward, R.string.popup_open,
				new ContactShareListener(this, photo, title, desc, courseId), new CoursePlaybackListener(this, courseId));
		// Returning true consumes the long press, so no ordinary click follows it.
		return true;
	}

}
