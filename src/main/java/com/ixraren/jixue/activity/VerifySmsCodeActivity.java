/*
 * Runs the two-step password setting for one mobile number. onCreate asks the server at once to
 * send an SMS code, passing the "mobile" and "purpose" extras. Submit checks the new password's
 * length and posts the number, the code, the password and the purpose to the verify endpoint. The
 * screen closes only when that verify request succeeds with result code 0.
 */
package com.ixraren.jixue.activity;

import com.ixraren.xuetuan.R;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixraren.jixue.dialog.ToastUtils;
import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.keys.RequestKeys;
import com.ixraren.jixue.parser.RequestTask;
import com.ixraren.jixue.parser.Result;

/**
 * Sends an SMS code to the mobile number, then sets the password with the code typed in.
 */
public class VerifySmsCodeActivity extends BaseActivity {
	/**
	 * Request ids that tell the two replies apart in onSuccess.
	 */
	private static final int REQUEST_CODE = 0;
	private static final int REQUEST_VERIFY = 1;

	ImageView smsCodeImage;
	private EditText codeInput;
	private EditText passwordInput;
	private String mobile;
	private String purpose;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(this, R.layout.activity_verify_sms_code);
		mobile = getIntent().getStringExtra("mobile");
		purpose = getIntent().getStringExtra("purpose");
		findViewById(R.id.home).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
		smsCodeImage = (ImageView) findViewById(R.id.sms_code_image);
		codeInput = (EditText) findViewById(R.id.edit_sms_code);
		passwordInput = (EditText) findViewById(R.id.edit_user_pwd);
		codeInput.setOnFocusChangeListener(new PasswordFocusListener(this));
		// This is sent without waiting for any tap, so every opening of the screen asks for a
		// fresh code.
		new RequestTask(REQUEST_CODE, ApiUrls.SMS_CODE, RequestTask.MODE_POST, this)
				.executeTask(RequestKeys.keyMobile, mobile, RequestKeys.keyPurpose, purpose);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.home) {
			finishActivity();
		} else if (v.getId() == R.id.submit) {
			String pwd = passwordInput.getText().toString().trim();
			// The length is taken after trimming, so " abc12 " counts as 5 and is rejected,
			// "abcdef" passes, and 13 or more characters are rejected. The code field gets no
			// local check and is sent as typed.
			if (pwd.length() < 6 || pwd.length() > 12) {
				ToastUtils.showToastResId(R.string.toast_pwd_len_wrong);
				return;
			}
			// The same password goes in both keyPassword and keyPassword2, so the confirmation
			// always matches.
			new RequestTask(REQUEST_VERIFY, ApiUrls.VERIFY_SMS_CODE, RequestTask.MODE_POST, this).executeTask(
					RequestKeys.keyMobile, mobile, RequestKeys.keySmscode, codeInput.getText().toString().trim(),
					RequestKeys.keyPassword, pwd, RequestKeys.keyPassword2, pwd, RequestKeys.keyPurpose, purpose);
		}
	}

	@Override
	public void onSuccess(Result result) {
		super.onSuccess(result);
		// A successful REQUEST_CODE reply, or a verify reply with a nonzero result code, leaves
		// the screen open.
		if (result.requestId == REQUEST_VERIFY && result.data.resultCode == 0) {
			ToastUtils.showToastResId(R.string.toast_pwd_set);
			finishActivity();
		}
	}
}
