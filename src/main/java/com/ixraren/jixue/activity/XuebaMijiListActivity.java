/*
 * Lists articles by the author given in the user_id extra, showing a cached copy first and loading
 * pages of ten by pull-down and pull-up. loadArticles binds cached JSON when present and requests
 * the first page when the cache is missing, unreadable or over a minute old. requestPage turns a
 * request code into update_time and greater parameters taken from the first or last loaded item.
 * onSuccess clears the list for an initial load, then bindList appends parsed articles, re-sorts
 * them and notifies the adapter. fromCache records whether a usable copy is already shown; it
 * decides both whether a reply is cached and whether a failed initial load shows the retry view.
 */
package com.ixraren.jixue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixraren.jixue.adapter.NoticeListAdapter;
import com.ixraren.jixue.cache.CacheManager;
import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.model.ExtendedInfo;
import com.ixraren.jixue.parser.RequestTask;
import com.ixraren.jixue.parser.ResponseParser;
import com.ixraren.jixue.parser.Result;
import com.ixraren.jixue.dialog.CacheUtils;
import com.ixraren.xuetuan.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class XuebaMijiListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Request codes come back as result.requestId and requestCode; only REQ_INIT clears the list
	 * or can show retry.
	 */
	private static final int REQ_INIT = 0;
	private static final int REQ_PULL_DOWN = 1;
	private static final int REQ_PULL_UP = 2;
	/**
	 * Passed as the RequestTask state for pull-down only; pull-up and initial loads use 1 or 2.
	 */
	private static final int PULL_DOWN_STATE = 3;

	private int userId;

	PullToRefreshListView listView;

	private ArrayList<ExtendedInfo> items;
	private NoticeListAdapter adapter;
	/**
	 * Holds the has_more flag from the latest bound page.
	 */
	boolean hasMore;
	private boolean needsRefresh;
	/**
	 * True after a fresh cache hit or after a reply has been written to the cache; reset to false
	 * at the start of every loadArticles.
	 */
	private boolean fromCache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(this, R.layout.activity_xueba_miji_list);
		findViewById(R.id.home).setOnClickListener(this);
		((TextView) findViewById(R.id.home_left)).setText(R.string.title_activity_xueba_miji_list);

		Intent intent = getIntent();
		userId = intent.getIntExtra("user_id", 0);

		listView = (PullToRefreshListView) findViewById(R.id.miji_list);
		// BOTH enables pull-down and pull-up, each routed to refreshListener.
		listView.setMode(PullToRefreshBase.Mode.BOTH);

		listView.setOnRefreshListener(refreshListener);

		items = new ArrayList<ExtendedInfo>();

		// items is handed to the adapter and later mutated in place, followed by
		// notifyDataSetChanged.
		adapter = new NoticeListAdapter(items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		loadArticles(false);
	}

	private void loadArticles(boolean forceUpdate) {
		// state becomes 1 only for a stale but readable cache; every other request from here
		// passes 2.
		int state = 2;
		fromCache = false;
		if (forceUpdate) {
			requestPage(REQ_INIT, 2);
		} else {
			// In this branch forceUpdate is false, so needsRefresh starts false and is raised by
			// the cases below.
			needsRefresh = forceUpdate;
			String data = CacheManager.getInstance().get(CacheUtils.buildKey("articles", new int[] { userId }));
			if (TextUtils.isEmpty(data)) {
				needsRefresh = true;
			} else {
				try {
					// Appends the cached articles; if a REQ_INIT reply follows, onSuccess clears
					// the list first, so the cached entries are not duplicated.
					parseList(data);
					File file = new File(CacheUtils.getCachePath(CacheUtils.buildKey("articles", new int[] { userId })));

					// a cached copy older than one minute is reloaded
					if (System.currentTimeMillis() - file.lastModified() > 60000L) {
						needsRefresh = true;
						state = 1;
					} else {
						fromCache = true;
					}
				} catch (Exception e) {
					if (TupoApplication.isTestMode)
						e.printStackTrace();
					needsRefresh = true;
				}
			}
			if (needsRefresh) {
				requestPage(REQ_INIT, state);
			}

		}
	}

	/**
	 * For example, with items sorted newest first, pull-down sends the first item's updateTime
	 * with greater=1 and pull-up sends the last item's updateTime with greater=0; an empty list
	 * sends "0" in both cases, and every page asks for 10 items.
	 */
	void requestPage(int requestCode, int state) {
		String id;
		String greater;
		switch (requestCode) {
		case REQ_INIT:
			id = "0";
			greater = "0";
			break;
		case REQ_PULL_DOWN:
			greater = "1";
			if (items.size() > 0) {
				id = items.get(0).updateTime;
			} else {
				id = "0";
			}
			break;
		case REQ_PULL_UP:
			greater = "0";
			if (items.size() > 0) {
				id = items.get(items.size() - 1).updateTime;
			} else {
				id = "0";
			}
			break;
		default:
			id = "0";
			greater = null;
			break;
		}

		RequestTask task = new RequestTask(requestCode, ApiUrls.XUEBA_MIJI_LIST, RequestTask.MODE_POST, this, state);
		task.executeTask("author_id", userId + "", "update_time", id, "greater", greater, "limit", "10");
	}

	@Override
	public void onSuccess(Result result) {
		super.onSuccess(result);
		if (result.data.resultCode == 0) {
			switch (result.requestId) {
			case REQ_INIT:
				// Pull-down and pull-up replies fall through without clearing, so their articles
				// are appended and re-sorted with the existing ones.
				items.clear();
				break;
			}
			try {
				JSONObject jsonObj = new JSONObject(result.data.resultString);
				jsonObj = jsonObj.getJSONObject("detail");

				bindList(jsonObj);

				// Example: a stale cache leaves fromCache false, so the first REQ_INIT reply is
				// written and the flag turns true; later pull replies are then not written until
				// the next loadArticles resets it.
				if (!fromCache) {
					CacheManager.getInstance().put(CacheUtils.buildKey("articles", new int[] { userId }), jsonObj.toString());
					fromCache = true;
				}
			} catch (Exception e) {
				if (TupoApplication.isTestMode)
					e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		final int vid = v.getId();
		if (vid == R.id.home) {
			finishActivity();
		} else if (vid == R.id.retry) {
			loadArticles(true);
		}
	}

	@Override
	public void onFailure(int requestCode, int errorCode, String message) {
		super.onFailure(requestCode, errorCode, message);
		switch (requestCode) {
		case REQ_INIT:
			// fromCache is false after a stale cache was bound, so a failed first load shows retry
			// even over the cached list.
			if (!fromCache) {
				showRetry();
			}
			// Ends the pull animation so the list accepts further gestures.
			listView.onRefreshComplete();
			break;
		case REQ_PULL_DOWN:
		case REQ_PULL_UP:
			listView.onRefreshComplete();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Adapter ad = (Adapter) parent.getAdapter();
		// The clicked item's docId becomes the doc_id extra read by XuebaMijiDetailActivity.
		ExtendedInfo item = (ExtendedInfo) ad.getItem(position);
		Intent intent = new Intent(this, XuebaMijiDetailActivity.class);
		intent.putExtra("doc_id", item.docId);
		startActivity(intent);
	}

	private void parseList(String content) throws Exception {
		JSONObject obj = new JSONObject(content);

		bindList(obj);

	}

	private void bindList(JSONObject obj) throws Exception {
		// getBoolean and getJSONArray throw when their key is missing; callers catch that, and
		// items already appended before the failure stay in the list.
		hasMore = obj.getBoolean("has_more");
		JSONArray array = obj.getJSONArray("articles");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				obj = array.getJSONObject(i);
				ExtendedInfo item = ResponseParser.parseDocument(obj);
				items.add(item);
			}
			// Sorting after every append keeps the order that requestPage relies on when it takes
			// the first and last updateTime.
			sortItems(items);
			adapter.notifyDataSetChanged();
			listView.onRefreshComplete();
		}
	}

	// newest first
	@SuppressWarnings("unchecked")
	private void sortItems(ArrayList<ExtendedInfo> list) {
		Collections.sort(list, new XuebaMijiDateComparator(this));
	}

	/**
	 * On any message it shows retry unless a cached copy is in use, then ends the refresh
	 * animation.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!fromCache) {
				showRetry();
			}
			listView.onRefreshComplete();
		}
	};

	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// REQ_PULL_DOWN asks for items newer than the current first one.
			requestPage(REQ_PULL_DOWN, PULL_DOWN_STATE);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			requestPage(REQ_PULL_UP, 2);
		}
	};
}
