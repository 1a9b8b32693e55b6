/*
 * Fetches one notice with a GET on NOTICE_DETAIL, sending the channel id and the index as a
 * string, and fills the title, time and text views from the parsed reply. A failed request or an
 * unparseable reply calls showRetry, and the retry control repeats the same request.
 */
package com.ixraren.jixue.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.model.SimpleMessage;
import com.ixraren.jixue.parser.RequestTask;
import com.ixraren.jixue.parser.ResponseParser;
import com.ixraren.jixue.parser.Result;
import com.ixraren.xuetuan.R;

import org.json.JSONObject;

/** One notice of a xuetuan, given by the "channel_id" and "index" extras: title, time and text. */
public class XuetuanNoticeDetailActivity extends BaseActivity {
	private static final int REQUEST_DETAIL = 0;

	private String channelId;
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(this, R.layout.activity_xuetuan_notice_detail);
		findViewById(R.id.home).setOnClickListener(this);
		((TextView) findViewById(R.id.home_left)).setText(R.string.title_activity_xuetuan_notice_detail);
		channelId = getIntent().getStringExtra("channel_id");
		// The index is 0 when the extra is missing; the notice list passes each notice's kind
		// here.
		index = getIntent().getIntExtra("index", 0);
		loadNotice();
	}

	private void loadNotice() {
		new RequestTask(REQUEST_DETAIL, ApiUrls.NOTICE_DETAIL, RequestTask.MODE_GET, this, 1)
				.executeTask("channel_id", channelId, "index", String.valueOf(index));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.home) {
			finishActivity();
		} else if (id == R.id.retry) {
			loadNotice();
		}
	}

	@Override
	public void onSuccess(Result result) {
		super.onSuccess(result);
		// A nonzero result code returns without retry, so the views keep what the layout gave
		// them.
		if (result.data.resultCode != 0) {
			return;
		}
		try {
			JSONObject detail = new JSONObject(result.data.resultString).getJSONObject("detail");
			// This screen parses with parseArticleBriefWithText and shows its text field, while
			// the list screen uses parseArticleBrief for its rows.
			SimpleMessage notice = ResponseParser.parseArticleBriefWithText(detail.getJSONObject("notice"));
			((TextView) findViewById(R.id.title)).setText(notice.title);
			((TextView) findViewById(R.id.time)).setText(notice.extra);
			((TextView) findViewById(R.id.notice_text)).setText(notice.text);
		} catch (Exception e) {
			if (TupoApplication.isTestMode) {
				e.printStackTrace();
			}
			showRetry();
		}
	}

	@Override
	public void onFailure(int requestId, int errorCode, String message) {
		super.onFailure(requestId, errorCode, message);
		showRetry();
	}
}
