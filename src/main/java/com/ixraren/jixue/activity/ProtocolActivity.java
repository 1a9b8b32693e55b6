/*
 * Shows the protocol layout with a titled top bar whose home button closes the screen; it calls
 * setContentView directly instead of setContentLayout.
 */
package com.ixraren.jixue.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixraren.xuetuan.R;

public class ProtocolActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocol);
		((TextView) findViewById(R.id.home_left)).setText(R.string.title_activity_protocol);
		findViewById(R.id.home).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.home) {
			finishActivity();
		}
	}
}
