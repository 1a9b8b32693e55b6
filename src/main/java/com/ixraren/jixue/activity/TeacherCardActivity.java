/*
 * Shows a tutor card from a serialized ChatGroup passed as the "contact" extra. The screen shows
 * the tutor's photo, name, good-review count, school, subjects and a price figure. Its buttons
 * open chat, a question form, a gift screen or the tutor detail page. Any click that reaches
 * onClick closes the card.
 */
package com.ixraren.jixue.activity;

import com.ixraren.xuetuan.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.jixue.group.ChatGroup;
import com.ixraren.jixue.dialog.LoginChecker;
import com.ixraren.jixue.image.ImageLoader;

public class TeacherCardActivity extends Activity implements View.OnClickListener {

	private ChatGroup contact;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_teacher_card);
		// Expects a "contact" extra whose info field is a ChatGroup.TutorGroupInfo; the cast below
		// fails for any other info type.
		contact = (ChatGroup) getIntent().getSerializableExtra("contact");
		bindContactView();
	}

	// 绑定数据
	private void bindContactView() {
		ImageLoader.getInstance().displayImage(contact.note,
				(ImageView) findViewById(R.id.photo));
		((TextView) findViewById(R.id.name)).setText(contact.name);
		ChatGroup.TutorGroupInfo info = (ChatGroup.TutorGroupInfo) contact.info;
		((TextView) findViewById(R.id.zan))
				.setText("" + info.goodReview);
		((TextView) findViewById(R.id.school))
				.setText(info.school);
		((TextView) findViewById(R.id.subjects)).setText(info
				.subjectNames);
		((TextView) findViewById(R.id.pay))
				.setText("" + (int) (info.onlinePrice * 60.0));
		// The ask and gift buttons are wired only when userType is 1, and hidden otherwise.
		if (TupoApplication.userType == 1) {
			findViewById(R.id.ask).setOnClickListener(this);
			findViewById(R.id.gift).setOnClickListener(this);
		} else {
			findViewById(R.id.ask).setVisibility(View.GONE);
			findViewById(R.id.gift).setVisibility(View.GONE);
		}
		findViewById(R.id.chat).setOnClickListener(this);
		findViewById(R.id.layout).setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.chat) {
			if (LoginChecker.checkLogin(this)) {
				Intent i = new Intent(this, ChatActivity.class);
				i.putExtra("contact", contact);
				startActivity(i);
			}
		} else if (id == R.id.ask) {
			if (LoginChecker.checkLogin(this)) {
				// The activity class is looked up by name at runtime; if it can't be found, the
				// exception is printed and nothing starts.
				Class cls;
				try {
					cls = Class
							.forName("com.ixraren.jixue.student.activity.SubmitIssueActivity");
					Intent i = new Intent(this, cls);
					i.putExtra("issue_type", 1);
					i.putExtra("contact", contact);
					startActivity(i);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		} else if (id == R.id.gift) {
			if (LoginChecker.checkLogin(this)) {
				Class cls;
				try {
					cls = Class
							.forName("com.ixraren.jixue.student.activity.GiftActivity");
					Intent i = new Intent(this, cls);
					i.putExtra("pid", contact.groupId);
					i.putExtra("name", contact.name);
					i.putExtra("photo", contact.note);
					startActivity(i);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		} else if (id == R.id.layout) {
			Intent i = new Intent(this, TeacherDetailActivity.class);
			i.putExtra("request_code", TeacherDetailActivity.REQUEST_FROM_LIST);
			i.putExtra("user_id", contact.groupId);
			startActivity(i);
		}
		// Runs after every click, including when the login check fails and no screen is opened.
		finish();
	}
}
