/*
 * Shows two pull-to-refresh lists in a two-page ViewPager: replies to the user (action inbox,
 * paged by the cursor t) and the user's own posts (action outbox, paged by offset_id). On
 * creation, each list is first filled from the per-user cache, in memory or on disk, and then both
 * lists are requested from the network. Successful full responses replace a list and are cached;
 * pull-up responses are appended. After onCreate, every list change goes through the Handler,
 * which swaps or extends replyItems and tieziItems, notifies the adapters and stops the spinners.
 * The list views exist only after the pager instantiates their pages, so most code that reaches
 * them checks for null.
 */
package com.ixraren.jixue.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixraren.jixue.cache.CacheManager;
import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.parser.RequestTask;
import com.ixraren.jixue.parser.ResponseParser;
import com.ixraren.jixue.parser.Result;
import com.ixraren.jixue.model.ArchivePost;
import com.ixraren.jixue.model.Message2;
import com.ixraren.jixue.dialog.CacheUtils;
import com.ixraren.jixue.widget.self.CommonTextView;
import com.ixraren.xuetuan.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 部落消息
 * */
public class TribeMsgActivity extends BaseActivity {

	/**
	 * The request ids also serve as Handler message codes: parseList and parseMore post messages
	 * whose what equals the matching id. MSG_REFRESH and MSG_EMPTY use 10 and 11 to stay clear of
	 * 20–25.
	 */
	private static final int REQUEST_REPLY = 20;
	private static final int REQUEST_TIEZI = 21;
	private static final int REQUEST_MORE_REPLY = 22;
	private static final int REQUEST_MORE_TIEZI = 23;
	private static final int REQUEST_DELETE = 24;
	private static final int REQUEST_RESERVED = 25;
	private static final int MSG_REFRESH = 10;
	private static final int MSG_EMPTY = 11;
	/**
	 * Page indices are ViewPager positions and are also passed as arg1 of MSG_EMPTY.
	 */
	private static final int PAGE_COUNT = 2;
	private static final int PAGE_REPLY = 0;
	private static final int PAGE_TIEZI = 1;
	private TextView titleView;
	private PullToRefreshListView replyList;
	View replyIndicator;
	View tieziIndicator;
	private PullToRefreshListView tieziList;
	private ViewPager pager;
	/**
	 * Cursors for the next page, taken from the latest full or appended response; they are null
	 * until a response has been parsed.
	 */
	String tieziOffset;
	String replyTime;
	private TribeMsgPagerAdapter pagerAdapter;
	/**
	 * 回复我的数据列表
	 * */
	ArrayList<Message2> replyItems;
	/**
	 * 我的帖子数据列表
	 * */
	ArrayList<ArchivePost> tieziItems;
	/**
	 * Holds only the result of the latest loadCache call, which in loadAll is the posts list. When
	 * it is true, failed full loads show no retry view.
	 */
	private boolean fromCache;
	/**
	 * The Handler is built while the activity is constructed on the main thread, so item lists are
	 * swapped and extended on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_REPLY:
				// A full load replaces the list object rather than clearing it, so a list shown
				// from cache is dropped when the network copy arrives.
				replyItems = (ArrayList<Message2>) msg.obj;
				if (replyList != null) {
					replyList.onRefreshComplete();
				}
				if (replyAdapter != null) {
					replyAdapter.notifyDataSetChanged();
				}
				break;
			case REQUEST_TIEZI:
				tieziItems = (ArrayList<ArchivePost>) msg.obj;
				if (tieziList != null) {
					tieziList.onRefreshComplete();
				}
				if (tieziAdapter != null) {
					tieziAdapter.notifyDataSetChanged();
				}
				break;
			case REQUEST_MORE_REPLY:
				ArrayList<Message2> list = (ArrayList<Message2>) msg.obj;
				// Pages are appended to the current list; for example, 20 cached replies plus a
				// 10-item page give 30 rows.
				replyItems.addAll(list);
				if (replyList != null) {
					replyList.onRefreshComplete();
				}
				if (replyAdapter != null) {
					replyAdapter.notifyDataSetChanged();
				}
				break;
			case REQUEST_MORE_TIEZI:
				ArrayList<ArchivePost> list2 = (ArrayList<ArchivePost>) msg.obj;
				tieziItems.addAll(list2);
				if (tieziList != null) {
					tieziList.onRefreshComplete();
				}
				if (tieziAdapter != null) {
					tieziAdapter.notifyDataSetChanged();
				}
				break;
			// Posted after every failure, so both spinners stop whichever list was refreshing.
			case MSG_REFRESH:
				if (replyList != null) {
					replyList.onRefreshComplete();
				}
				if (tieziList != null) {
					tieziList.onRefreshComplete();
				}
				break;
			case MSG_EMPTY:
				// MSG_EMPTY acts on the list named by arg1, PAGE_REPLY being replies.
				if (msg.arg1 == PAGE_REPLY) {
					replyList.onRefreshComplete();
				} else {
					tieziList.onRefreshComplete();
				}
				break;
			}
		}

	};
	/**
	 * Created with the activity and attached to their lists when the pager instantiates each page.
	 */
	BaseAdapter replyAdapter = new TribeMsgReplyAdapter(this);
	BaseAdapter tieziAdapter = new TribeMsgTieziAdapter(this);

