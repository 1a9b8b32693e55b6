package com.ixraren.jixue.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixraren.jixue.keys.RequestKeys;
import com.ixraren.jixue.manager.PrefsStore;
import com.ixraren.jixue.teacher.activity.TeacherSplashActivity;

/**
 * The launcher: the first start shows the guide, later starts go straight to the main screen.
 */
public class StartActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int openTimes = PrefsStore.getInstance().getInt(RequestKeys.keyOpenTimes, 0);
		PrefsStore.getInstance().putInt(RequestKeys.keyOpenTimes, openTimes + 1);
		startActivity(new Intent(this, openTimes == 0 ? TeacherSplashActivity.class : TupoActivity.class));
		finish();
	}
}
