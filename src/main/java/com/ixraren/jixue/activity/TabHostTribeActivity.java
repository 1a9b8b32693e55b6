/*
 * Runs the tribe tab as a two-page ViewPager: page 0 holds a pull-to-refresh list for logged-in
 * users (a logout page otherwise), and page 1 holds a horizontal hot-clan list plus a my-clan
 * list. Clan data is first parsed from cache and then reloaded from the network. For a logged-in
 * user the cache is keyed by the session clanId, with the recommended-tribe cache as fallback.
 * Each parse step posts a Message carrying the parsed object to the handler instead of touching
 * views directly. A local-broadcast receiver is registered while the pager is built and
 * unregistered in onDestroy.
 */
package com.ixraren.jixue.activity;

import com.ixraren.xuetuan.R;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixraren.jixue.widget.self.CommonTextView;
import com.ixraren.jixue.widget.self.HorizontalListView;
import com.ixraren.jixue.widget.self.WidgetLogoutPage;
import com.ixraren.jixue.model.Author;
import com.ixraren.jixue.model.Comment;
import com.ixraren.jixue.model.ConversationInfo;
import com.ixraren.jixue.parser.RequestTask;
import com.ixraren.jixue.parser.ResponseParser;
import com.ixraren.jixue.parser.Result;
import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.cache.CacheManager;
import com.ixraren.jixue.manager.PrefsStore;
import com.ixraren.jixue.dialog.CacheUtils;
import com.ixraren.jixue.dialog.TrackEvents;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TabHostTribeActivity extends BaseActivity {
	/**
	 * Message codes for the handler; the parse methods send MSG_CLANS_LOADED, MSG_POSTS_LOADED and
	 * MSG_EMPTY, and failed parses send MSG_ERROR.
	 */
	private static final int MSG_CLANS_LOADED = 10;
	private static final int MSG_POSTS_LOADED = 11;
	private static final int MSG_ERROR = 12;
	private static final int MSG_EMPTY = 13;
	private static final int MSG_UPDATE_VIEWS = 14;

	/**
	 * Request ids that onDataLoaded switches on to choose which parser gets the response body.
	 */
	private static final int REQUEST_CLANS = 20;
	private static final int REQUEST_MORE_POSTS = 21;
	private static final int REQUEST_TRIBE_ACTION = 30;

	/**
	 * Request id that onSuccess turns into a local "delete_tiezi" broadcast when the response
	 * resultCode is 0.
	 */
	private static final int RESULT_DELETE_TIEZI = 100;

	private static final int PAGE_CLAN = 1, PAGE_HOT = 2;
	private static final int OFFSET_START = 0;

	PullToRefreshListView clanListView;

	ArrayList<Author> hotClans;
	ArrayList<Author> myClans;
	ArrayList<Comment> posts;
	private ListView myClanListView;
	private HorizontalListView horizontalListView;

	ImageView rightButton;

	private TextView hotClanView;
	private TextView statusClanView;

	ViewPager viewPager;
	TribePagerAdapter pagerAdapter;
	View clanIndicatorLeft;
	View clanIndicatorRight;

	ConversationInfo tribeData; // 圈子数据
	String offsetId; // 分页数据
	/**
	 * Set only in refreshClanData, when the clan cache file is at most one minute old;
	 * onNetStateChanged reads it to skip a reload.
	 */
	private boolean cacheFresh;

	Handler handler = new TribeHandler(this);

	private BroadcastReceiver tribeReceiver = new TribeStateReceiver(this);

	private BaseAdapter clanAdapter = new TribeFeedAdapter(this);

	private BaseAdapter hotAdapter = new RoundImageAdapter(this);

	private BaseAdapter myClanAdapter = new HotClanAdapter(this);

	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new TribePullListener(this);

	View.OnClickListener rightClickListener = new DeleteConfirmClickListener(this);

	View.OnClickListener pageClickListener = new DismissClickListener(this);

	@Override
	public void initData() {
	}

	/**
	 * Null checks allow this to run before the pager has created either page, since clanListView
	 * and the list views are assigned only in instantiateItem.
	 */
	final void refreshViews() {
		if (clanListView != null)
			clanListView.onRefreshComplete();
		if (hotAdapter != null)
			hotAdapter.notifyDataSetChanged();
		if (myClanAdapter != null)
			myClanAdapter.notifyDataSetChanged();
		if (clanAdapter != null)
			clanAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(this, R.layout.activity_clan);

		hotClans = new ArrayList<Author>();
		myClans = new ArrayList<Author>();
		posts = new ArrayList<Comment>();

		initViews();

		initPager();

		// Shows cached data at once and then always fires the network request inside
		// refreshClanData.
		refreshClanData(false);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every return to the screen, so the selector drawable reflects an unread count
		// set elsewhere.
		rightButton.setSelected(TupoApplication.tribeMsgCount > 0);
	}

	private void initViews() {
		TextView topBar = (TextView) findViewById(R.id.home);
		topBar.setText(R.string.tab_tribe);

		rightButton = (ImageView) findViewById(R.id.bt_right);

		hotClanView = (TextView) findViewById(R.id.hot_clan);
		statusClanView = (TextView) findViewById(R.id.status_clan);
		clanIndicatorLeft = findViewById(R.id.clan_indicator_left);
		clanIndicatorRight = findViewById(R.id.clan_indicator_right);
		viewPager = (ViewPager) findViewById(R.id.pager);

		statusClanView.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		hotClanView.setOnClickListener(this);
		viewPager.setOnPageChangeListener(new TribePageChangeListener(this));
	}

	private void initPager() {
		hotClanView.setText(getResources().getString(R.string.tab_tribe));
		rightButton.setImageResource(R.drawable.selector_tribe_msg);
		pagerAdapter = new TribePagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		// A logged-out user starts on page 1, and the message button is hidden.
		if (TupoApplication.session.isLoggedIn()) {
			rightButton.setVisibility(View.VISIBLE);
		} else {
			viewPager.setCurrentItem(1);
			rightButton.setVisibility(View.GONE);
		}
		// Registered here, after the pager is set up, and paired with the unregister call in
		// onDestroy.
		registerReceiver2();
	}

	private void registerReceiver2() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("join_tribe");
		filter.addAction("exit_tribe");
		filter.addAction("send_tiezi");

		filter.addAction("delete_tiezi");
		filter.addAction("state.changed");
		filter.addAction("tribe.msg.none");
		filter.addAction("tribe.new.msg");
		filter.addCategory(Intent.CATEGORY_DEFAULT);

		// Uses the application's local broadcast manager, so only in-app intents with these
		// actions and the default category reach tribeReceiver.
		TupoApplication.localBroadcastManager.registerReceiver(tribeReceiver, filter);
	}

	@Override
	public void onDataLoaded(Result result) {
		switch (result.requestId) {
		case REQUEST_CLANS:
			try {
				parseClans(result.data.resultString);
				// Only a logged-in user's response is cached, under the key built from "clan" and
				// the session clanId, which is the same key refreshClanData reads.
				if (TupoApplication.session.isLoggedIn())
					CacheManager.getInstance().put(CacheUtils.buildKey("clan",
							new int[] { TupoApplication.session.clanId }), result.data.resultString);
			} catch (Exception e) {
				handler.sendEmptyMessage(MSG_ERROR);
				e.printStackTrace();
			}
			break;
		case REQUEST_MORE_POSTS:
			try {
				parsePosts(result.data.resultString);
			} catch (Exception e) {
				handler.sendEmptyMessage(MSG_ERROR);
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void loadRecommendCache() {
		// Checks the memory cache first, then the "cache/recommend_tribe" file, and copies the
		// file contents back into the memory cache so the next call skips the file read.
		String data = CacheManager.getInstance().get("recommend_tribe");
		if (TextUtils.isEmpty(data)) {
			data = CacheUtils.readFile("cache/recommend_tribe");
			CacheManager.getInstance().put("recommend_tribe", data);
		}

		// A parse failure here is swallowed and printed only in test mode, so the screen keeps
		// whatever data it already has.
		try {
			parseClans(data);
		} catch (Exception e) {
			if (TupoApplication.isTestMode)
				e.printStackTrace();
		}
	}

	/**
	 * 刷新圈子数据，从缓存读取或调用远程请求加载
	 * */
	void refreshClanData(boolean refreshView) {
		if (!TupoApplication.session.isLoggedIn()) {
			loadRecommendCache();
		} else {
			// Reset on every refresh so an old fresh flag can't outlive the cache check below.
			cacheFresh = false;

			int cid = TupoApplication.session.clanId;
			String data = CacheManager.getInstance().get(
					CacheUtils.buildKey("clan", new int[] { cid }));
			if (TextUtils.isEmpty(data)) {
				// 无缓存时取推荐数据
				loadRecommendCache();
			} else
				try {
					parseClans(data);
					File file = new File(CacheUtils.getCachePath(CacheUtils.buildKey("clan", new int[] { cid })));
					// Freshness is judged by the cache file's modification time. For example, a
					// file written 45,000 ms ago counts as fresh, and one written 61,000 ms ago
					// does not.
					if (System.currentTimeMillis() - file.lastModified() <= 60000) {
						// 一分钟内的缓存视为最新
						cacheFresh = true;
					}
				} catch (Exception e) {
					if (TupoApplication.isTestMode)
						e.printStackTrace();
					// A corrupt user cache falls back to the recommended data rather than leaving
					// the pages empty.
					loadRecommendCache();
				}

		}
		// Runs whether or not the cache was fresh, so the first page of clans is always requested
		// again.
		loadClans(OFFSET_START);
	}

	private void loadClans(int id) {
		new RequestTask(REQUEST_CLANS, ApiUrls.TRIBE_HOME, RequestTask.MODE_GET, this, id).execute();
	}

	// 加载更多分页帖子
	void loadMorePosts(String offsetId) {
		// Same endpoint as loadClans, but the constructor gets 1 instead of OFFSET_START, and the
		// paging cursor goes in as the "offset_id" parameter.
		new RequestTask(REQUEST_MORE_POSTS, ApiUrls.TRIBE_HOME, RequestTask.MODE_GET,
				this, 1).executeTask("offset_id", offsetId);
	}

	private void parsePosts(String data) throws Exception {
		JSONObject detail = (new JSONObject(data)).getJSONObject("detail");
		JSONArray array = detail.getJSONArray("posts");
		// An empty page sends MSG_EMPTY and leaves tribeData.offsetId unchanged, so the next
		// load-more call repeats the same cursor.
		if (array == null || array.length() == 0) {
			handler.sendEmptyMessage(MSG_EMPTY);
			return;
		}
		// Stores the next cursor on tribeData before the new posts are posted to the handler.
		tribeData.offsetId = detail.optString("offset_id");
		ArrayList<Comment> posts = new ArrayList<Comment>();
		for (int i = 0; i < array.length(); i++) {
			posts.add(ResponseParser.parsePost(array
					.getJSONObject(i)));
		}
		Message msg = handler.obtainMessage();
		msg.obj = posts;
		msg.what = MSG_POSTS_LOADED;
		handler.sendMessage(msg);
	}

	// 提取圈子数据
	private void parseClans(String data) throws Exception {
		parseClanData(data, false);
	}

	/**
	 * 提取圈子数据信息
	 */
	private void parseClanData(String data, boolean mine) throws Exception {
		// Runs on whatever thread delivers the result; the handler carries the parsed
		// ConversationInfo back to the thread it was created on.
		ConversationInfo conversationInfo = ResponseParser
				.parseTribeHome(new JSONObject(data));
		Message msg = handler.obtainMessage();
		msg.obj = conversationInfo;
		msg.what = MSG_CLANS_LOADED;
		handler.sendMessage(msg);
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		default:
			break;
		}
	}

	@Override
	public void onSuccess(Result result) {
		super.onSuccess(result);
		// Only a response with resultCode 0 is acted on; any other code falls through after the
		// superclass handling.
		if (result.data.resultCode == 0) {
			switch (result.requestId) {
			case RESULT_DELETE_TIEZI:
				Intent intent = new Intent();
				intent.setAction("delete_tiezi");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				// This activity's own receiver also listens for "delete_tiezi", so it is notified
				// along with other receivers.
				TupoApplication.localBroadcastManager.sendBroadcast(intent);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.status_clan) {
			viewPager.setCurrentItem(0);
		} else if (id == R.id.hot_clan) {
			viewPager.setCurrentItem(1);
		} else if (id == R.id.bt_right) { // 消息
			TrackEvents.logClickEvent(this, "tribehome_click_msg");
			Intent msgIntent = new Intent(this, TribeMsgActivity.class);
			startActivity(msgIntent);
			// The count is cleared in memory, saved under "tribe_msg_num", and broadcast as
			// "tribe.msg.none", so every listener sees zero unread messages.
			TupoApplication.tribeMsgCount = 0;
			PrefsStore.getInstance().putInt("tribe_msg_num", TupoApplication.tribeMsgCount);
			TupoApplication.localBroadcastManager.sendBroadcast(new Intent("tribe.msg.none"));
		} else if (id == R.id.retry) {
			refreshClanData(true);
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy so the receiver can't be called on a destroyed
		// activity.
		TupoApplication.localBroadcastManager.unregisterReceiver(tribeReceiver);

		super.onDestroy();
	}

	@Override
	public void onNetStateChanged(boolean netConnected) {
		// A reconnect reloads only when the last cache check did not find data under one minute
		// old.
		if (netConnected && !cacheFresh)
			refreshClanData(true);
	}

	/**
	 * Always reports exactly two pages, and builds each page view when the pager asks for it.
	 */
	class TribePagerAdapter extends PagerAdapter {

		private TribePagerAdapter() {
		}

		@Override
		public int getCount() {
			return 2;
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the ViewPager drop and rebuild its pages on
			// notifyDataSetChanged, so login state and list contents are rechecked in
			// instantiateItem.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = null;
			switch (position) {
			case 0:
				view = View.inflate(TabHostTribeActivity.this,
						R.layout.clan_page_left, null);
				LinearLayout empty = (LinearLayout) view
						.findViewById(R.id.clan_empty);
				clanListView = (PullToRefreshListView) view
						.findViewById(R.id.clan_list_view);
				WidgetLogoutPage logoutPage = (WidgetLogoutPage) view
						.findViewById(R.id.logout_page);

				// For a logged-in user the list allows pull from both ends. The adapter is
				// attached only when posts is non-empty, and otherwise the list is hidden.
				if (TupoApplication.session.isLoggedIn()) {
					logoutPage.setVisibility(View.GONE);

					clanListView
							.setMode(PullToRefreshBase.Mode.BOTH);
					((ListView) clanListView.getRefreshableView())
							.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
					clanListView.setOnRefreshListener(refreshListener);

					if (posts != null && posts.size() != 0) {
						empty.setVisibility(View.GONE);
						clanListView.setVisibility(View.VISIBLE);
						clanListView.setAdapter(clanAdapter);
					} else {
						clanListView.setVisibility(View.GONE);
					}
				} else {
					// For a logged-out user, both the list and the empty view are hidden and only
					// the logout page shows.
					clanListView.setVisibility(View.GONE);
					empty.setVisibility(View.GONE);
					logoutPage.setFlag(0);
					logoutPage.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				view = View.inflate(TabHostTribeActivity.this,
						R.layout.clan_page_right, null);
				// 加装热门圈
				horizontalListView = (HorizontalListView) view
						.findViewById(R.id.horizontal_list_view);
				horizontalListView.setAdapter(hotAdapter);
				horizontalListView
						.setOnItemClickListener(new HotTribeItemClickListener(TabHostTribeActivity.this));
				// 加装我的圈子
				RelativeLayout myClanLayout = (RelativeLayout) view
						.findViewById(R.id.my_clan);
				// The my-clan block is hidden when myClans is null or empty, or the user is logged
				// out; the list view inside it is still wired to its adapter.
				if (myClans == null || myClans.size() == 0
						|| !TupoApplication.session.isLoggedIn()) {
					myClanLayout.setVisibility(View.GONE);
				} else {
					myClanLayout.setVisibility(View.VISIBLE);
				}
				myClanListView = (ListView) view
						.findViewById(R.id.clan_list_view);
				myClanListView.setAdapter(myClanAdapter);
				myClanListView
						.setOnItemClickListener(new MyTribeItemClickListener(TabHostTribeActivity.this));

				break;
			}
			// The inflated view is both added to the container and returned as the page key, which
			// is why isViewFromObject compares with equals.
			container.addView(view);
			return view;
		}

	}

	class ClanDetailHolder {
		public ImageView userPhoto;
		public ImageView topicPic;
		public ImageView loveIcon;
		public ImageView deleteIcon;
		public CommonTextView userName;
		public CommonTextView lastTime;
		public CommonTextView picNums;
		public CommonTextView clanTitle;
		public CommonTextView clanIntro;
		public CommonTextView commentNum;
		public CommonTextView loveNum;
		public RelativeLayout introLayout;
		public RelativeLayout picLayout;
		public LinearLayout loveLayout;
	}

	class AvatarHolder {
		ImageView image;
	}

	class ClanItemHolder {
		public ImageView clanPhoto;
		public ImageView arrow;
		public CommonTextView clanName;
		public CommonTextView topicsNum;
		public CommonTextView newFollows;
		public CommonTextView topicMembers;
	}
}