	/**
	 * Besides notifying both list adapters, notifying the pager makes it rebuild its pages,
	 * because getItemPosition returns POSITION_NONE.
	 */
	final void refreshAdapters() {
		if (tieziAdapter != null) {
			tieziAdapter.notifyDataSetChanged();
		}
		if (replyList != null) {
			replyList.onRefreshComplete();
		}
		if (replyAdapter != null) {
			replyAdapter.notifyDataSetChanged();
		}
		if (tieziList != null) {
			tieziList.onRefreshComplete();
		}
		if (pagerAdapter != null) {
			pagerAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(this,R.layout.activity_tribe_msg);
		replyItems = new ArrayList<Message2>();
		tieziItems = new ArrayList<ArchivePost>();
		initViews();
		// initPager ends by calling loadAll, so the item lists must already exist.
		initPager();
	}

	public void refreshCurrentPage() {
		switch (pager.getCurrentItem()) {
		case PAGE_REPLY:
			if (replyList != null) {
				replyList.onRefreshComplete();
			}
			break;
		case PAGE_TIEZI:
			if (tieziList != null) {
				tieziList.onRefreshComplete();
			}
			break;
		}
	}

	private void initViews() {
		findViewById(R.id.home).setOnClickListener(this);
		findViewById(R.id.reply_me).setOnClickListener(this);
		findViewById(R.id.my_tiezi).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.home_left);
		replyIndicator = findViewById(R.id.clan_indicator_left);
		tieziIndicator = findViewById(R.id.clan_indicator_right);
		pager = (ViewPager) findViewById(R.id.pager);
	}

