/*
 * Opens a user profile screen on tap and chooses the screen by the type given at construction.
 */
package com.ixraren.jixue.adapter;

import android.content.Intent;
import android.view.View;

import com.ixraren.jixue.activity.StudentDetailActivity;
import com.ixraren.jixue.activity.TeacherDetailActivity;

class DetailClickListener implements View.OnClickListener
{
	final ChatMessageAdapter host;

	private final int type;
	private final int userId;
	private final String nickName;

	DetailClickListener(ChatMessageAdapter host, int type, int userId, String nickName)
	{
		this.host = host;
		this.type = type;
		this.userId = userId;
		this.nickName = nickName;
	}

	@Override
	public void onClick(View v)
	{
		// Type 1 opens the student screen with user_id and nick_name, and type 2 opens the teacher
		// screen with user_id only. Any other type does nothing.
		switch (type)
		{
			case 1:
				Intent intent = new Intent(host.context, StudentDetailActivity.class);
				intent.putExtra("user_id", userId);
				intent.putExtra("nick_name", nickName);
				host.context.startActivity(intent);
				break;
			case 2:
				Intent intent2 = new Intent(host.context, TeacherDetailActivity.class);
				intent2.putExtra("user_id", userId);
				host.context.startActivity(intent2);
				break;
		}
	}

}
