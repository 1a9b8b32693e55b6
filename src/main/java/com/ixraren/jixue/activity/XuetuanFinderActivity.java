/*
 * Shows a pull-to-refresh list of channels fetched by GET from the FIND_XUETUAN endpoint with the
 * current filterKey, cached per session user and refreshed when the cache is over a minute old.
 * loadXuetuan reads the cache or calls requestList; replies arrive in onDataLoaded, which by
 * request code replaces finderData with a full page, appends a following page, or refills the
 * existing list in place. Each successful parse posts MSG_LOADED to the handler, whose refreshView
 * copies the page number into page and hands finderData to the adapter. Parse failures post
 * MSG_ERROR, which only ends the refresh animation. A regained network connection reloads through
 * the cache path.
 */
package com.ixraren.jixue.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixraren.jixue.adapter.FinderListAdapter;
import com.ixraren.jixue.cache.CacheManager;
import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.model.ChannelList;
import com.ixraren.jixue.parser.RequestTask;
import com.ixraren.jixue.parser.ResponseParser;
import com.ixraren.jixue.parser.Result;
import com.ixraren.jixue.dialog.CacheUtils;
import com.ixraren.jixue.dialog.DialogHelper;
import com.ixraren.jixue.dialog.Logger;
import com.ixraren.xuetuan.R;

import java.io.File;

import org.json.JSONObject;

public class XuetuanFinderActivity extends BaseActivity {

	/**
	 * Request codes pick the branch in onDataLoaded; REQ_INIT also controls whether onFailure
	 * shows retry.
	 */
	private final static int REQ_INIT = 0;
	private final static int REQ_MORE = 1;
	private final static int REQ_REFRESH = 2;
	private final static int REQ_EXTRA = 3;

	/**
	 * Message codes for handler: MSG_LOADED redraws from finderData, MSG_ERROR only stops the
	 * refresh animation.
	 */
	private static final int MSG_ERROR = 100;
	private static final int MSG_LOADED = 101;

	/**
	 * True only when a cached copy under a minute old was bound, in which case a failed initial
	 * request shows no retry.
	 */
	private boolean cacheFresh;

	PullToRefreshListView listView;

	/**
	 * Null until assigned, and sent unchanged as the filter parameter on every request.
	 */
	String filterKey;

	private ChannelList finderData;
	private FinderListAdapter adapter;

	PopupWindow screeningMenu;

	/**
	 * Mirrors finderData.page after each refreshView and is sent as the p parameter when loading
	 * more.
	 */
	int page;

	private View.OnClickListener dayFilterListener = new XuetuanFinderDayFilterListener(this);

	private View.OnClickListener weekFilterListener = new XuetuanFinderWeekFilterListener(this);

	private View.OnClickListener newFilterListener = new XuetuanFinderNewFilterListener(this);

	private View.OnClickListener allFilterListener = new XuetuanFinderAllFilterListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(this, R.layout.activity_xuetuan_finder);

