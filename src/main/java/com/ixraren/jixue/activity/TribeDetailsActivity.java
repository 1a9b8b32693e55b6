/*
 * Shows one tribe's detail and its posts in a pull-to-refresh list that reloads on pull-down and
 * appends a page on pull-up. The first load shows a per-user cached copy, keyed by tribe id and
 * user id, and requests the network only when that copy is missing, unparsable or over a minute
 * old; logged-out sessions go straight to the network. The tribe field holds the shared state:
 * parseDetail replaces it and parseMore extends it. Both then post to the Handler, which gives the
 * whole object to the adapter and stops the spinner. Successful delete, join and exit requests are
 * rebroadcast locally, and the receiver registered here reloads on those actions too.
 */
package com.ixraren.jixue.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixraren.jixue.adapter.TribeDetailAdapter;
import com.ixraren.jixue.cache.CacheManager;
import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.parser.RequestTask;
import com.ixraren.jixue.parser.ResponseParser;
import com.ixraren.jixue.parser.Result;
import com.ixraren.jixue.model.GroupInfo;
import com.ixraren.jixue.dialog.CacheUtils;
import com.ixraren.jixue.dialog.LoginChecker;
import com.ixraren.jixue.dialog.TrackEvents;
import com.ixraren.xuetuan.R;

import java.io.File;

import org.json.JSONObject;

/**
 * 小组详情
 * */
public class TribeDetailsActivity extends BaseActivity {

	/**
	 * Handler message codes: MSG_LOAD_DETAIL and MSG_APPEND_PAGE lead to the same full redraw,
	 * while MSG_NO_MORE and MSG_LOAD_ERROR only stop the refresh spinner.
	 */
	private static final int MSG_LOAD_DETAIL = 10;
	private static final int MSG_APPEND_PAGE = 11;
	private static final int MSG_LOAD_ERROR = 12;
	private static final int MSG_NO_MORE = 13;
	private static final int MSG_RESERVED = 14;
	private static final int REQUEST_DETAIL = 20;
	private static final int REQUEST_MORE = 21;
	/**
	 * Request ids handled in onSuccess, which broadcasts only when the result code equals
	 * STATUS_OK.
	 */
	public static final int REQUEST_DELETE_TIEZI = 100;
	public static final int REQUEST_JOIN_TRIBE = 101;
	public static final int REQUEST_EXIT_TRIBE = 102;
	public static final int STATUS_OK = 0;
	PullToRefreshListView listView;
	private String tribeId;
	/**
	 * 部落详情数据
	 * */
	GroupInfo tribe;
	private TextView titleView;
	private LinearLayout sendTopicLayout;
	private TribeDetailAdapter adapter;
	/**
	 * Set to true only when loadDetail(false) shows a cached copy younger than 60 s. While it is
	 * true, detail failures show no retry view and a regained connection triggers no reload. Each
	 * loadDetail(false) resets it first; loadDetail(true) leaves it unchanged.
	 */
	private boolean fromCache;// for retry

