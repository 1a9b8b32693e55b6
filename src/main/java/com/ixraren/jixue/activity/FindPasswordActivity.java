/*
 * The screen checks the number, then passes it and purpose to VerifySmsCodeActivity and finishes
 * itself. A subclass can set purpose to reuse the same flow, and a mobile extra, when given, fills
 * the field in advance.
 */
package com.ixraren.jixue.activity;

import com.ixraren.xuetuan.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixraren.jixue.dialog.ToastUtils;

/**
 * Asks for the mobile number whose password is to be set, then goes on to the SMS code.
 */
public class FindPasswordActivity extends BaseActivity {
	ImageView accountImage;
	private EditText mobileInput;
	/** What the SMS code is for: "reset" here, "register" for RegisterActivity. */
	protected String purpose = "reset";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(this, R.layout.activity_find_password);
		findViewById(R.id.home).setOnClickListener(this);
		findViewById(R.id.next).setOnClickListener(this);
		accountImage = (ImageView) findViewById(R.id.account_image);
		mobileInput = (EditText) findViewById(R.id.edit_user_phone);
		mobileInput.setOnFocusChangeListener(new FindPasswordFocusListener(this));
		String mobile = getIntent().getStringExtra("mobile");
		if (mobile != null) {
			mobileInput.setText(mobile);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.home) {
			finishActivity();
		} else if (v.getId() == R.id.next) {
			String mobile = mobileInput.getText().toString().trim();
			// The number must be exactly 11 digits starting with 1, after trimming: "13800000000"
			// passes, while a number with a "+86" prefix or only ten digits fails.
			if (!mobile.matches("1\\d{10}")) {
				ToastUtils.showToastResId(R.string.toast_id_illegal);
				return;
			}
			Intent intent = new Intent(this, VerifySmsCodeActivity.class);
			intent.putExtra("mobile", mobile);
			intent.putExtra("purpose", purpose);
			startActivity(intent);
			// This screen finishes only after the code screen has been started with the number and
			// purpose.
			finishActivity();
		}
	}
}
