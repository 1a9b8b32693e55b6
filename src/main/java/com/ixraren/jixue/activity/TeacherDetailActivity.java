/*
 * Loads a teacher profile for the user id in the launching intent and binds it to a
 * pull-to-refresh list adapter. In list mode it reads CacheManager first and POSTs to the detail
 * API; in detail mode it goes straight to a GET on the home API. Every successful profile is
 * written to the cache under "teacher_detail" and the user id found in the response. The same bind
 * pushes share content to the social service. onSuccess and onFailure route by request id, and
 * almost every response path ends by posting STATE_IDLE to the handler. Pulling up pages older
 * reviews, using the createdAt of the last loaded review as the cursor.
 */
package com.ixraren.jixue.activity;

import com.ixraren.xuetuan.R;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixraren.jixue.adapter.TeacherDetailAdapter;
import com.ixraren.jixue.cache.CacheManager;
import com.ixraren.jixue.dialog.CacheUtils;
import com.ixraren.jixue.dialog.DialogUtils;
import com.ixraren.jixue.dialog.LoginChecker;
import com.ixraren.jixue.dialog.ShareUtils;
import com.ixraren.jixue.dialog.ToastUtils;
import com.ixraren.jixue.dialog.TrackEvents;
import com.ixraren.jixue.dialog.channel.ChannelResolver;
import com.ixraren.jixue.group.ChatGroup;
import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.model.BaseInfo;
import com.ixraren.jixue.model.KeyValue;
import com.ixraren.jixue.model.ReviewRate;
import com.ixraren.jixue.model.Xuetuan;
import com.ixraren.jixue.parser.RequestTask;
import com.ixraren.jixue.parser.Result;
import com.ixraren.jixue.parser.ResponseParser;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {

	/**
	 * These are values of the "request_code" extra and are reused as RequestTask request ids, so
	 * the two profile loads can be told apart in the callbacks; TeacherListActivity launches with
	 * REQUEST_FROM_LIST.
	 */
	public static final int REQUEST_FROM_LIST = 1;
	public static final int REQUEST_FROM_DETAIL = 2;

	/**
	 * Request id for a page of older reviews, fired from the pull-up refresh.
	 */
	private static final int REQUEST_MORE_REVIEWS = 3;

	/**
	 * Message code posted to the handler once a request or a refresh attempt has finished.
	 */
	private static final int STATE_IDLE = 0;

	/**
	 * Inside this class this shadows Activity.RESULT_OK (-1), so onActivityResult compares result
	 * codes against 0.
	 */
	public static final int RESULT_OK = 0;

	private TextView titleView;
	private ImageView shareButton;

	/**
	 * Paging cursor: the createdAt of the last review shown, moved only while the server reports
	 * more reviews.
	 */
	private String lastCreateTime;

	/**
	 * Null until the first bind from cache or network; hasMore only turns true through a bind, so
	 * review paging never reads it before then.
	 */
	private ReviewRate teacher;

	private TeacherDetailAdapter adapter;

	private ChatGroup contactInfo; // 联系人

	private int requestCode; // 用于区分是从用户详情还是从跳转进入

	// 社会化分享相关对象
	String teacherName;
	String photoUrl; // 老师首图
	String shareTitle; // 分享标题
	String shareContent; // 分享内容
	String shareUrl; // 分享跳转的URL地址
	String shareImage; // 分享时选用的图片
	String teacherSubtitle;
	int userId;

	private boolean isSelf;
	/**
	 * True once a cached profile is on screen; it keeps a failed network refresh from replacing
	 * the page with the retry view.
	 */
	private boolean fromCache;

	PullToRefreshListView listView;

	private Handler handler = new TeacherDetailHandler(this);

	private boolean hasMore = false;
	UMSocialService shareService;
	private AdapterView.OnItemClickListener shareItemClickListener = new TeacherShareClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(this, R.layout.activity_teacher_detail);
		findViewById(R.id.home).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.home_left);
		titleView.setText(getResources().getString(R.string.title_activity_teacher_homepage));
		shareButton = (ImageView) findViewById(R.id.bt_right);
		shareButton.setVisibility(View.VISIBLE);
		shareButton.setImageResource(R.drawable.title_share);
		shareButton.setOnClickListener(this);
		// Both extras come from getExtras(), so the launching intent must carry a bundle; a
		// missing user_id becomes -1.
		requestCode = getIntent().getExtras().getInt("request_code", REQUEST_FROM_LIST);
		userId = getIntent().getExtras().getInt("user_id", -1);
		// isSelf must be settled before setupViews, which uses it to hide the action bar and
		// passes it to the adapter.
		if (TupoApplication.session.isLoggedIn() && TupoApplication.session.userId == userId) {
			isSelf = true;
		}
		shareService = ShareUtils.initSocialService(this);
		// Set before loading: a cached profile binds, and sets the share content, at once.
		shareTitle = getResources().getString(R.string.share_teacher_title);
		setupViews();
		loadByRequestCode();
	}

	/**
	 * Any other request code loads nothing. The retry button also calls this, so a retry repeats
	 * the original path, including the cache read in list mode.
	 */
	private void loadByRequestCode() {
		switch (requestCode) {
		case REQUEST_FROM_LIST:
			loadTeacherDetail(false);
			break;
		case REQUEST_FROM_DETAIL:
			fetchDetailFromServer();
			break;
		}
	}

	private void setupViews() {
		// On your own profile there are no action buttons. userType 1 gets chat, question and
		// gift; any other type keeps only chat and also hides the two gap views.
		if (isSelf) {
			findViewById(R.id.btlayout).setVisibility(View.GONE);
		} else if (TupoApplication.userType == 1) {
			findViewById(R.id.chat_btn).setOnClickListener(this);
			findViewById(R.id.question_btn).setOnClickListener(this);
			findViewById(R.id.gift_btn).setOnClickListener(this);
		} else {
			findViewById(R.id.chat_btn).setOnClickListener(this);
			findViewById(R.id.question_btn).setVisibility(View.GONE);
			findViewById(R.id.gift_btn).setVisibility(View.GONE);
			findViewById(R.id.view_gap_1).setVisibility(View.GONE);
			findViewById(R.id.view_gap_2).setVisibility(View.GONE);
		}
		listView = (PullToRefreshListView) findViewById(R.id.list);
		// PULL_FROM_END means only pulling up past the last row calls onRefresh, which pages in
		// older reviews.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(this);
		adapter = new TeacherDetailAdapter(this, isSelf);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	private void parseCachedDetail(String detail) throws JSONException {
		bindTeacherDetail(new JSONObject(detail));
	}

	private void bindTeacherDetail(JSONObject detailJSON) throws JSONException {
		teacher = ResponseParser.parseTutorProfile(detailJSON);
		shareContent = teacher.signature;
		shareUrl = teacher.wapHomeUrl;
		shareImage = teacher.photoUrl;
		// Share content is registered again on every bind, so a network refresh that follows a
		// cached bind replaces the cached share values.
		ShareUtils.shareContent(this, shareService, shareTitle, shareContent, shareUrl, shareImage);
		photoUrl = teacher.photoUrl;
		teacherName = teacher.name;
		teacherSubtitle = teacher.school + " | " + teacher.profession;
		hasMore = teacher.hasMoreReviews;
		// The cursor only moves when more reviews exist and at least one was returned; otherwise
		// it keeps its previous value.
		if (hasMore && teacher.reviews.size() > 0) {
			lastCreateTime = teacher.reviews.get(teacher.reviews.size() - 1).createdAt;
		}
		adapter.bindTeacher(teacher);
	}

	private void loadTeacherDetail(boolean withRetry) {
		boolean needCacheWrite = false;
		// state is the loading-state argument for RequestTask: it ends as 1 only when a stale
		// cached profile is already shown, and is 2 whenever nothing is shown yet.
		int state = 1;
		fromCache = false;
		// A forced retry skips the cache entirely and always requests with state 2.
		if (withRetry) { // 强制重试，不读取缓存；
			requestDetail(2);
			return;
		} else {
			String detail = CacheManager.getInstance().get(
					CacheUtils.buildKey("teacher_detail", new int[] { userId }));
			if (TextUtils.isEmpty(detail)) {
				// 缓存中没有数据
				needCacheWrite = true;
				state = 2;
			} else {
				try {
					parseCachedDetail(detail);
					File cacheFile = new File(CacheUtils.getCachePath(CacheUtils.buildKey(
							"teacher_detail", new int[] { userId })));
					// Staleness comes from the cache file's modification time. A file written
					// 90000 ms ago exceeds 60000, so the shown profile is refreshed with state 1.
					// One written 30000 ms ago is used with no request at all.
					if (System.currentTimeMillis() - cacheFile.lastModified() > 60000L) {
						needCacheWrite = true;
						fromCache = true;
					} else {
						fromCache = true;
						state = 2;
					}
				} catch (Exception e) {
					if (TupoApplication.isTestMode)
						e.printStackTrace();
					needCacheWrite = true;
					state = 2;
				}
			}
			if (needCacheWrite) { // 如果缓存中没数据，或者缓存已过期
				requestDetail(state);
			}
		}
	}

	/**
	 * Uses REQUEST_FROM_LIST as the request id, which onSuccess and onFailure rely on.
	 */
	private void requestDetail(int loadingState) {
		new RequestTask(REQUEST_FROM_LIST, ApiUrls.TEACHER_DETAIL, RequestTask.MODE_POST, this, loadingState).executeTask("user_id",
				"" + userId);
	}

	/**
	 * This path never reads the cache and sends no parameters; its response nests the profile
	 * under detail.user.
	 */
	private void fetchDetailFromServer() {
		new RequestTask(REQUEST_FROM_DETAIL, ApiUrls.TEACHER_HOME, RequestTask.MODE_GET, this)
				.executeTask();
	}

	private void loadMoreComments() {
		// Without more pages, a toast is shown and STATE_IDLE is still posted, just as a finished
		// request would post it.
		if (hasMore) {
			new RequestTask(REQUEST_MORE_REVIEWS, ApiUrls.TEACHER_COMMENTS, RequestTask.MODE_POST, this).executeTask("create_time", lastCreateTime,
					"uid", teacher.teacherId + "");
		} else {
			ToastUtils.showToastResId(R.string.toast_refresh_data_ok);
			handler.sendEmptyMessage(STATE_IDLE);
		}
	}

	@Override
	public void onSuccess(Result result) {
		super.onSuccess(result);
		if (result.data.resultCode == 0) {
			switch (result.requestId) {
			case REQUEST_FROM_LIST:
				try {
					// The list endpoint returns the profile directly under detail. The cache key
					// uses the user_id inside the response, not the userId field.
					JSONObject detailJSON = new JSONObject(result.data.resultString).getJSONObject("detail");
					CacheManager.getInstance().put(
							CacheUtils.buildKey("teacher_detail",
									new int[] { detailJSON.getInt("user_id") }), detailJSON.toString());
					bindTeacherDetail(detailJSON);
				} catch (Exception e) {
					if (TupoApplication.isTestMode)
						e.printStackTrace();
					ToastUtils.showToast("数据返回错误");
					// An unreadable profile closes the screen rather than leaving a half-bound
					// page.
					finishActivity();
				}
				break;
			case REQUEST_FROM_DETAIL:
				try {
					JSONObject detailJSON = new JSONObject(result.data.resultString).getJSONObject("detail")
							.getJSONObject("user");
					CacheManager.getInstance().put(CacheUtils.buildKey("teacher_detail",
							new int[] { detailJSON.getInt("user_id") }), detailJSON.toString());
					bindTeacherDetail(detailJSON);
				} catch (Exception e) {
					if (TupoApplication.isTestMode)
						e.printStackTrace();
					ToastUtils.showToast("数据返回错误");
					finishActivity();
				}
				break;
			case REQUEST_MORE_REVIEWS:
				try {
					ReviewRate.ReviewPage revPage = ResponseParser.parseReviewPage(result.data.resultString);
					hasMore = revPage.hasMore;
					if (hasMore) {
						// The cursor advances only when more pages remain. A failing review page
						// is dropped silently and the existing rows stay.
						lastCreateTime = revPage.reviews.get(revPage.reviews.size() - 1).createdAt;
					}
					adapter.appendReviews(revPage.reviews);
				} catch (Exception e) {
					if (TupoApplication.isTestMode)
						e.printStackTrace();
				}
				break;
			}
		} else {
			switch (result.requestId) {
			// A rejected list-mode load closes the screen and returns before STATE_IDLE is posted;
			// other rejected requests fall through to it.
			case REQUEST_FROM_LIST:
				finishActivity();
				return;
			}
		}
		handler.sendEmptyMessage(STATE_IDLE);
	}

	@Override
	public void onFailure(int requestId, int errorCode, String errorMessage) {
		super.onFailure(requestId, errorCode, errorMessage);
		switch (requestId) {
		case REQUEST_FROM_LIST:
		case REQUEST_FROM_DETAIL:
			// The retry view appears only when no cached profile is showing; otherwise the cached
			// page stays up.
			if (!fromCache) {
				showRetry();
			}
			break;
		}
		handler.sendEmptyMessage(STATE_IDLE);
	}

	@Override
	public void onClick(View view) {
		int vId = view.getId();
		if (vId == R.id.home) {
			finishActivity();
		} else if (vId == R.id.bt_right) {
			// Share is ignored while the share panel is showing.
			if (dialog != null && dialog.isShowing())
				return;
			TrackEvents.logClickEvent(this, "teacher_click_share");
			if (LoginChecker.checkLogin(this)) {
				dialog = DialogUtils.getInstance().showShareDialog(TeacherDetailActivity.this,shareItemClickListener);
				return;
			}
		} else if (vId == R.id.retry) {
			loadByRequestCode();
		} else if (vId == R.id.home_left_second) {
			fetchDetailFromServer();
		} else if (vId == R.id.chat_btn) {
			TrackEvents.logClickEvent(this, "teacher_click_chat");
			if (LoginChecker.checkLogin(this)) {
				openChat();
			}
		} else if (vId == R.id.question_btn) {
			TrackEvents.logClickEvent(this, "teacher_click_askissue");
			if (LoginChecker.checkLogin(this)) {
				try {
					// The issue and gift screens are loaded by class name. If that class cannot be
					// loaded, the exception is caught and the click does nothing.
					Class<?> iClass = Class.forName("com.ixraren.jixue.student.activity.SubmitIssueActivity");
					Intent it = new Intent(TeacherDetailActivity.this, iClass);
					it.putExtra("issue_type", 1);
					it.putExtra("contact", getContactInfo());
					startActivity(it);
				} catch (Exception e) {
					if (TupoApplication.isTestMode) {
						e.printStackTrace();
					}
				}
				return;
			}
		} else if (vId == R.id.gift_btn) {
			TrackEvents.logClickEvent(this, "teacher_click_gift");
			if (LoginChecker.checkLogin(this)) {
				try {
					Class<?> iClass = Class.forName("com.ixraren.jixue.student.activity.GiftActivity");
					Intent it = new Intent(TeacherDetailActivity.this, iClass);
					// The gift screen receives the teacher's id, name and photo from the bound
					// profile.
					it.putExtra("pid", teacher.teacherId);
					it.putExtra("name", teacher.name);
					it.putExtra("photo", teacher.photoUrl);
					startActivity(it);
				} catch (Exception e) {
					if (TupoApplication.isTestMode) {
						e.printStackTrace();
					}
				}
			}
		} else if (vId == R.id.teacher_photo) {
			TrackEvents.logClickEvent(this, "teacher_click_photo");
			ArrayList<String> mImagesUrl = new ArrayList<String>();
			// The gallery opens with a single image, the teacher photo, at index 0.
			mImagesUrl.add(teacher.photoUrl);
			Intent it = new Intent(this, GalleryActivity.class);
			it.putExtra("cur_Index", 0);
			it.putStringArrayListExtra("image_url", mImagesUrl);
			startActivity(it);
		}
	}

	/**
	 * The contact is built once on first use and then reused, so it reflects the teacher bound at
	 * that moment. It uses type 2, rank 1, the category for 2, the name again as subtitle, and the
	 * photo URL as note.
	 */
	private ChatGroup getContactInfo() {
		if (contactInfo == null) {
			contactInfo = new ChatGroup(teacher.name, teacher.cid, teacher.teacherId);
			contactInfo.note = teacher.photoUrl;
			contactInfo.category = ChannelResolver.getCategory(2);
			contactInfo.subtitle = contactInfo.name;
			contactInfo.type = 2;
			contactInfo.rank = 1;
		}
		return contactInfo;
	}

	private void openChat() {
		// source is inherited state. Source 1 closes this screen instead of starting a new chat;
		// any other value opens ChatActivity with source 3, but only once a teacher has been
		// bound.
		switch (source) {
		case 1:
			finishActivity();
			break;
		default:
			if (teacher == null) {
				break;
			}
			Intent it = new Intent(this, ChatActivity.class);
			it.putExtra("source", 3);
			it.putExtra("contact", getContactInfo());
			startActivity(it);
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		loadMoreComments();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SSO authorisation results from sharing are passed to the Umeng handler before this
		// screen's own request codes are checked.
		UMSsoHandler ssoHandler = shareService.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		switch (requestCode) {
		case 0:
			// A result of 0 reloads the profile with withRetry, so the cache is bypassed.
			if (resultCode == RESULT_OK) {
				loadTeacherDetail(true);
			}
			break;

		case 51:
			// Result 200 shows the sent image toast and 201 the failed one; any other code shows
			// nothing.
			if (resultCode == 200) {
				ToastUtils.showImageToast(R.drawable.send_ok);
			} else if (resultCode == 201) {
				ToastUtils.showImageToast(R.drawable.send_fail);
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TeacherDetailAdapter.Item item = (TeacherDetailAdapter.Item) ((Adapter) parent.getAdapter()).getItem(position);
		// Only item types 5 to 8 open a screen; taps on any other row type are ignored.
		switch (item.type) {
		case 5:
			Xuetuan xt = (Xuetuan) item.data;
			String channelId = xt.channelId;
			String channelName = xt.channelName;
			// When opened from source 4 and the tapped channel matches the intent's channel_id,
			// the screen closes instead of opening that channel again; a missing extra never
			// matches.
			if (source == 4) {
				Intent it = getIntent();
				String tempChannelId = it.getStringExtra("channel_id");
				if (channelId.equals(tempChannelId)) {
					finishActivity();
					return;
				}
			}
			Intent it = new Intent(this, XuetuanDetailActivity.class);
			it.putExtra("user_id", userId);
			it.putExtra("channel_id", channelId);
			it.putExtra("channel_name", channelName);
			it.putExtra("source", 3);
			startActivity(it);
			break;
		case 6:
			Intent weboIntent = new Intent(this, XuebaMijiDetailActivity.class);
			int docId = ((BaseInfo) item.data).docId;
			weboIntent.putExtra("doc_id", docId);
			startActivity(weboIntent);
			break;
		case 7:
			Intent mijiIt = new Intent(this, XuebaMijiListActivity.class);
			mijiIt.putExtra("user_id", userId);
			startActivity(mijiIt);
			break;
		case 8:
			KeyValue k = (KeyValue) item.data;
			Intent bbs = new Intent(this, TribeDetailsActivity.class);
			// The tribe id passed on is the KeyValue's type, converted to a string.
			bbs.putExtra("tribe_id", String.valueOf(k.type));
			startActivity(bbs);
			break;
		}
	}
}
