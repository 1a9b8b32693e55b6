/*
 * Pages through a xuetuan's notices with GET requests on NOTICE_LIST. A first or refreshed load
 * replaces the list. A "more" load sends the kind of the last notice shown as its "index" and
 * appends the reply. After either load the whole list is re-sorted and the empty view updated. A
 * successful publish through PublishNoticeActivity reloads the list and sends a "notices.changed"
 * local broadcast.
 */
package com.ixraren.jixue.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixraren.jixue.adapter.NoticeListAdapter2;
import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.model.SimpleMessage;
import com.ixraren.jixue.parser.RequestTask;
import com.ixraren.jixue.parser.ResponseParser;
import com.ixraren.jixue.parser.Result;
import com.ixraren.xuetuan.R;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The notices of one xuetuan, newest first. Pull down reloads, pull up loads older ones; the
 * leader (role 4) can publish a new one.
 */
public class XuetuanNoticeListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/** Request ids: the newest page, replacing the list, and the next older page. */
	private static final int REQUEST_NEWEST = 1;
	/**
	 * Publishing also uses 1, but as an activity request code checked in onActivityResult, never
	 * as a RequestTask id.
	 */
	private static final int REQUEST_MORE = 2;
	private static final int REQUEST_PUBLISH = 1;

	PullToRefreshListView listView;
	/**
	 * Set from "has_more" on every successful reply; it is false when the field is missing.
	 */
	boolean hasMore;
	Handler handler = new NoticeListHandler(this);

	private View emptyView;
	private String channelId;
	/**
	 * Read from the "current_user_role" extra and 0 when absent, which hides the publish button.
	 */
	private int currentUserRole;
	private ArrayList<SimpleMessage> notices = new ArrayList<SimpleMessage>();
	private NoticeListAdapter2 adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(this, R.layout.activity_xuetuan_notice_list);
		Intent intent = getIntent();
		channelId = intent.getStringExtra("channel_id");
		currentUserRole = intent.getIntExtra("current_user_role", 0);

		findViewById(R.id.home).setOnClickListener(this);
		((TextView) findViewById(R.id.home_left)).setText(R.string.title_activity_xuetuan_notice_list);
		TextView publishButton = (TextView) findViewById(R.id.name_right);
		publishButton.setText(R.string.publish);
		publishButton.setOnClickListener(this);
		// Only the leader publishes notices.
		publishButton.setVisibility(currentUserRole == 4 ? View.VISIBLE : View.GONE);

		emptyView = findViewById(R.id.empty_layout);
		listView = (PullToRefreshListView) findViewById(R.id.list);
		// BOTH enables pulling from either end; NoticeListRefreshListener decides what each pull
		// loads.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new NoticeListRefreshListener(this));
		adapter = new NoticeListAdapter2(notices);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		updateView(REQUEST_NEWEST, 1);
	}

	/** Loads the newest notices (REQUEST_NEWEST) or the ones older than the last shown (REQUEST_MORE). */
	void updateView(int reqId, int loadingState) {
		RequestTask task = new RequestTask(reqId, ApiUrls.NOTICE_LIST, RequestTask.MODE_GET, this, loadingState);
		// With no notices shown there is no last index, so a "more" request sends only the channel
		// id and gets the newest page. Appending that page to the empty list gives the same result
		// as a refresh.
		if (reqId == REQUEST_MORE && !notices.isEmpty()) {
			// Example: if the last notice shown has kind 57, the request carries index=57.
			task.executeTask("channel_id", channelId, "index", String.valueOf(notices.get(notices.size() - 1).kind));
		} else {
			task.executeTask("channel_id", channelId);
		}
	}

	@Override
	public void onClick(View v) {
		// BaseActivity handles every click before the ids below are checked.
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.home) {
			finishActivity();
		} else if (id == R.id.retry) {
			updateView(REQUEST_NEWEST, 1);
		} else if (id == R.id.name_right) {
			Intent intent = new Intent(this, PublishNoticeActivity.class);
			intent.putExtra("channel_id", channelId);
			startActivityForResult(intent, REQUEST_PUBLISH);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PUBLISH && resultCode == Activity.RESULT_OK) {
			updateView(REQUEST_NEWEST, 1);
			// The detail screen shows the newest notice.
			TupoApplication.localBroadcastManager.sendBroadcast(new Intent("notices.changed"));
		}
	}

	@Override
	public void onSuccess(Result result) {
		super.onSuccess(result);
		// This runs before the result-code check, so the pull indicator stops on every reply, good
		// or bad.
		listView.onRefreshComplete();
		if (result.data.resultCode != 0) {
			return;
		}
		try {
			JSONObject detail = new JSONObject(result.data.resultString).getJSONObject("detail");
			hasMore = detail.optBoolean("has_more");
			JSONArray array = detail.getJSONArray("notices");
			// Only a newest-page reply clears the list; a "more" reply appends to what is shown.
			if (result.requestId == REQUEST_NEWEST) {
				notices.clear();
			}
			for (int i = 0; i < array.length(); i++) {
				notices.add(ResponseParser.parseArticleBrief(array.getJSONObject(i)));
			}
			// The list is re-sorted after each page, so NoticeOrderComparator fixes the order, not
			// the order in which pages arrive.
			Collections.sort(notices, new NoticeOrderComparator(this));
			adapter.notifyDataSetChanged();
			emptyView.setVisibility(notices.isEmpty() ? View.VISIBLE : View.GONE);
		} catch (Exception e) {
			// A parse error is printed only in test mode, and no retry view is shown.
			if (TupoApplication.isTestMode) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFailure(int requestId, int errorCode, String message) {
		super.onFailure(requestId, errorCode, message);
		listView.onRefreshComplete();
		// Retry appears only when nothing is shown, so a failed "more" load or refresh keeps the
		// current notices on screen.
		if (notices.isEmpty()) {
			showRetry();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SimpleMessage notice = (SimpleMessage) parent.getAdapter().getItem(position);
		Intent intent = new Intent(this, XuetuanNoticeDetailActivity.class);
		// kind serves as the notice's index here, just as it serves as the paging cursor in
		// updateView.
		intent.putExtra("index", notice.kind);
		intent.putExtra("channel_id", channelId);
		startActivity(intent);
	}
}
