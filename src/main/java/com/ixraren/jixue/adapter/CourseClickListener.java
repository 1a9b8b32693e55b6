/*
 * When a course message is tapped, opens course playback and passes the course id captured at
 * construction as the course_id extra.
 */
package com.ixraren.jixue.adapter;

import android.content.Intent;
import android.view.View;

import com.ixraren.jixue.activity.CoursePlaybackActivity;

class CourseClickListener implements View.OnClickListener
{
	final ChatMessageAdapter host;

	private final int courseId;

	CourseClickListener(ChatMessageAdapter host, int courseId)
	{
		this.host = host;
		this.courseId = courseId;
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent(host.context, CoursePlaybackActivity.class);
		intent.putExtra("course_id", courseId);
		host.context.startActivity(intent);
	}

}
