/*
 * Shows one document's title and HTML body, reading first from a cache entry keyed by the doc_id
 * extra and fetching by POST when that entry is missing, unreadable or more than a minute old.
 * onCreate reads the id, sets up the views and calls loadDetail, which either binds cached JSON
 * through parseDetail or starts requestDetail. onSuccess binds the server's detail object and
 * writes it back under the same key. bindDetail is the only place that sets the detail field and
 * fills both views, so initViews has to run before loadDetail.
 */
package com.ixraren.jixue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixraren.jixue.cache.CacheManager;
import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.model.ExtendedInfo;
import com.ixraren.jixue.parser.RequestTask;
import com.ixraren.jixue.parser.ResponseParser;
import com.ixraren.jixue.parser.Result;
import com.ixraren.jixue.dialog.CacheUtils;
import com.ixraren.xuetuan.R;

import java.io.File;

import org.json.JSONObject;

public class XuebaMijiDetailActivity extends BaseActivity {

	/**
	 * Single request code; onSuccess does not inspect requestId because this screen issues only
	 * one kind of request.
	 */
	private static final int REQ_DETAIL = 0;

	private int docId;
	private ExtendedInfo detail;

	private TextView titleView;
	private WebView contentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(this, R.layout.activity_xueba_miji_detail);
		findViewById(R.id.home).setOnClickListener(this);
		((TextView) findViewById(R.id.home_left)).setText(R.string.title_activity_xueba_miji_detail);

		Intent intent = getIntent();
		// A missing extra gives 0, which is then used both in the cache key and as the doc_id
		// request parameter.
		docId = intent.getIntExtra("doc_id", 0);

		initViews();
		loadDetail(false);
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.miji_title);
		contentView = (WebView) findViewById(R.id.miji_content);

		WebSettings ws = contentView.getSettings();
		ws.setDefaultTextEncodingName("utf-8");
	}

	private void loadDetail(boolean forceUpdate) {
		boolean needsRequest = false;
		// state stays 1 only when the cache was read and bound but is stale; the empty-cache,
		// parse-failure and forced paths all pass 2.
		int state = 1;
		if (forceUpdate) {
			requestDetail(2);
		} else {
			String data = CacheManager.getInstance().get(CacheUtils.buildKey("miji", new int[] { docId }));
			if (TextUtils.isEmpty(data)) {
				needsRequest = true;
				state = 2;
			} else {
				try {
					parseDetail(data);
					// The cache file path comes from the same key, so its modification time dates
					// the entry; if the file does not exist lastModified returns 0, the age is
					// huge and a request follows.
					File file = new File(CacheUtils.getCachePath(CacheUtils.buildKey("miji", new int[] { docId })));

					// a cached copy older than one minute is reloaded
					if (System.currentTimeMillis() - file.lastModified() > 60000L) {
						needsRequest = true;
					} else
						state = 2;

				} catch (Exception e) {
					// A parse failure may leave the views unfilled, so a request is always made in
					// this case.
					needsRequest = true;
					state = 2;
					if (TupoApplication.isTestMode)
						e.printStackTrace();
				}
			}
			if (needsRequest) {
				requestDetail(state);
			}

		}
	}

	private void requestDetail(int state) {
		RequestTask task = new RequestTask(REQ_DETAIL, ApiUrls.XUEBA_MIJI_DETAIL, RequestTask.MODE_POST, this, state);

		task.executeTask("doc_id", docId + "");
	}

	@Override
	public void onClick(View v) {
		final int vid = v.getId();
		if (vid == R.id.home) {
			finishActivity();
		} else if (vid == R.id.retry) {
			// Retry skips the cache and always goes to the network.
			loadDetail(true);
		}
	}

	@Override
	public void onSuccess(Result result) {
		super.onSuccess(result);
		// A non-zero resultCode leaves the views as they were and writes nothing to the cache.
		if (result.data.resultCode == 0) {
			try {
				JSONObject obj = new JSONObject(result.data.resultString);

				obj = obj.getJSONObject("detail");
				bindDetail(obj);

				// Only the inner detail object is cached, which is why parseDetail binds the
				// stored JSON directly without unwrapping "detail" again.
				CacheManager.getInstance().put(CacheUtils.buildKey("miji", new int[] { docId }), obj.toString());

			} catch (Exception e) {
				if (TupoApplication.isTestMode)
					e.printStackTrace();
			}
		}
	}

	private void parseDetail(String content) throws Exception {
		JSONObject obj = new JSONObject(content);

		bindDetail(obj);
	}

	private void bindDetail(JSONObject detail) throws Exception {
		this.detail = ResponseParser.parseDocumentWithText(detail);

		titleView.setText(this.detail.title);
		contentView.loadData(this.detail.value, "text/html; charset=UTF-8", null);
	}
}