	/**
	 * The Handler is built while the activity is constructed on the main thread, so messages
	 * posted by the parse methods update the views on that thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOAD_DETAIL:
				listView.setVisibility(View.VISIBLE);
				// refreshView hands the whole tribe to the adapter, so an appended page redraws
				// the full list rather than only the new rows.
				refreshView();
				break;
			case MSG_APPEND_PAGE:
				listView.setVisibility(View.VISIBLE);
				refreshView();
				break;
			case MSG_NO_MORE:
				listView.onRefreshComplete();
				break;
			case MSG_LOAD_ERROR:
				listView.onRefreshComplete();
				break;
			}
		}
	};
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Every action in registerReceiver's filter, including state.changed, leads to the
			// same network reload; the action is only checked for presence.
			if (intent != null && intent.getAction() != null) {
				// refresh current page
				loadDetail(true);
			}
		}
	};
	private OnRefreshListener2<ListView> refreshListener = new OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			loadDetail(true);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			loadMore(tribe.posts.size());
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(this,R.layout.activity_tribe_details);
		tribeId = getIntent().getStringExtra("tribe_id");
		initViews();
		// initViews must run first because initData uses listView and titleView.
		initData();
	}

	private void initViews() {
		findViewById(R.id.home).setOnClickListener(this);
		TextView setTextView = (TextView) findViewById(R.id.name_right);
		setTextView.setOnClickListener(this);
		setTextView.setText(R.string.zhuanshu_xuetuan);
		titleView = (TextView) findViewById(R.id.home_left);
		sendTopicLayout = (LinearLayout) findViewById(R.id.send_topic);
		listView = (PullToRefreshListView) findViewById(R.id.clan_list_view);
		sendTopicLayout.setOnClickListener(this);
	}

	public void initData() {
		adapter = new TribeDetailAdapter(this);
		listView.setAdapter(adapter);
		((ListView)listView.getRefreshableView()).setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
		// BOTH enables both gestures: pulling down refetches the detail, and pulling up requests
		// the next page.
		listView.setMode(Mode.BOTH);
		titleView.setText("部落详情");
		listView.setOnRefreshListener(refreshListener);
		loadDetail(false);
		registerReceiver();
	}

	/**
	 * offset_id is taken from tribe.offsetId. parseMore replaces that value with each appended
	 * page's value, so successive pulls continue past the last page.
	 */
	private void loadMore(int offset) {
		new RequestTask(REQUEST_MORE, ApiUrls.TRIBE_URL, RequestTask.MODE_GET, this)
				.executeTask("id", tribeId + "", "offset_id", tribe.offsetId + "");
	}

	/**
	 * A missing or empty posts list marks the end, and only MSG_NO_MORE is sent. Otherwise
	 * the page is appended in place to the loaded tribe. The local tribe shadows the field.
	 */
	private void parseMore(String result) throws Exception {
		JSONObject json = new JSONObject(result);
		JSONObject detail = json.getJSONObject("detail");
		GroupInfo tribe = ResponseParser.parseTribePostsPage(detail);
		if (tribe.posts == null || tribe.posts.size() == 0) {
			handler.sendEmptyMessage(MSG_NO_MORE);
		} else {
			this.tribe.offsetId = tribe.offsetId;
			this.tribe.posts.addAll(tribe.posts);
			handler.sendEmptyMessage(MSG_APPEND_PAGE);
		}
	}

