/*
 * Guides a new teacher to sign up. The register button hands ApiUrls.SIGNUP_PAGE_URL to whichever
 * app handles ACTION_VIEW, and the home button closes the screen.
 */
package com.ixraren.jixue.teacher.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.ixraren.jixue.activity.BaseActivity;
import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.xuetuan.teacher.R;

public class RegisterGuideActivity extends BaseActivity {
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(this, R.layout.activity_register_guide);
		
		findViewById(R.id.home).setOnClickListener(this);
		findViewById(R.id.register).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			finishActivity();
			break;
		case R.id.register:
			Uri uri = Uri.parse(ApiUrls.SIGNUP_PAGE_URL);
			String action = Intent.ACTION_VIEW;
			Intent intent = new Intent(action, uri);
			// startActivity throws ActivityNotFoundException when no installed app can view the
			// URI.
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
