/*
 * Opens a user's profile on tap, choosing how by the type given at construction.
 */
package com.ixraren.jixue.adapter;

import android.content.Intent;
import android.view.View;

import com.ixraren.jixue.activity.ChatBaseActivity;
import com.ixraren.jixue.activity.CoursePlaybackActivity;
import com.ixraren.jixue.activity.StudentDetailActivity;

class UserClickListener implements View.OnClickListener
{
	final ChatMessageAdapter host;

	private final int type;
	private final int userId;
	private final String nickName;

	UserClickListener(ChatMessageAdapter host, int type, int userId, String nickName)
	{
		this.host = host;
		this.type = type;
		this.userId = userId;
		this.nickName = nickName;
	}

	@Override
	public void onClick(View v)
	{
		// Type 1 starts the student screen directly with user_id and nick_name. Type 2 delegates
		// to the hosting activity's openTeacherDetail, and any other type does nothing.
		switch (type)
		{
			case 1:
				Intent intent = new Intent(host.context, StudentDetailActivity.class);
				intent.putExtra("user_id", userId);
				intent.putExtra("nick_name", nickName);
				host.context.startActivity(intent);
				break;
			case 2:
				// host.context must be a ChatBaseActivity or a CoursePlaybackActivity; any other
				// context fails the cast.
				if (host.context instanceof ChatBaseActivity)
					((ChatBaseActivity) host.context).openTeacherDetail(userId);
				else
					((CoursePlaybackActivity) host.context).openTeacherDetail(userId);
				break;
		}
	}

}