	void loadDetail(boolean http) {
		// request decides whether to go to the network, and type is the priority passed to
		// requestDetail. Only the stale-cache path keeps the initial 1; every other path uses 2.
		boolean request = false;
		// request priority
		int type = 1;
		if (http) {
			request = true;
			type = 2;
			requestDetail(type);
		} else {
			fromCache = false;
			if (!TupoApplication.session.isLoggedIn()) {
				request = true;
				type = 2;
			} else {
				int userId = TupoApplication.session.userId;
				String key = CacheUtils.buildKey(tribeId, new int[]{userId});
				String result = CacheManager.getInstance().get("clan_detail" + key);
				if (TextUtils.isEmpty(result)) {
					request = true;
					type = 2;
				} else {
					try {
						// The cached copy is parsed and shown before its age is checked, so a
						// stale copy stays visible while the refetch runs.
						parseDetail(result);
						key = CacheUtils.buildKey(tribeId, new int[]{userId});
						File f = new File(CacheUtils.getCachePath("clan_detail" + key));
						long current = System.currentTimeMillis();
						// Age comes from the cache file's modification time. A file written 30 000
						// ms ago causes no request; one written 90 000 ms ago causes a request at
						// priority 1. A missing file reports lastModified 0 and so always counts
						// as stale.
						if (current - f.lastModified() > 60000) {
							request = true;
						} else {
							fromCache = true;
							type = 2;
						}
					} catch (Exception e) {
						if (TupoApplication.isTestMode) {
							e.printStackTrace();
						}
						request = true;
						type = 2;
					}
				}
			}
			if (request) {
				requestDetail(type);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onDataLoaded(Result result) {
		switch (result.requestId) {
		case REQUEST_DETAIL:
			try {
				String data = result.data.resultString;
				// Parsing runs before caching, so a response that throws is never written to the
				// cache and only ends the spinner through MSG_LOAD_ERROR.
				parseDetail(data);
				String key = CacheUtils.buildKey(tribeId, new int[]{TupoApplication.session.userId});
				CacheManager.getInstance().put("clan_detail" + key, data);
			} catch (Exception e) {
				handler.sendEmptyMessage(MSG_LOAD_ERROR);
				e.printStackTrace();
			}
			break;
		case REQUEST_MORE:
			try {
				String data = result.data.resultString;
				parseMore(data);
			} catch (Exception e) {
				handler.sendEmptyMessage(MSG_LOAD_ERROR);
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * request tribe details.
	 * */
	private void requestDetail(int priority) {
		new RequestTask(REQUEST_DETAIL, ApiUrls.TRIBE_URL, RequestTask.MODE_GET, this, priority).executeTask("id", tribeId + "");
	}

	private void parseDetail(String result) throws Exception {
		JSONObject json = new JSONObject(result);
		JSONObject detail = json.getJSONObject("detail");
		tribe = ResponseParser.parseTribePosts(detail);
		handler.sendEmptyMessage(MSG_LOAD_DETAIL);
	}

	final void refreshView() {
		adapter.setTribeDetail(tribe);
		if (listView != null) {
			listView.onRefreshComplete();
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		int id = view.getId();
		if (id == R.id.home) {
			finishActivity();
		} else if (id == R.id.send_topic) {
			if (LoginChecker.checkLogin(this)) {
				TrackEvents.logClickEvent(TribeDetailsActivity.this, "tribe_click_send");
				Intent intent = new Intent(TribeDetailsActivity.this, PostTieziActivity.class);
				intent.putExtra("id", tribeId);
				startActivity(intent);
			}
		} else if (id == R.id.retry) {
			// The retry view reloads from the network without resetting fromCache.
			loadDetail(true);
		} else if (id == R.id.name_right) {
		}
	}

	@Override
	public void onFailure(int requestId, int errorCode, String message) {
		super.onFailure(requestId, errorCode, message);
		switch (requestId) {
		case REQUEST_DETAIL:
			// A screen already showing a fresh cached copy keeps it instead of switching to the
			// retry view.
			if (!fromCache) {
				showRetry();
			}
			break;
		}
	}

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("send_tiezi");
		filter.addAction("delete_tiezi");
		filter.addAction("join_tribe");
		filter.addAction("exit_tribe");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addAction("state.changed");
		TupoApplication.localBroadcastManager.registerReceiver(receiver, filter);
	}

	@Override
	public void onNetStateChanged(boolean isAvailable) {
		super.onNetStateChanged(isAvailable);
		if (isAvailable) {
			// Reload on reconnect only when the shown data did not come from a fresh cached copy.
			if (!fromCache) {
				loadDetail(true);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in initData, so the local broadcast manager stops delivering
		// to this activity.
		TupoApplication.localBroadcastManager.unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onSuccess(Result result) {
		super.onSuccess(result);
		if (result.data.resultCode == STATUS_OK) {
			Intent intent;
			switch (result.requestId) {
			case REQUEST_DELETE_TIEZI:
				intent = new Intent();
				// This broadcast also reaches this screen's own receiver, which reloads the
				// detail.
				intent.setAction("delete_tiezi");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				TupoApplication.localBroadcastManager.sendBroadcast(intent);
				break;
			case REQUEST_JOIN_TRIBE:
			case REQUEST_EXIT_TRIBE:
				// Join and exit both flip following, then broadcast join_tribe or exit_tribe
				// according to the new value. The receiver above also hears this and reloads.
				tribe.following = !tribe.following;
				intent = new Intent();
				intent.setAction(tribe.following ? "join_tribe" : "exit_tribe");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				TupoApplication.localBroadcastManager.sendBroadcast(intent);
				break;
			}
		}
	}

}
