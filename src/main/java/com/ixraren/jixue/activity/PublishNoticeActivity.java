/*
 * Publishes a notice for the channel given in the "channel_id" extra. The top-bar publish button
 * checks that the title and text are filled in, then posts both to PUBLISH_NOTICE. A resultCode of
 * 0 for that request returns RESULT_OK to the caller and closes the screen.
 */
package com.ixraren.jixue.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.parser.RequestTask;
import com.ixraren.jixue.parser.Result;
import com.ixraren.jixue.dialog.ToastUtils;
import com.ixraren.xuetuan.R;

public class PublishNoticeActivity extends BaseActivity {

	private static final int TYPE_PUBLISH = 0;
	private EditText titleEdit;
	private EditText contentEdit;
	private TextView publishButton;
	private String channelId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(this, R.layout.activity_notice_publish);
		// topbar
		findViewById(R.id.home).setOnClickListener(this);
		((TextView) findViewById(R.id.home_left)).setText(R.string.title_activity_xuetuan_notice_publish);
		publishButton = (TextView) findViewById(R.id.name_right);
		publishButton.setOnClickListener(this);
		publishButton.setVisibility(View.VISIBLE);
		publishButton.setText(R.string.publish);
		channelId = getIntent().getStringExtra("channel_id");
		initViews();
	}

	private void initViews() {
		titleEdit = (EditText) findViewById(R.id.notice_title);
		contentEdit = (EditText) findViewById(R.id.notice_content);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int rid = v.getId();
		if (rid == R.id.home) {
			finishActivity();
		} else if (rid == R.id.name_right) {
			// The title is checked before the content, and each empty field shows its own toast
			// and stops the publish.
			if (TextUtils.isEmpty(titleEdit.getText().toString())) {
				ToastUtils.showToast("公告标题不能为空！");
				return;
			}

			if (TextUtils.isEmpty(contentEdit.getText().toString())) {
				ToastUtils.showToast("公告内容不能为空！");
				return;
			}
			// Fields are sent as typed, so whitespace-only text passes the isEmpty checks; the
			// content goes under the key "text".
			new RequestTask(TYPE_PUBLISH, ApiUrls.PUBLISH_NOTICE, RequestTask.MODE_POST, this).executeTask("channel_id", channelId, "title", titleEdit.getText().toString(), "text",
					contentEdit.getText().toString());
		}
	}

	@Override
	public void onSuccess(Result result) {
		super.onSuccess(result);
		if (result.data.resultCode == 0) {
			switch (result.requestId) {
			case TYPE_PUBLISH:
				// RESULT_OK is set only on resultCode 0; any other result leaves the screen open
				// with the draft.
				setResult(Activity.RESULT_OK);
				finishActivity();
				break;
			}
		}
	}
}
