/*
 * Edits a signature text that arrives prefilled in the "sign_text" extra and posts it to SAVE_SIGN
 * when the top-bar save button is tapped. A response with resultCode 0 to that request sets result
 * code 0 and closes the screen; failures go to the base class handling.
 */
package com.ixraren.jixue.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.parser.RequestTask;
import com.ixraren.jixue.parser.Result;
import com.ixraren.xuetuan.R;

public class ModifyTeacherInfoActivity extends BaseActivity {

	/**
	 * Request id passed to RequestTask and matched again in onSuccess.
	 */
	private static final int SAVE_TYPE = 0;
	private EditText signEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(this, R.layout.activity_modify_teacher_info);
		TextView tvRight = (TextView) findViewById(R.id.name_right);
		tvRight.setText(R.string.save);
		tvRight.setVisibility(View.VISIBLE);
		// View.findViewById matches the view's own id first, so this registers the listener on
		// tvRight itself.
		tvRight.findViewById(R.id.name_right).setOnClickListener(this);
		findViewById(R.id.home).setOnClickListener(this);

		((TextView) findViewById(R.id.home_left)).setText(R.string.title_activity_modify_teacher_info);

		String sign = getIntent().getStringExtra("sign_text");
		signEdit = (EditText) findViewById(R.id.sign);
		signEdit.setText(sign);
	}

	@Override
	public void onClick(View v) {
		int rid = v.getId();
		if (rid == R.id.home) {
			finishActivity();
		} else if (rid == R.id.name_right) {
			submitSign();
		}
	}

	@Override
	public void onSuccess(Result result) {
		super.onSuccess(result);
		if (result.data.resultCode == 0) {
			switch (result.requestId) {
			case SAVE_TYPE:
				setResult(0);
				finishActivity();
				break;
			}
		}
	}

	@Override
	public void onFailure(int requestId, int errorCode, String message) {
		super.onFailure(requestId, errorCode, message);
	}

	private void submitSign() {
		// The text is sent as typed, empty included, with no length check.
		String text = signEdit.getText().toString();
		RequestTask task = new RequestTask(SAVE_TYPE, ApiUrls.SAVE_SIGN, RequestTask.MODE_POST, this);
		task.executeTask("sign_text", text);
	}
}