	private void initPager() {
		titleView.setText("部落消息");
		pagerAdapter = new TribeMsgPagerAdapter();
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case PAGE_REPLY:
					replyIndicator.setVisibility(View.VISIBLE);
					tieziIndicator.setVisibility(View.GONE);
					break;
				case PAGE_TIEZI:
					replyIndicator.setVisibility(View.GONE);
					tieziIndicator.setVisibility(View.VISIBLE);
					break;
				}
			}

			private boolean normalScroll;

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// A zero offset means the pager is at rest. normalScroll records whether that rest
				// position is the reply page, which sets the direction of the next drag.
				if (positionOffset == 0) {
					normalScroll = position == PAGE_REPLY;
				} else {
					if (positionOffsetPixels == 0) {
						return;
					}
					// During a drag, the indicator switches early based on the offset modulo 0.5.
					// From the reply page, offsets 0.15 and 0.6 give 0.15 and 0.1, both at most
					// 0.2, so the posts indicator shows; 0.3 gives 0.3 and nothing changes. From
					// the posts page (position 0, offset falling from 1), 0.9 gives 0.4, at least
					// 0.3, so the reply indicator shows; 0.55 gives 0.05 and nothing changes.
					float relative = positionOffset % 0.5f;
					if (normalScroll) {
						if (relative > 0.2f) {
							return;
						} else {
							replyIndicator.setVisibility(View.GONE);
							tieziIndicator.setVisibility(View.VISIBLE);
						}
					} else {
						if (relative < 0.3f) {
							return;
						} else {
							replyIndicator.setVisibility(View.VISIBLE);
							tieziIndicator.setVisibility(View.GONE);
						}
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		loadAll();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void loadAll() {
		// Both caches are read first so the lists show something at once. The two network requests
		// follow, and their parsed results replace the cached lists.
		loadCache(true);
		loadCache(false);
		reloadAll();
	}

	/**
	 * CacheManager is tried first with the per-user key. On a miss the file under "cache/" is
	 * read, and a non-null result is copied into CacheManager. Whatever is found is shown; loadAll
	 * then requests both lists from the network.
	 */
	private void loadCache(boolean reply) {
		String key;
		String result;
		int userId = TupoApplication.session.userId;
		if (reply) {
			// Keys include the user id so accounts do not share cached lists; onDataLoaded writes
			// under the same keys.
			key = "tribe_msg_reply" + userId;
		} else {
			key = "tribe_msg_tiezi" + userId;
		}
		result = CacheManager.getInstance().get(key);
		if (TextUtils.isEmpty(result)) {
			// A memory miss leaves fromCache false even when the disk file is found, so only an
			// in-memory hit suppresses the retry view.
			fromCache = false;
			result = CacheUtils.readFile("cache/" + key);
			if (result != null) {
				CacheManager.getInstance().put(key, result);
			}
		} else {
			fromCache = true;
		}
		// When neither source has data, parsing fails and the exception is swallowed; the list
		// stays empty until the network answers.
		try {
			parseList(result, reply);
		} catch (Exception e) {
			if (TupoApplication.isTestMode) {
				e.printStackTrace();
			}
		}
	}

	private void parseList(String result, boolean reply) throws JSONException {
		JSONObject json = new JSONObject(result);
		JSONObject detail = json.getJSONObject("detail");
		ArrayList list;
		if (reply) {
			list = ResponseParser.parseMessages(detail);
			// replyTime holds the reply cursor "t" and tieziOffset the post cursor "offset_id".
			// The pull-up requests send them back.
			replyTime = detail.optString("t");
		} else {
			list = ResponseParser.parsePostList(detail);
			tieziOffset = detail.optString("offset_id");
		}
		Message msg = handler.obtainMessage();
		msg.obj = list;
		msg.what = reply ? REQUEST_REPLY : REQUEST_TIEZI;
		// Posting the list instead of assigning it here keeps list replacement and adapter
		// notification together on the handler's thread.
		handler.sendMessage(msg);
	}

	private void parseMore(String result, boolean reply) throws JSONException {
		JSONObject json = new JSONObject(result);
		JSONObject detail = json.getJSONObject("detail");
		ArrayList list;
		String nextOffset;
		if (reply) {
			list = ResponseParser.parseMessages(detail);
			nextOffset = detail.optString("t");
			// A missing or zero cursor ends paging: only MSG_EMPTY is posted and the page's items
			// are dropped. With t "0", the reply spinner simply stops; with t "358", replyTime
			// becomes "358" and the items are appended. A non-numeric cursor throws
			// NumberFormatException, which onDataLoaded turns into MSG_REFRESH.
			if (TextUtils.isEmpty(nextOffset) || Integer.valueOf(nextOffset) == 0) {
				handler.obtainMessage(MSG_EMPTY, PAGE_REPLY, 0).sendToTarget();
				return;
			} else {
				replyTime = nextOffset;
			}
		} else {
			list = ResponseParser.parsePostList(detail);
			nextOffset = detail.optString("offset_id");
			if (TextUtils.isEmpty(nextOffset) || Integer.valueOf(nextOffset) == 0) {
				handler.obtainMessage(MSG_EMPTY, PAGE_TIEZI, 0).sendToTarget();
				return;
			} else {
				tieziOffset = nextOffset;
			}
		}
		Message msg = handler.obtainMessage();
		msg.obj = list;
		msg.what = reply ? REQUEST_MORE_REPLY : REQUEST_MORE_TIEZI;
		handler.sendMessage(msg);
	}

	private void reloadAll() {
		requestList(true);
		requestList(false);
	}

	private void requestList(boolean reply) {
		// Full loads send only the action, with no cursor, and so fetch from the start.
		new RequestTask(reply ? REQUEST_REPLY : REQUEST_TIEZI, ApiUrls.TRIBE_URL, RequestTask.MODE_GET, this).executeTask("action",
				reply ? "inbox" : "outbox");
	}

	private void requestMoreReplies(String offset) {
		new RequestTask(REQUEST_MORE_REPLY, ApiUrls.TRIBE_URL, RequestTask.MODE_GET, this).executeTask("action", "inbox", "t", offset);
	}

	private void requestMoreTiezi(String offset) {
		new RequestTask(REQUEST_MORE_TIEZI, ApiUrls.TRIBE_URL, RequestTask.MODE_GET, this).executeTask("action", "outbox", "offset_id", offset);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.home) {
			finishActivity();
		} else if (id == R.id.reply_me) {
			pager.setCurrentItem(PAGE_REPLY);
		} else if (id == R.id.my_tiezi) {
			pager.setCurrentItem(PAGE_TIEZI);
		} else if (id == R.id.retry) {
			reloadAll();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onFailure(int requestId, int errorCode, String message) {
		super.onFailure(requestId, errorCode, message);
		switch (requestId) {
		case REQUEST_REPLY:
		case REQUEST_TIEZI:
			// The retry view is offered only for full loads, and only when the latest loadCache
			// found no in-memory copy.
			if (!fromCache) {
				showRetry();
			}
			break;
		}
		handler.sendEmptyMessage(MSG_REFRESH);
	}

	@Override
	public void onDataLoaded(Result result) {
		switch (result.requestId) {
		case REQUEST_REPLY:
			try {
				String content = result.data.resultString;
				parseList(content, true);
				// Caching after a successful parse keeps unparsable responses out of the entries
				// that loadCache reads.
				String key = "tribe_msg_reply" + TupoApplication.session.userId;
				CacheManager.getInstance().put(key, content);
			} catch (Exception e) {
				handler.sendEmptyMessage(MSG_REFRESH);
				e.printStackTrace();
			}
			break;
		case REQUEST_TIEZI:
			try {
				String content = result.data.resultString;
				parseList(content, false);
				String key = "tribe_msg_tiezi" + TupoApplication.session.userId;
				CacheManager.getInstance().put(key, content);
			} catch (Exception e) {
				handler.sendEmptyMessage(MSG_REFRESH);
				e.printStackTrace();
			}
			break;
		case REQUEST_MORE_REPLY:
			try {
				String content = result.data.resultString;
				parseMore(content, true);
			} catch (Exception e) {
				handler.sendEmptyMessage(MSG_REFRESH);
				e.printStackTrace();
			}
			break;
		case REQUEST_MORE_TIEZI:
			try {
				String content = result.data.resultString;
				parseMore(content, false);
			} catch (Exception e) {
				handler.sendEmptyMessage(MSG_REFRESH);
				e.printStackTrace();
			}
			break;
		}
	}
	
	@Override
	public void onSuccess(Result result) {
		super.onSuccess(result);
		// Only a zero result code counts. A deleted post reloads both lists and broadcasts
		// delete_tiezi, which TribeDetailsActivity's receiver also answers with a reload.
		if (result.data.resultCode == 0) {
			switch (result.requestId) {
			case REQUEST_DELETE:
				reloadAll();
				Intent broad = new Intent();
				broad.addCategory(Intent.CATEGORY_DEFAULT);
				broad.setAction("delete_tiezi");
				TupoApplication.localBroadcastManager.sendBroadcast(broad);
				break;
			}
		}
	}
	
	class TribeMsgPagerAdapter extends PagerAdapter {

		/**
		 * Each page view is inflated once and kept here; later instantiations add the same view
		 * again.
		 */
		private View[] pageViews = new View[PAGE_COUNT];

		public TribeMsgPagerAdapter() {
		}

		@Override
		public int getCount() {
			return PAGE_COUNT;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = null;
			if (pageViews[position] == null) {
				switch (position) {
				case PAGE_REPLY:
					int replyCount = replyItems != null ? replyItems.size() : 0;
					view = View.inflate(TribeMsgActivity.this, R.layout.tribe_msg, null);
					replyList = (PullToRefreshListView) view.findViewById(R.id.tribe_list_view);
					// PULL_FROM_END makes pull-up the gesture that pages this list.
					replyList.setMode(Mode.PULL_FROM_END);
					((ListView) replyList.getRefreshableView()).setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
					replyList.setOnRefreshListener(new OnRefreshListener2<ListView>() {

						@Override
						public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						}

						@Override
						public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
							String offset = replyTime;
							// replyTime is sent unchanged; unlike the posts list, an empty cursor
							// is not replaced with "0".
							requestMoreReplies(offset);
						}
					});
					replyList.setAdapter(replyAdapter);
					replyList.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// Row positions are shifted by one: position 0 opens nothing, and
							// position n opens item n-1.
							if (position > 0) {
								Intent intent = new Intent(TribeMsgActivity.this, TieziDetailActivity.class);
								intent.putExtra("tiezi_id", replyItems.get(position - 1).tieziId + "");
								startActivity(intent);
							}

						}
					});
					break;
				case PAGE_TIEZI:
					int postCount = tieziItems != null ? tieziItems.size() : 0;
					view = View.inflate(TribeMsgActivity.this, R.layout.tribe_msg, null);
					tieziList = (PullToRefreshListView) view.findViewById(R.id.tribe_list_view);
					tieziList.setAdapter(tieziAdapter);
					tieziList.setMode(Mode.PULL_FROM_END);
					((ListView) tieziList.getRefreshableView()).setTranscriptMode(
							ListView.TRANSCRIPT_MODE_DISABLED);
					tieziList.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							if (position > 0) {
								ArchivePost archive = tieziItems.get(position - 1);
								Intent intent = new Intent(TribeMsgActivity.this, TieziDetailActivity.class);
								intent.putExtra("tiezi_id", archive.tieziId);
								startActivity(intent);
							}

						}
					});
					tieziList.setOnRefreshListener(new OnRefreshListener2<ListView>() {

						@Override
						public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
							requestList(false);
						}

						@Override
						public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
							String offset = tieziOffset;
							if (TextUtils.isEmpty(offset)) {
								// An empty posts cursor is sent as "0".
								offset = 0 + "";
							}
							requestMoreTiezi(offset);
						}
					});
					break;
				}
				pageViews[position] = view;
			}
			// destroyItem removes the view from the container, so the cached view has no parent
			// when it is added here again.
			container.addView(pageViews[position]);
			return pageViews[position];
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes every pager notifyDataSetChanged destroy and
			// re-instantiate both pages, which reuse the cached views.
			return POSITION_NONE;
		}

	}

	class ReplyViewHolder {
		public RelativeLayout picLayout;
		public ImageView avatar, loveIcon, picture;
		public CommonTextView picCount, time, userName, tieziTitle, content;
	}

	class TieziViewHolder {
		public CommonTextView tribeNameText, dayText, monthText, timeText, commentCount, summaryText, titleText, picCount, loveCount;
		public ImageView deleteButton, loveIcon, picture;
		public RelativeLayout picLayout;
		public LinearLayout tribeLayout;
	}

}