		initViews();
		initList();
	}

	private void initViews() {
		findViewById(R.id.home).setOnClickListener(this);
		((TextView) findViewById(R.id.home_left)).setText(R.string.title_activity_xuetuan_finder);

		ImageView button = (ImageView) findViewById(R.id.bt_right);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(this);
		button.setImageResource(R.drawable.title_icon_screening);
		listView = (PullToRefreshListView) findViewById(R.id.list);
	}

	private void initList() {
		adapter = new FinderListAdapter(this);

		listView.setAdapter(adapter);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		ListView list = listView.getRefreshableView();
		// Disabled so the list does not jump to the bottom when the adapter's data changes.
		list.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);

		listView.setOnRefreshListener(refreshListener);

		loadXuetuan(false);
	}

	/**
	 * With silent true the cache is skipped and cacheFresh keeps its previous value; the retry
	 * button uses this path.
	 */
	void loadXuetuan(boolean silent) {
		boolean needsRequest = false;
		// state stays 1 only for a stale but readable cache; the empty-cache, parse-failure and
		// silent paths pass 2.
		int state = 1;
		if (silent) {
			requestList(REQ_INIT, 2);
		} else {
			cacheFresh = false;
			// The cache key includes the session user's id, so each user has a separate cached
			// list.
			int userId = TupoApplication.session.userId;
			String data = CacheManager.getInstance().get(CacheUtils.buildKey("find_xuetuan", new int[] { userId }));
			if (TextUtils.isEmpty(data)) {
				state = 2;
				needsRequest = true;
			} else {
				try {
					parseData(data);
					File file = new File(CacheUtils.getCachePath(CacheUtils.buildKey("find_xuetuan", new int[] { userId })));

					// a cached copy older than one minute is reloaded
					if (System.currentTimeMillis() - file.lastModified() > 60000L)
						needsRequest = true;
					else {
						cacheFresh = true;
						state = 2;
					}

				} catch (Exception e) {
					needsRequest = true;
					state = 2;
					if (TupoApplication.isTestMode)
						e.printStackTrace();
				}
			}
			if (needsRequest) {
				requestList(REQ_INIT, state);
			}
		}
	}

	private void parseData(String data) throws Exception {
		JSONObject obj = new JSONObject(data);
		// Both the cache and REQ_INIT replies hold the full response, so "detail" is unwrapped
		// here rather than before storing.
		obj = obj.getJSONObject("detail");

		finderData = ResponseParser.parseCategoryPage(obj);
		// refreshView runs later from the handler rather than inline, so the view update goes
		// through the same message path as network replies.
		handler.sendEmptyMessage(MSG_LOADED);
	}

	void requestList(int requestCode, int state) {
		RequestTask task = new RequestTask(requestCode, ApiUrls.FIND_XUETUAN, RequestTask.MODE_GET, this, state);
		// Without p or action the server is asked for the first page.
		task.executeTask("filter", filterKey);
	}

	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// REQ_REFRESH refills the existing list in place instead of replacing finderData.
			requestList(REQ_REFRESH, 3);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			requestMore(REQ_MORE, 2);
		}
	};

	final void requestMore(int requestCode, int state) {
		RequestTask task = new RequestTask(requestCode, ApiUrls.FIND_XUETUAN, RequestTask.MODE_GET, this, state);
		// Example: after a reply with page 2, refreshView sets page to 2, so pull-up sends p=2
		// with action=more and appendData then takes the new page number from the reply.
		task.executeTask("filter", filterKey, "p", page + "", "action", "more");
	}

	@Override
	public void onDataLoaded(Result result) {
		super.onDataLoaded(result);
		Logger.debug("onPreReceiveData : " + result.data.resultString);
		switch (result.requestId) {
		case REQ_INIT:
			try {
				parseData(result.data.resultString);
				// The cache is written only after parseData succeeds, so a reply that fails to
				// parse never overwrites the stored copy.
				CacheManager.getInstance().put(CacheUtils.buildKey("find_xuetuan", new int[] { TupoApplication.session.userId }), result.data.resultString);
			} catch (Exception e1) {
				handler.sendEmptyMessage(MSG_ERROR);

				e1.printStackTrace();
			}
			break;
		case REQ_MORE:
			try {
				appendData(result.data.resultString);
			} catch (Exception e) {
				handler.sendEmptyMessage(MSG_ERROR);
				e.printStackTrace();
			}
			break;
		case REQ_REFRESH:
			try {
				replaceData(result.data.resultString);
			} catch (Exception e) {
				handler.sendEmptyMessage(MSG_ERROR);
				e.printStackTrace();
			}
			break;
		}
	}

	private void appendData(String data) throws Exception {
		JSONObject obj = new JSONObject(data);
		obj = obj.getJSONObject("detail");
		ChannelList list = ResponseParser.parseCategoryPage(obj);
		// finderData must already exist; if no page has been loaded, the NullPointerException is
		// caught in onDataLoaded and ends as MSG_ERROR.
		finderData.page = list.page;
		finderData.channels.addAll(list.channels);
		handler.sendEmptyMessage(MSG_LOADED);
	}

	/**
	 * Clears and refills the existing channel list in place; finderData is taken from the response
	 * only when nothing was loaded before.
	 */
	private void replaceData(String data) throws Exception {
		JSONObject obj = new JSONObject(data);
		obj = obj.getJSONObject("detail");
		ChannelList list = ResponseParser.parseCategoryPage(obj);
		if (finderData == null) {
			finderData = list;
		} else {
			finderData.page = list.page;
			finderData.channels.clear();
			finderData.channels.addAll(list.channels);
		}
		handler.sendEmptyMessage(MSG_LOADED);
	}

	@Override
	public void onClick(View v) {
		final int vid = v.getId();
		if (vid == R.id.home) {
			finishActivity();
		} else if (vid == R.id.bt_right) {
			showScreeningMenu(v);
		} else if (vid == R.id.retry) {
			loadXuetuan(true);
		}
	}

	private void showScreeningMenu(View v) {

		// Each menu item id is paired with the listener that follows it, so the four filters map
		// to the day, week, new and all listeners in that order.
		screeningMenu = DialogHelper.showIdClickMenu(this, v, R.layout.dialog_title_menu_xuetuan_screening, R.id.menu_jin_wan_you_ke, dayFilterListener, R.id.menu_ben_zhou_you_ke, weekFilterListener, R.id.menu_xin_kai_xue_tuan, newFilterListener, R.id.menu_tui_jian_xue_tuan, allFilterListener);
	}

	final void refreshView() {
		// Needs finderData to be non-null; it is reached only through MSG_LOADED, which is posted
		// after finderData has been set or extended.
		page = finderData.page;
		adapter.setData(finderData);
		if (listView != null) listView.onRefreshComplete();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOADED:
				refreshView();
				break;
			case MSG_ERROR:
				// On error the adapter keeps its previous data; only the pull animation is ended.
				if (listView != null)
					listView.onRefreshComplete();
				break;
			}
		}
	};

	@Override
	public void onFailure(int requestCode, int errorCode, String message) {
		super.onFailure(requestCode, errorCode, message);
		// Every failure ends the refresh animation; only a failed REQ_INIT can show retry, and
		// only when no fresh cache was shown.
		if (listView != null)
			listView.onRefreshComplete();
		switch (requestCode) {
		case REQ_INIT:
			if (!cacheFresh) {
				showRetry();
			}
			break;
		}
	}

	@Override
	public void onNetStateChanged(boolean isAvailable) {
		super.onNetStateChanged(isAvailable);
		if (isAvailable) {
			// Goes through the cache path, so a cache under a minute old is shown without a new
			// request.
			loadXuetuan(false);
		}
	}

}
