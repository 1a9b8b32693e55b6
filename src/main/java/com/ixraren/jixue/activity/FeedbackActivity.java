/*
 * The screen checks only that the trimmed text is not empty, then posts text and contact as one
 * request; the contact may be empty. The remaining-characters label starts at 200 and is kept up
 * to date by a text watcher on the input. A successful reply closes the screen, while a failure
 * leaves the text in place to be sent again.
 */
package com.ixraren.jixue.activity;

import com.ixraren.xuetuan.R;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixraren.jixue.dialog.ToastUtils;
import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.parser.RequestTask;
import com.ixraren.jixue.parser.Result;

/**
 * Feedback: up to 200 characters (FeedbackTextWatcher keeps the count) and an optional contact,
 * sent to the server; the screen closes once the server has it.
 */
public class FeedbackActivity extends BaseActivity {
	private static final int REQUEST_FEEDBACK = 0;

	EditText inputEdit;
	TextView countText;
	private EditText contactEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(this, R.layout.activity_feedback);
		((TextView) findViewById(R.id.home_left)).setText(R.string.account_setting_feedback);
		findViewById(R.id.home).setOnClickListener(this);
		findViewById(R.id.feedback_submit).setOnClickListener(this);
		inputEdit = (EditText) findViewById(R.id.feedback_input);
		countText = (TextView) findViewById(R.id.feedback_count);
		contactEdit = (EditText) findViewById(R.id.feedback_contact);
		// This is the starting label for an empty input.
		countText.setText("您还能输入200个字符");
		inputEdit.addTextChangedListener(new FeedbackTextWatcher(this));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.home) {
			finishActivity();
		} else if (v.getId() == R.id.feedback_submit) {
			// The text is trimmed, so input of only spaces counts as empty and nothing is sent.
			String text = inputEdit.getText().toString().trim();
			if (TextUtils.isEmpty(text)) {
				ToastUtils.showToast("请输入反馈内容");
				return;
			}
			new RequestTask(REQUEST_FEEDBACK, ApiUrls.FEEDBACK_URL, RequestTask.MODE_POST, this).executeTask("text",
					text, "contact", contactEdit.getText().toString().trim());
		}
	}

	@Override
	public void onSuccess(Result result) {
		super.onSuccess(result);
		// Only one request is made here, so the request id is not checked; a non-zero resultCode
		// keeps the screen open.
		if (result.data.resultCode == 0) {
			finishActivity();
		}
	}
}
