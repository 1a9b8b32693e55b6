/*
 * Shows the activity_test layout and leaves the click, network-state and initData callbacks as
 * empty overrides.
 */
package com.ixraren.jixue.activity;

import com.ixraren.xuetuan.R;

import android.os.Bundle;
import android.view.View;


public class TestActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(this, R.layout.activity_test);
	}

	@Override
	public void onClick(View view) {
	}

	@Override
	public void onNetStateChanged(boolean isAvailable) {
	}

	@Override
	public void initData() {
	}
}
