/*
 * Shows one conversation's messages, sends new ones, and for course groups runs a live whiteboard
 * pager alongside the chat. onCreate reads the contact from the intent and builds the views, then
 * starts two looper threads: the loader (chatHandler) reads the local database, then the server's
 * newest page, then polls for new messages every one or two seconds; the send thread (sendHandler)
 * posts queued messages to the server one at a time. The threads and the UI share recordMap, keyed
 * by message uuid, and the threads report back by posting what codes to uiHandler, which updates
 * the list. Course start and end come from RequestTask replies with request ids 0, 1 and 2, and
 * from the course page info in each history result. exitChat quits both loopers, releases audio
 * and closes the screen.
 */
package com.ixraren.jixue.activity;

import com.ixraren.xuetuan.R;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixraren.jixue.adapter.ChatMessageAdapter;
import com.ixraren.jixue.adapter.WhiteboardPagerAdapter;
import com.ixraren.jixue.chat.ChatApi;
import com.ixraren.jixue.chat.MessagePullManager;
import com.ixraren.jixue.db.ChatDb;
import com.ixraren.jixue.db.MsgDb;
import com.ixraren.jixue.dialog.CacheUtils;
import com.ixraren.jixue.dialog.DialogHelper;
import com.ixraren.jixue.dialog.DialogUtils;
import com.ixraren.jixue.dialog.IntentFactory;
import com.ixraren.jixue.dialog.LoginChecker;
import com.ixraren.jixue.dialog.Logger;
import com.ixraren.jixue.dialog.ToastUtils;
import com.ixraren.jixue.dialog.TrackEvents;
import com.ixraren.jixue.group.ChatGroup;
import com.ixraren.jixue.group.ChatGroup.ClassGroupInfo;
import com.ixraren.jixue.manager.AudioPlayer;
import com.ixraren.jixue.manager.ForegroundState;
import com.ixraren.jixue.manager.MessageNotifier;
import com.ixraren.jixue.manager.PrefsStore;
import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.keys.RequestKeys;
import com.ixraren.jixue.model.ChatMessage;
import com.ixraren.jixue.model.CourseItem;
import com.ixraren.jixue.model.MediaInfo;
import com.ixraren.jixue.model.MessageDetail;
import com.ixraren.jixue.model.PageInfo;
import com.ixraren.jixue.model.PageInfo.Entry;
import com.ixraren.jixue.parser.FileDownloadTask;
import com.ixraren.jixue.parser.RequestTask;
import com.ixraren.jixue.parser.ResponseParser;
import com.ixraren.jixue.parser.Result;
import com.ixraren.jixue.widget.self.WidgetChatControl;
import com.ixraren.jixue.widget.self.WidgetRecordView;
import com.ixraren.xuetuan.chat.ChatInputListener;
import com.ixraren.xuetuan.chat.ChatInputView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for list scrolling, audio playback, voice recording and chat input events, and routes
 * each one to the views, the send queue or the loader set up in onCreate.
 */
public abstract class ChatBaseActivity extends BaseActivity implements AbsListView.OnScrollListener,
        AudioPlayer.AudioPlayerListener, WidgetRecordView.OnRecordListener, ChatInputListener {

	private static final int initCoursePager = 0;
	private static final int requestCourseList = -1;
	private static final int openXuetuanDetail = 0;
	private static final int onCourseEnded = 2;
	private static final int onCourseButtonClick = 3;
	public static final int loadInitialHistory = 10;
	public static final int loadLocalHistory = 1;
	/**
	 * What codes for uiHandler messages, posted from the loader and send threads so that the list
	 * and toasts are updated on the UI thread.
	 */
	private static final int CODE_INIT_LIST = 1;
	private static final int CODE_RESERVED = 2;
	private static final int CODE_SHOW_RECORDS = 3;
	private static final int CODE_NEW_RECORDS = 4;
	private static final int CODE_OLDER_RECORDS = 5;
	private static final int CODE_REFRESH_ITEM = 6;
	private static final int CODE_NO_LOCAL_RECORDS = 7;
	private static final int CODE_TOAST_RES = 8;
	private static final int CODE_TOAST_TEXT = 9;
	private static final int CODE_NOTICE = 11;
	private static final int CODE_COURSE_START = 12;
	private static final int CODE_COURSE_END = 13;
	private static final int CODE_COURSE_INFO = 14;
	private static final int CODE_HIDE_COURSE_TOAST = 15;
	/**
	 * Rows per database or server page; history mode asks for multiples of it and the server fetch
	 * uses 60 instead.
	 */
	private static final int PAGE_SIZE = 20;
	private static final int SHORT_DELAY = 1000;
	private static final int LONG_DELAY = 2000;
	private static final int CODE_LOAD_LOCAL = 0; // 从数据库加载聊天记录
	private static final int CODE_LOAD_INITIAL = 1; // 进入聊天页面初始加载
	private static final int CODE_POLL_NEW = 2; // 检查用户信息并展示新消息
	private static final int CODE_LOAD_OLDER = 3; // 先展示已有的消息，再向上拉
	/**
	 * What codes for sendHandler: a record to upload, or a reminder type to notify.
	 */
	private static final int CODE_SEND_RECORD = 0;
	private static final int CODE_SEND_REMIND = 1;
	/**
	 * Poll delay while the app is in the background; in the foreground the poll repeats after 1000
	 * ms.
	 */
	private static final long BACKGROUND_POLL_DELAY = 2000L;
	private SendHandlerThread sendThread;
	/**
	 * True between onCourseStarted and onCourseEnded; the loader thread reads it in
	 * handleHistoryResult while the UI thread writes it, hence volatile.
	 */
	private volatile boolean courseLive;
	/**
	 * Chat ids of the open chat screens; handleIntent adds this screen's id and exitChat removes
	 * it.
	 */
	public static HashSet<String> activeChatIds = new HashSet<String>();
	public static HashMap<String, FileDownloadTask> packDownloadTasks = new HashMap<String, FileDownloadTask>();
	/**
	 * Per user id, the highest serverTime seen and that user's photo; static so it is shared by
	 * every chat screen, and created lazily in onCreate.
	 */
	public static HashMap<Integer, Pair<Long, String>> latestTimes;
	ImageView newMsgToast;
	LinearLayout dropdownBar;
	TextView noticeText;
	TranslateAnimation slideAnimation;
	PullToRefreshListView chatList;
	ChatMessageAdapter chatAdapter;
	private LinearLayout deleteBtn;
	ListView messageList;
	private WidgetChatControl audioControl;
	private WidgetRecordView recordView;
	private View courseLayout;
	private ViewPager coursePager;
	WhiteboardPagerAdapter coursePagerAdapter;
	/**
	 * Id of the live course, 0 when none; uploadCoursePic refuses to upload while it is 0.
	 */
	int courseId;
	/**
	 * Zero-based index of the current whiteboard page; updateCourseDots shows it one-based.
	 */
	int coursePageIndex;
	private TextView courseDotsText;
	TextView courseToast;
	/**
	 * When the course toast was last shown; set in updateCourseInfo just before the hide message
	 * is queued.
	 */
	long toastTime;
	ChatInputView inputView;
	ChatGroup contact;
	String chatId;
	private TextView titleText;
	private TextView courseRightText;
	/**
	 * When true, loading older messages keeps widening the local window until a message from
	 * contactUserId turns up.
	 */
	boolean historyMode = false;
	/**
	 * The contact's groupId, set once in handleIntent when the screen is created; -1 before that.
	 */
	int contactUserId = -1;
	/**
	 * Set in onCreate when the class role is 4 or 7 and the user type is 2; it picks the start/end
	 * course button, the owner background and the back-button dialog.
	 */
	private boolean isCourseOwner;
	private PopupWindow menuPopup;
	Handler chatHandler;
	private ChatHandlerThread handlerThread;
	private boolean freshman;
	private String attentionText;
	private IntentFilter emotionFilter;
	/**
	 * Class role for course groups, 0 otherwise; every locally created message carries it.
	 */
	private int courseType = 0;
	/**
	 * Comma-joined score values of the current whiteboard entries, sent with every history
	 * request; reset to empty when a course starts or ends.
	 */
	private String memberIds = "";
	/**
	 * 1 by default and 2 for categories 2 and 12; passed as source to the teacher detail screen.
	 */
	private int chatSource = 1;
	// 右上角菜单的单击事件
	private android.view.View.OnClickListener teacherChatMenuListener = new ChatMenuClickListener0(this);
	private android.view.View.OnClickListener noticeMenuListener = new GalleryItemClickListener(this);
	private android.view.View.OnClickListener memberMenuListener = new AttachmentItemClickListener(this);
	private android.view.View.OnClickListener feedbackMenuListener = new FeedbackMenuClickListener(this);
	private android.view.View.OnClickListener notifyMenuListener = new MessageMenuClickListener(this);
	private android.view.View.OnClickListener detailMenuListener = new ChatMenuClickListener(this);
	// 开始上课窗口的单击事件
	private AdapterView.OnItemClickListener courseItemClickListener = new CourseStartItemClickListener(this);
	private BroadcastReceiver emotionReceiver = new EmotionAddReceiver(this);
	HashMap<String, Integer> atUserIds = new HashMap<String, Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// handleIntent must run first: it sets contact and chatId, which the rest of onCreate and
		// initViews read.
		super.onCreate(savedInstanceState);
		this.handleIntent(false, this.getIntent());
		this.emotionFilter = new IntentFilter();
		this.emotionFilter.addAction("emotion.add");
		TupoApplication.localBroadcastManager.registerReceiver(this.emotionReceiver, this.emotionFilter);
		this.audioPlayer = AudioPlayer.getInstance();
		// Rank 3 marks a course group, whose info is a ClassGroupInfo holding the role and leader.
		if (this.contact.rank == 3) {
			this.courseMode = true;
			this.courseType = ((ClassGroupInfo) ChatBaseActivity.this.contact.info).role;
			if ((this.courseType == 4 || this.courseType == 7) && TupoApplication.userType == 2) {
				this.isCourseOwner = true;
			}
		}
		// initViews runs after isCourseOwner is set, because the title buttons and the course
		// background depend on it.
		this.initViews();
		if (latestTimes == null) {
			latestTimes = new HashMap<Integer, Pair<Long, String>>();
		}
		// The current user's entry is stamped with the current time in milliseconds;
		// cacheRecordTimes replaces an entry only with a larger serverTime.
		long time = System.currentTimeMillis();
		switch (TupoApplication.userType) {
		case 1:
			latestTimes.put(TupoApplication.session.student.id, new Pair<Long, String>(time,
			        TupoApplication.session.student.photo));
			break;
		case 2:
			latestTimes.put(TupoApplication.session.teacher.id, new Pair<Long, String>(time,
			        TupoApplication.session.teacher.photo));
			break;
		default:
			break;
		}
		if (this.courseMode) {
			ClassGroupInfo info = (ClassGroupInfo) this.contact.info;
			// Seeded with 0 so any real serverTime from cacheRecordTimes replaces it.
			latestTimes.put(info.leaderUserId, new Pair<Long, String>(0L, info.leaderPhotoUrl));
		} else {
			latestTimes.put(this.contact.groupId, new Pair<Long, String>(0L, this.contact.note));
		}
		// The loader queues the local database read as soon as its looper is ready, so history
		// starts loading without another call.
		this.handlerThread = new ChatHandlerThread();
		this.handlerThread.start();
		this.sendThread = new SendHandlerThread();
		this.sendThread.start();
		// Opening the chat clears its notification and resets its unread count to 0.
		MessageNotifier.getInstance().cancelNotification(this.contact.groupId);
		MsgDb.getInstance().setUnreadCount(this.chatId, 0);
		if (this.freshman && !TextUtils.isEmpty(this.attentionText)) {
			DialogHelper.showWelcomeDialog(this, this.attentionText);
		}
	}

	/**
	 * Builds the title bar and the allowed input extras for the contact's category, then the
	 * pull-to-refresh list with its adapter, then the course pager. recordMap is created here, so
	 * it exists before onCreate starts the loader thread that fills it.
	 */
	private void initViews() {
		this.setContentLayout(this, R.layout.activity_chat);
		this.findViewById(R.id.home).setOnClickListener(this);
		this.findViewById(R.id.home_left).setVisibility(View.GONE);
		this.inputView = (ChatInputView) this.findViewById(R.id.input_layout);
		this.inputView.setChatInputListener(this);
		this.inputView.setChannel(this.contact, this.courseMode);
		this.dropdownBar = (LinearLayout) this.findViewById(R.id.dropdownbar);
		this.dropdownBar.setOnClickListener(this);
		this.noticeText = (TextView) this.findViewById(R.id.notice_tv);
		this.deleteBtn = (LinearLayout) this.findViewById(R.id.delete_btn);
		this.deleteBtn.setOnClickListener(this);
		// Slides 40 dp down over 500 ms and keeps the end position; ChatSlideAnimationListener
		// reacts to its phases.
		this.slideAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, LoginChecker.dpToPx(40));
		this.slideAnimation.setDuration(500L);
		this.slideAnimation.setFillAfter(true);
		this.slideAnimation.setAnimationListener(new ChatSlideAnimationListener(this));
		this.audioControl = (WidgetChatControl) this.findViewById(R.id.audio_controller);
		this.audioControl.setAudioPlayer(this.audioPlayer);
		this.recordView = (WidgetRecordView) this.findViewById(R.id.chat_record);
		this.recordView.setOnRecordListener(this);
		this.recordView.setVisibility(View.GONE);
		this.newMsgToast = (ImageView) this.findViewById(R.id.toast_new_msg);
		this.newMsgToast.setOnClickListener(this);
		// Category 0 uses the teacher title, which opens teacher detail when tapped; every other
		// category shows the contact name in home_left.
		if (this.contact.category == 0) {
			this.findViewById(R.id.title_teacher).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.title_teacher_name)).setText(contact.name);
			this.findViewById(R.id.title_teacher_name).setOnClickListener(this);
		} else {
			titleText = ((TextView) findViewById(R.id.home_left));
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(contact.name);
		}
		// Each category hides the input extras it does not offer and sets the right button.
		// Categories 2 and 12 are group channels with a menu button plus either the course start
		// text (owner) or a group detail icon; any category not listed closes the chat.
		switch (this.contact.category) {
		case 0:
			this.inputView.hideViews(R.id.send_extra_remind, R.id.send_extra_problem);
			final ImageView rightView0 = (ImageView) this.findViewById(R.id.bt_right);
			rightView0.setVisibility(View.VISIBLE);
			rightView0.setImageResource(R.drawable.title_icon_contact_info);
			rightView0.setOnClickListener(this);
			break;
		case 1:
			this.inputView.hideViews(R.id.send_extra_ask, R.id.send_extra_remind, R.id.send_extra_problem,
			        R.id.send_extra_gift);
			final ImageView rightView1 = (ImageView) this.findViewById(R.id.bt_right);
			rightView1.setVisibility(View.VISIBLE);
			rightView1.setImageResource(R.drawable.title_icon_contact_info);
			rightView1.setOnClickListener(this);
			break;
		case 10:
			this.inputView.hideViews(R.id.send_extra_ask, R.id.send_extra_gift, R.id.send_extra_problem);
			final ImageView rightView2 = (ImageView) this.findViewById(R.id.bt_right);
			rightView2.setVisibility(View.VISIBLE);
			rightView2.setImageResource(R.drawable.title_icon_contact_info);
			rightView2.setOnClickListener(this);
			break;
		case 2:
		case 12:
			this.chatSource = 2;
			final ImageView rightView3 = (ImageView) this.findViewById(R.id.bt_right);
			rightView3.setVisibility(View.VISIBLE);
			rightView3.setOnClickListener(this);
			rightView3.setImageResource(R.drawable.title_icon_menu);
			if (isCourseOwner) {
				courseRightText = (TextView) findViewById(R.id.bt_right_right_text);
				courseRightText.setVisibility(View.VISIBLE);
				courseRightText.setOnClickListener(this);
				courseRightText.setText(R.string.chat_bt_course_start);
			} else {
				ImageView rightView5 = (ImageView) findViewById(R.id.bt_right_right);
				rightView5.setImageResource(R.drawable.title_icon_tuan_detail);
				rightView5.setVisibility(View.VISIBLE);
				rightView5.setOnClickListener(this);
			}
			if (this.contact.category == 2) {
				this.inputView.hideViews(R.id.send_extra_ask, R.id.send_extra_remind, R.id.send_extra_problem);
			} else {
				this.inputView.hideViews(R.id.send_extra_ask, R.id.send_extra_remind, R.id.send_extra_problem,
				        R.id.send_extra_gift);
			}
			break;
		case 20:
			this.inputView.hideViews(R.id.send_extra_ask, R.id.send_extra_gift, R.id.send_extra_remind);
			break;
		case 11:
			this.inputView.hideViews(R.id.send_extra_ask, R.id.send_extra_remind, R.id.send_extra_problem,
			        R.id.send_extra_gift);
			final ImageView rightView6 = (ImageView) this.findViewById(R.id.bt_right);
			rightView6.setVisibility(View.VISIBLE);
			rightView6.setImageResource(R.drawable.title_icon_contact_info);
			rightView6.setOnClickListener(this);
			break;
		case 21:
			// An empty array hides nothing, so category 21 keeps every extra.
			this.inputView.hideViews(new int[0]);
			break;
		default:
			this.exitChat();
			break;
		}
		this.chatList = (PullToRefreshListView) this.findViewById(R.id.chat_list);
		this.chatList.getRefreshableView().setOnTouchListener(new ChatListRefreshListener(this));
		// Only a pull from the top is allowed, since the refresh it starts loads older messages.
		this.chatList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		this.chatList.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
		this.chatList.setOnRefreshListener(new ChatLoadMoreListener(this));
		// Insertion order is display order; loadOlderMessages rebuilds the map to put older rows
		// first.
		this.recordMap = new LinkedHashMap<String, ChatMessage>();
		this.chatAdapter = new ChatMessageAdapter(this, this.chatId, this.contact.category, this.uiHandler, false);
		this.chatList.setAdapter(this.chatAdapter);
		this.messageList = this.chatList.getRefreshableView();
		this.messageList.setSelected(true);
		this.uiHandler.sendEmptyMessage(CODE_INIT_LIST);
		this.baseView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this));
		this.chatList.setOnScrollListener(this);
		this.chatList.setOnLastItemVisibleListener(new HideLoadingListener(this));
		this.initCoursePager();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back to the screen closes the extra input panels and the title menu.
		this.inputView.hideExtraPanels();
		this.dismissMenu();
	}

	@Override
	public void onBackPressed() {
		// A course owner with a live course must choose between leaving for now and ending the
		// course; otherwise back first closes an open panel and leaves only when none was open.
		if (this.courseLive && this.isCourseOwner) {
			this.dialog = DialogUtils.getInstance().showDefaultDialog(this, null, "请问您确定结束上课还是暂时离开？", "暂时离开", "结束上课",
			        new CloseClickListener(this), new SubmitClickListener(this));
		} else if (!this.inputView.hideAllPanels()) {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.home) {
			this.exitChat();
		} else if (id == R.id.delete_btn) {
			this.dropdownBar.setVisibility(View.GONE);
		} else if (id == R.id.title_teacher_name) {
			this.openTeacherDetail(this.contact.groupId);
		} else if (id == R.id.bt_right) {
			switch (this.contact.category) {
			case 0:
			case 11:
				this.openTeacherDetail(this.contact.groupId);
				break;
			case 1:
			case 10:
				Intent intent = new Intent(ChatBaseActivity.this, StudentDetailActivity.class);
				intent.putExtra("user_id", ChatBaseActivity.this.contact.groupId);
				intent.putExtra("nick_name", ChatBaseActivity.this.contact.name);
				ChatBaseActivity.this.startActivity(intent);
				break;
			case 2:
			case 12:
				TrackEvents.logClickEvent(this, "chat_click_menu");
				this.menuPopup = DialogHelper.showTitleMenu(this, v, this.teacherChatMenuListener,
				        this.noticeMenuListener, this.memberMenuListener, this.feedbackMenuListener,
				        this.notifyMenuListener, this.detailMenuListener, this.historyMode);
				break;
			}
		} else if (id == R.id.bt_right_right) {
			TrackEvents.logClickEvent(this, "chat_click_xuetuan_detail");
			this.openXuetuanDetail();
		} else if (id == R.id.bt_right_right_text) {
			this.onCourseButtonClick();
		} else if (id == R.id.toast_new_msg) {
			v.setVisibility(View.GONE);
			this.scrollToBottom();
		} else if (id == R.id.dropdownbar) {
			Intent intent = new Intent(this, XuetuanNoticeDetailActivity.class);
			intent.putExtra("index", this.noticeIndex);
			intent.putExtra("channel_id", this.channelId);
			this.startActivity(intent);
			this.dropdownBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Guards each handler against null, since it can run before the threads have made their
	 * handlers and runs again from onDestroy.
	 */
	protected void exitChat() {
		// Quitting drops the loader's queued loads and polls at once.
		if (this.chatHandler != null && this.chatHandler.getLooper() != null) {
			this.chatHandler.getLooper().quit();
		}
		if (this.sendHandler != null && this.sendHandler.getLooper() != null) {
			// The send looper quits after the sends already queued, so leaving the chat loses none.
			this.sendHandler.post(new Runnable() {
				@Override
				public void run() {
					Looper.myLooper().quit();
				}
			});
		}
		this.audioPlayer.stop();
		this.audioPlayer.reset();
		this.audioPlayer.release();
		ChatBaseActivity.activeChatIds.remove(this.chatId);
		this.finishActivity();
	}

	@Override
	protected void onDestroy() {
		// Also unregisters the emotion receiver registered in onCreate.
		this.exitChat();
		TupoApplication.localBroadcastManager.unregisterReceiver(this.emotionReceiver);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Camera and picker results (10, 52, 14, 16) and a single gallery pick (18, result 1) all
		// go through the crop screen as request 12, and a crop result sends temp.jpg from
		// tempImagePath. Gallery result 2 sends each picked image without cropping.
		switch (requestCode) {
		case 10:
		case 52:
			if (resultCode != RESULT_CANCELED) {
				this.startActivityForResult(IntentFactory.createCropIntent(this), 12);
			}
			break;
		case 16:
			if (resultCode != RESULT_CANCELED) {
				this.startActivityForResult(IntentFactory.createUriCropIntent(this, data.getData()), 12);
			}
			break;
		case 14:
			if (resultCode != RESULT_CANCELED) {
				this.startActivityForResult(IntentFactory.createUriCropIntent(this, data.getData()), 12);
			}
			break;
		case 12:
			if (resultCode != RESULT_CANCELED) {
				this.sendImageFile("temp.jpg", CacheUtils.tempImagePath);
			}
			break;
		case 18:
			switch (resultCode) {
			case 1:
				CacheUtils.copyFile(data.getStringExtra("image_url"), CacheUtils.tempImagePath);
				this.startActivityForResult(IntentFactory.cropImageFile(this, CacheUtils.tempImagePath), 12);
				break;
			case 2:
				ArrayList<String> imageUrls = data.getStringArrayListExtra("image_urls");
				for (int i = 0; i < imageUrls.size(); i++) {
					String url = imageUrls.get(i);
					String path = CacheUtils.getFileName(url);
					this.sendImageFile(path, url);
				}
				break;
			}
			break;
		case 50:
			// Result 200 from the group detail screen, opened as request 50, closes the chat.
			if (resultCode == 200) {
				this.exitChat();
			}
			break;
		case 51:
			switch (resultCode) {
			case 200:
				ToastUtils.showImageToast(R.drawable.send_ok);
				break;
			case 201:
				ToastUtils.showImageToast(R.drawable.send_fail);
				break;
			}
			break;
		// Inserts the picked member's name and the blank string at the cursor in the text passed
		// back as call_back. Example: with call_back "hi x", the cursor at 3 and the name Li, the
		// text becomes "hi Li", the blank, then "x", with the cursor just before "x". The stored
		// key starts with '@', so it matches at send time only if the text holds an '@' right
		// before the name.
		case 31:
			if (resultCode == Activity.RESULT_OK) {
				String blank = this.getResources().getString(R.string.blank);
				String userName = data.getStringExtra("nick_name");
				int userId = data.getIntExtra("user_id", -1);
				String member = '@' + userName + blank;
				this.atUserIds.put(member, userId);
				String editTextData = data.getStringExtra("call_back");
				CharSequence front = editTextData.subSequence(0, this.inputView.inputEdit.getSelectionStart());
				CharSequence after = editTextData.subSequence(this.inputView.inputEdit.getSelectionStart(),
				        editTextData.length());
				CharSequence result = front + userName + blank;
				String finalResult = "";
				finalResult += result.toString() + after;
				this.inputView.inputEdit.setText(finalResult);
				this.inputView.inputEdit.setSelection(result.length());
			}
			break;
		}
	}

	/**
	 * getCount includes the pull-to-refresh header, so count - 1 is the last message row.
	 */
	final void scrollToBottom() {
		this.chatList.getRefreshableView().setSelection(this.chatList.getRefreshableView().getCount() - 1);
	}

	public void openTeacherDetail(int teacherId) {
		// When source is 3 the chat closes instead of opening another teacher detail screen.
		switch (this.source) {
		case 3:
			this.exitChat();
			break;
		default:
			Intent intent = new Intent(this, TeacherDetailActivity.class);
			intent.putExtra("source", this.chatSource);
			intent.putExtra("user_id", teacherId);
			this.startActivity(intent);
			break;
		}
	}

	@Override
	public void onMaxRecordTime() {
		ToastUtils.showToast("已经达到最大的录制时间");
		this.sendRecording();
	}

	/**
	 * -1 means no such record. Example: with rows 5 to 12 visible, record 6 sits at list position
	 * 7, so its child index is 6 - 5 + 1 = 2.
	 */
	void refreshItemAt(int recordPos) {
		if (recordPos == -1) {
			return;
		}
		int firstVisiblePos = this.messageList.getFirstVisiblePosition();
		int lastVisiblePos = this.messageList.getLastVisiblePosition();
		// 只刷新当前可见的条目. The list's first position is its pull-to-refresh header, so record
		// i is at list position i + 1.
		if (recordPos + 1 >= firstVisiblePos && recordPos + 1 <= lastVisiblePos) {
			View view = this.messageList.getChildAt(recordPos - firstVisiblePos + 1);
			this.chatAdapter.refreshView(view, recordPos);
		}
	}

	/**
	 * Sets the record's sendState and refreshes its row (rowIndex). includeView must be
	 * true only on the UI thread; other threads go through CODE_REFRESH_ITEM.
	 */
	private void updateRecordStatus(String localPath, int state, boolean includeView) {
		if (this.recordMap == null) {
			return;
		}
		ChatMessage record = this.recordMap.get(localPath);
		if (record == null) {
			return;
		} else {
			// The database row is found by the record's timestamp in this chat's table, and the
			// in-memory record is updated to match.
			ChatDb.getInstance().updateStatus(this.chatId, record.timestamp, state);
			record.sendState = state;
		}
		if (includeView) {
			this.refreshItemAt(record.rowIndex);
		} else {
			Message message = this.uiHandler.obtainMessage(CODE_REFRESH_ITEM);
			message.arg1 = record.rowIndex;
			this.uiHandler.sendMessage(message);
		}
	}

	@Override
	public void refreshPosition(int audioIndex) {
		// The adapter maps the player's audio index to a record row.
		this.refreshItemAt(this.chatAdapter.audioIndexAt(audioIndex));
	}

	@Override
	public void refreshAdapter() {
		if (this.chatAdapter != null) {
			this.chatAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setAudioControlVisible(boolean visible) {
		this.audioControl.setControlVisible(visible);
	}

	@Override
	public void onAudioTrack(ChatMessage record) {
		this.audioControl.showTrack(record, this.chatList.getRefreshableView(), this.chatAdapter);
	}

	@Override
	public void onAudioProgress(int playTime) {
		// Redraws the whole list so the playing row shows its progress.
		this.audioControl.setProgress(playTime);
		this.chatAdapter.notifyDataSetChanged();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any scroll closes the input panels.
		this.inputView.hideAllPanels();
		// A fling that reaches the first item starts one refresh, then the flag is cleared.
		if (scrollState == SCROLL_STATE_FLING) {
			this.listScrolled = true;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (this.listScrolled && firstVisibleItem == 0) {
			// Shows the list refreshing and loads older messages, as a pull does.
			this.chatList.setRefreshing();
			this.chatHandler.sendEmptyMessage(CODE_LOAD_OLDER);
			this.listScrolled = false;
		}
	}

	final void dismissMenu() {
		if (this.menuPopup != null) {
			this.menuPopup.dismiss();
		}
	}

	/**
	 * Posts a string resource id for uiHandler to toast; it can be called from any thread.
	 */
	private void sendStatusMessage(int textId) {
		Message message = this.uiHandler.obtainMessage(ChatBaseActivity.CODE_TOAST_RES);
		message.arg1 = textId;
		this.uiHandler.sendMessage(message);
	}

	/**
	 * Same as sendStatusMessage, but carries literal text under the key "toast".
	 */
	private void showToastMessage(String content) {
		Message message = this.uiHandler.obtainMessage(ChatBaseActivity.CODE_TOAST_TEXT);
		Bundle data = new Bundle();
		data.putString("toast", content);
		message.setData(data);
		this.uiHandler.sendMessage(message);
	}

	/**
	 * sendHandler is created inside run, so it exists only once this thread has started its
	 * looper.
	 */
	private class SendHandlerThread extends Thread {

		@Override
		public void run() {
			Looper.prepare();
			ChatBaseActivity.this.sendHandler = new SendResultHandler();
			Looper.loop();
		}

	}

	/**
	 * Runs one message at a time on the send thread, so uploads reach the server in the order they
	 * were queued.
	 */
	private class SendResultHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CODE_SEND_RECORD:
				ChatBaseActivity.this.handleSendMessage(msg);
				break;
			case CODE_SEND_REMIND: {
				Bundle data = msg.getData();
				String type = data.getString("type");
				// The notify call runs here, off the UI thread, and its result is shown as a
				// string resource toast.
				int textId = ChatApi.getNotifyStudentToast(ChatBaseActivity.this, type, ChatBaseActivity.this.contact.groupId);
				ChatBaseActivity.this.sendStatusMessage(textId);
			}
				break;
			}
		}

	}

	/**
	 * Uploads one queued record by its category, shows any result toast, then updates the record.
	 * Channels (categories 2 and 12) use the channel URL; all other chats use the plain send URL.
	 */
	private void handleSendMessage(Message msg) {
		Bundle data = msg.getData();
		String url = ApiUrls.SEND_MESSAGE;
		switch (this.contact.category) {
		case 2:
		case 12:
			url = ApiUrls.SEND_CHANNEL_MESSAGE;
			break;
		}
		ChatMessage record = (ChatMessage) data.getSerializable("chatrecord");
		ChatApi.SendResult result = null;
		// Category 1 is text with qid and receiver_ids from extraJson, 2 an image, 3 audio with
		// its length, and 6 an emoji with blob id and URL from extraJson; bad JSON falls back to
		// qid "0" or empty strings.
		switch (record.category) {
		case 1: {
			String qid = "0";
			String memberIds = "";
			try {
				JSONObject extraJson = new JSONObject(record.extraJson);
				qid = extraJson.getString("qid");
				memberIds = extraJson.getString("receiver_ids");
			} catch (Exception e) {
				e.printStackTrace();
			}
			result = ChatApi.sendTextMessage(url, this.chatId, String.valueOf(this.contact.groupId),
			        record.timestamp, record.text, qid, memberIds);
		}
			break;
		case 2: {
			// The cache path is rebuilt from the record's timestamp and blobName. It must match the
			// path the file was copied or renamed to when the record was created.
			String filePath = CacheUtils.getCachePath(String.valueOf(record.timestamp), record.blobName);
			result = ChatApi.sendImageMessage(url, this.chatId, String.valueOf(this.contact.groupId),
			        record.blobName, filePath, record.timestamp);
		}
			break;
		case 3: {
			String filePath = CacheUtils.getCachePath(String.valueOf(record.timestamp), record.blobName);
			result = ChatApi.sendAudioMessage(url, this.chatId, String.valueOf(this.contact.groupId),
			        record.audioLength, filePath, record.timestamp);
		}
			break;
		case 6: {
			String blobId = "";
			String blobUrl = "";
			try {
				JSONObject extraJson = new JSONObject(record.extraJson);
				blobId = extraJson.getString("blob_id");
				blobUrl = extraJson.getString("blob_url");
			} catch (Exception e) {
				e.printStackTrace();
			}
			result = ChatApi.sendEmojiMessage(url, this.chatId, record.text, blobId, blobUrl, record.timestamp);
		}
			break;
		}
		// -2 shows the server's error text, -1 shows nothing, and any other code is shown as a
		// string resource id.
		switch (result.code) {
		case -2:
			this.showToastMessage(result.errorMessage);
			break;
		case -1:
			break;
		default:
			this.sendStatusMessage(result.code);
			break;
		}
		// State 3 is success: the record is re-keyed from its local uuid to the server's uuid,
		// given the file fields, saved, and the list refreshed. Removing and putting back moves it
		// to the end of the map order. State 2 marks failure, which is what lets addChatRecord
		// resend it.
		if (result.state == 3) {
			synchronized (this.recordMap) {
				ChatMessage chatMessage = this.recordMap.remove(record.uuid);
				if (chatMessage != null) {
					chatMessage.sendState = result.state;
					chatMessage.uuid = result.messageUuid;
					chatMessage.blobId = result.fileId;
					chatMessage.blobUrl = result.fileUrl;
					chatMessage.blobName = result.fileName;
					this.recordMap.put(chatMessage.uuid, chatMessage);
					ChatDb.getInstance().updateSentRecord(this.chatId, chatMessage.timestamp, chatMessage.sendState,
					        chatMessage.blobId, chatMessage.blobUrl, chatMessage.blobName, chatMessage.uuid);
					this.uiHandler.sendEmptyMessage(CODE_NEW_RECORDS);
				}
			}
		} else if (result.state == 2) {
			this.updateRecordStatus(record.uuid, result.state, false);
		}
	}

	/**
	 * Timestamps are milliseconds times 1000 and also identify the record in the database and its
	 * cache path. receiver_ids lists the ids of mentions still present in the text: with keys for
	 * A mapped to 5 and B mapped to 9, text holding only B's key gives "9".
	 */
	private void sendTextWithAt(String subject, String qid) {
		long timestamp = System.currentTimeMillis() * 1000;
		String extra = "";
		try {
			StringBuilder idSb = new StringBuilder();
			Set<String> set = this.atUserIds.keySet();
			for (String key : set) {
				if (subject.contains(key)) {
					idSb.append(this.atUserIds.get(key) + ",");
				}
			}
			// Drops the trailing comma; an empty builder stays empty.
			if (idSb.length() > 0) {
				idSb.deleteCharAt(idSb.length() - 1);
			}
			JSONObject extraJson = new JSONObject();
			extraJson.put("qid", qid);
			extraJson.put("receiver_ids", idSb.toString());
			extra = extraJson.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		ChatMessage record = ChatApi.createLocalMessage(this.chatId, 1, 4, subject, "",
		        -1, timestamp, extra, this.courseType);
		this.addChatRecord(false, record);
	}

	/**
	 * The image is copied to a cache path built from the timestamp and name, which
	 * handleSendMessage rebuilds to upload it; if the copy fails nothing is queued.
	 */
	private void sendImageFile(String subject, String originPath) {
		long timestamp = System.currentTimeMillis() * 1000;
		String cachePath = CacheUtils.getCachePath(String.valueOf(timestamp), subject);
		if (CacheUtils.copyFile(originPath, cachePath)) {
			ChatMessage record = ChatApi.createLocalMessage(this.chatId, 2, 5, "",
			        subject, -1, timestamp, "", this.courseType);
			this.addChatRecord(false, record);
		} else {
			ToastUtils.showToast("复制文件出错");
		}
	}

	private void sendRecording() {
		int duration = AudioPlayer.getDuration(CacheUtils.recordFilePath);
		// A zero or negative duration means the recording is too short to send.
		if (duration <= 0) {
			ToastUtils.showToast("请重新录音，时长过短");
		} else {
			long timestamp = System.currentTimeMillis() * 1000;
			String recordPath = CacheUtils.recordFilePath;
			File file = new File(recordPath);
			File target = new File(CacheUtils.getCachePath(String.valueOf(timestamp), "temp.mp3"));
			// Moves the recording to the timestamp's cache path as temp.mp3, the same path
			// handleSendMessage rebuilds for category 3.
			file.renameTo(target);
			target.getAbsolutePath();
			ChatMessage record = ChatApi.createLocalMessage(this.chatId, 3, 6, "",
			        "temp.mp3", duration, timestamp, "", this.courseType);
			this.addChatRecord(false, record);
		}
	}

	/**
	 * The blob id and URL go into extra JSON, which handleSendMessage reads back for category 6.
	 */
	private void sendBlobMessage(String blobExtra, String blobId, String blobUrl) {
		long timestamp = System.currentTimeMillis() * 1000;
		String extra = "";
		try {
			JSONObject extraJson = new JSONObject();
			extraJson.put("blob_id", blobId);
			extraJson.put("blob_url", blobUrl);
			extra = extraJson.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		ChatMessage record = ChatApi.createLocalMessage(this.chatId, 6, 12,
		        blobExtra, blobId, -1, timestamp, extra, this.courseType, blobId, blobUrl);
		this.addChatRecord(false, record);
	}

	/**
	 * With update true this is a resend, allowed only when sendState is 2 (the failed state set
	 * by handleSendMessage); it is marked 1 before queuing. A new record is added to the map and
	 * the list scrolls to it.
	 */
	private void addChatRecord(boolean update, ChatMessage record) {
		if (update) {
			if (record.sendState != 2) {
				ToastUtils.showToast("正在发送～");
				return;
			}
			this.updateRecordStatus(record.uuid, 1, true);
		} else {
			synchronized (this.recordMap) {
				this.recordMap.put(record.uuid, record);
				this.chatAdapter.setMessages(this.recordMap);
			}
			// Scrolls to the last row so the new message shows.
			this.messageList.setSelection(this.chatAdapter.getCount() - 1);
		}
		// New and resent records both go to the send thread as a serialized record.
		Message message = this.sendHandler.obtainMessage(ChatBaseActivity.CODE_SEND_RECORD);
		Bundle data = new Bundle();
		data.putSerializable("chatrecord", record);
		message.setData(data);
		this.sendHandler.sendMessage(message);
	}

	/**
	 * Finds the row of the record with this key; -1 when absent, which refreshItemAt ignores.
	 */
	private int findRecordPosition(String localPath) {
		ChatMessage record = this.recordMap.get(localPath);
		return (record == null) ? -1 : record.rowIndex;
	}

	/**
	 * Resends a record; addChatRecord ignores it unless its last send failed.
	 */
	public void onRecordSent(ChatMessage record) {
		this.addChatRecord(true, record);
	}

	/**
	 * First job on the loader thread: reads up to PAGE_SIZE rows at the stored priority (default
	 * 100) into recordMap and shows them, then waits until the pull manager accepts the chat
	 * before asking the server for the newest page.
	 */
	private void loadLocalHistory() {
		if (ChatDb.getInstance().createTable(this.chatId)) {
			// 数据库中该聊天组的表已就绪（可能还没有记录）
			int priority = PrefsStore.getInstance().getInt(RequestKeys.localGroupIdKeyFor(this.chatId), 100);
			ArrayList<ChatMessage> records = new ArrayList<ChatMessage>();
			ChatDb.getInstance().loadRecords(this.chatId, records, priority, PAGE_SIZE, 0L);
			synchronized (this.recordMap) {
				for (int i = 0; i < records.size(); i++) {
					ChatMessage record = records.get(i);
					this.recordMap.put(record.uuid, record);
				}
				this.cacheRecordTimes(this.recordMap.values());
			}
			this.uiHandler.sendEmptyMessage(CODE_SHOW_RECORDS);
			// Retries every second; the loader thread is blocked meanwhile, so nothing else queued
			// on it runs.
			while (!MessagePullManager.getInstance().comeIntoChat(this.chatId, this.courseMode)) {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			this.chatHandler.sendEmptyMessage(ChatBaseActivity.CODE_LOAD_INITIAL);
		} else {
			// The table could not be made: the chat reports it and closes.
			this.uiHandler.sendEmptyMessage(CODE_NO_LOCAL_RECORDS);
		}
	}

	/**
	 * The first message is queued before the loop starts, so the local read is always the loader's
	 * first job.
	 */
	private class ChatHandlerThread extends Thread {

		@Override
		public void run() {
			Looper.prepare();
			ChatBaseActivity.this.chatHandler = new ChatLoadHandler();
			// 从数据库读取聊天记录
			ChatBaseActivity.this.chatHandler.sendEmptyMessage(ChatBaseActivity.CODE_LOAD_LOCAL);
			Looper.loop();
		}

	}

	private class ChatLoadHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Queued loads and polls do nothing once the activity is destroyed.
			if (ChatBaseActivity.this.isDestroyed) {
				return;
			}
			switch (msg.what) {
			case CODE_LOAD_LOCAL:
				ChatBaseActivity.this.loadLocalHistory();
				break;
			case CODE_LOAD_INITIAL:
				ChatBaseActivity.this.loadInitialHistory();
				break;
			case CODE_POLL_NEW:
				ChatBaseActivity.this.pollNewMessages();
				break;
			case CODE_LOAD_OLDER:
				ChatBaseActivity.this.loadOlderMessages();
				break;
			}
		}

	}

	/**
	 * Fetches the newest PAGE_SIZE messages (from time 0), with userChange true for course
	 * handling. With a list it saves the rows at priority + 1, merges them into recordMap, shows
	 * them and starts polling after a second; with no list it tries again in a second.
	 */
	private void loadInitialHistory() {
		long lastNotifyVersion = PrefsStore.getInstance().getLong(ChatApi.getLastNotifyVersionKey(this.chatId), -1L);
		MessageDetail details = ChatApi.loadChatRecords(this.chatId, 0L, PAGE_SIZE, this.courseMode, lastNotifyVersion,
		        this.contact.rank, this.memberIds);
		this.handleHistoryResult(details, true);
		ArrayList<ChatMessage> recordList = null;
		MediaInfo channelInfo = null;
		if (details != null) {
			recordList = details.items;
			channelInfo = details.notice;
		}
		if (channelInfo != null) {
			this.channelId = channelInfo.channelId;
			this.noticeIndex = channelInfo.noticeIndex;
			Message message = new Message();
			message.what = CODE_NOTICE;
			message.obj = channelInfo.text;
			this.uiHandler.sendMessage(message);
		}
		if (recordList != null) {
			this.removeRecalled(recordList);
			int priority = PrefsStore.getInstance().getInt(RequestKeys.localGroupIdKeyFor(this.chatId), 100);
			if (recordList.size() > 0) {
				// If saving fails, the in-memory list is cleared before the server rows are
				// merged, so only those rows show.
				boolean success = ChatDb.getInstance().saveRecords(this.chatId, recordList, priority + 1, false);
				if (!success) {
					synchronized (this.recordMap) {
						this.recordMap.clear();
					}
				}
			}
			int tempPriority = PrefsStore.getInstance().getInt(RequestKeys.localGroupIdKeyFor(this.chatId), 100);
			this.cacheRecordTimes(recordList);
			synchronized (this.recordMap) {
				for (int i = 0; i < recordList.size(); i++) {
					ChatMessage record = recordList.get(i);
					this.recordMap.put(record.uuid, record);
				}
			}
			this.uiHandler.sendEmptyMessage(CODE_SHOW_RECORDS);
			// 异步更新本地和服务端的最后消息情况
			this.chatHandler.sendEmptyMessageDelayed(ChatBaseActivity.CODE_POLL_NEW, 1000);
		} else {
			this.chatHandler.sendEmptyMessageDelayed(ChatBaseActivity.CODE_LOAD_INITIAL, 1000);
		}
	}

	/**
	 * Asks for messages newer than the stored last chat timestamp. Rows merge by uuid, so a known
	 * uuid replaces its record in place. It reschedules itself every time, whatever the request
	 * returned.
	 */
	private void pollNewMessages() {
		long lastUpdateTime = PrefsStore.getInstance().getLong(RequestKeys.lastChatTimestampKeyFor(this.chatId), 0L);
		long lastNotifyVersion = PrefsStore.getInstance().getLong(ChatApi.getLastNotifyVersionKey(this.chatId), -1L);
		MessageDetail details = ChatApi.loadChatRecords(this.chatId, lastUpdateTime, PAGE_SIZE, this.courseMode,
		        lastNotifyVersion, this.contact.rank, this.memberIds);
		this.handleHistoryResult(details);
		ArrayList<ChatMessage> recordList = null;
		MediaInfo channelInfo = null;
		if (details != null) {
			recordList = details.items;
			channelInfo = details.notice;
		}
		if (channelInfo != null) {
			this.channelId = channelInfo.channelId;
			this.noticeIndex = channelInfo.noticeIndex;
			Message message = new Message();
			message.what = CODE_NOTICE;
			message.obj = channelInfo.text;
			this.uiHandler.sendMessage(message);
		}
		if (recordList != null && recordList.size() > 0) {
			// Recall rows (origin 3) first delete the earlier entry with their key, so the recall
			// row goes in at the end of the map order instead of the old row's place.
			this.removeRecalled(recordList);
			this.cacheRecordTimes(recordList);
			synchronized (this.recordMap) {
				for (int i = 0; i < recordList.size(); i++) {
					ChatMessage record = recordList.get(i);
					this.recordMap.put(record.uuid, record);
				}
			}
			this.uiHandler.sendEmptyMessage(CODE_NEW_RECORDS);
		}
		if (ForegroundState.getInstance().isForeground()) {
			// 处于前台时缩短轮询间隔
			this.chatHandler.sendEmptyMessageDelayed(CODE_POLL_NEW, 1000);
		} else {
			this.chatHandler.sendEmptyMessageDelayed(CODE_POLL_NEW, BACKGROUND_POLL_DELAY);
		}
	}

	/**
	 * Loads the next older page when the list is pulled or flung to the top: from the database
	 * first, and from the server only when the database gives nothing sent. The result is put in
	 * front of the current records and the list is told to show it.
	 */
	private void loadOlderMessages() {
		ArrayList<ChatMessage> olderMessages = new ArrayList<ChatMessage>();
		long minMsgId = 0L;
		// The boundary comes from the first record whose origin is not 2. If every record has
		// origin 2, or the map is empty, the boundary stays 0.
		synchronized (this.recordMap) {
			Iterator<ChatMessage> iterator = recordMap.values().iterator();
			while (iterator.hasNext()) {
				ChatMessage item = iterator.next();
				if (item.origin == 2) {
					continue;
				}
				minMsgId = item.serverTime;
				break;
			}
		}
		int priority = PrefsStore.getInstance().getInt(RequestKeys.localGroupIdKeyFor(this.chatId), 100);
		// In history mode the local window grows by 20 per step (20, 40, 60...). It stops once a
		// loaded record's senderId equals contactUserId, or when the database has no more.
		if (this.historyMode) {
			boolean foundContactMessage = false;
			int step = 1;
			while (true) {
				// loadRecords appends to olderMessages, so size minus loaded is what this call
				// added.
				int loaded = olderMessages.size();
				ChatDb.getInstance().loadRecords(this.chatId, olderMessages, priority, step * PAGE_SIZE, -minMsgId);
				if (olderMessages.size() == 0) {
					break;
				}
				for (ChatMessage item : olderMessages) {
					if (item.senderId == this.contactUserId) {
						foundContactMessage = true;
						break;
					}
				}
				if (foundContactMessage == true) {
					break;
				}
				// Fewer rows than asked for: the database has no more.
				if (olderMessages.size() - loaded < step * PAGE_SIZE) {
					break;
				}
				// The next step's boundary is the first row in the list whose origin is not 2.
				for (int i = 0; i < olderMessages.size(); i++) {
					if (olderMessages.get(i).origin != 2) {
						minMsgId = olderMessages.get(i).serverTime;
						break;
					}
				}
				step++;
			}
		} else {
			ChatDb.getInstance().loadRecords(this.chatId, olderMessages, priority, PAGE_SIZE, -minMsgId);
		}
		// Only when the database has nothing older but unsent messages is the server asked. That
		// result is saved locally before it is shown, ahead of them.
		boolean serverRows = false;
		for (ChatMessage item : olderMessages) {
			serverRows |= item.origin != 2;
		}
		if (!serverRows) {
			// 本地消息暂时全部加载完，继续从服务端获取
			ArrayList<ChatMessage> serverMessages = this.loadMoreHistory(priority, minMsgId);
			if (serverMessages != null) {
				olderMessages.addAll(0, serverMessages);
			}
		}
		// Older rows go first, then the current ones, and the map is rebuilt in that order so
		// older rows sit at the top. A uuid present in both keeps the position of its older copy,
		// with the current copy's value.
		if (olderMessages != null && olderMessages.size() > 0) {
			this.cacheRecordTimes(olderMessages);
			synchronized (this.recordMap) {
				olderMessages.addAll(this.recordMap.values());
				this.recordMap.clear();
				for (int i = 0; i < olderMessages.size(); i++) {
					final ChatMessage chatMessage = olderMessages.get(i);
					this.recordMap.put(chatMessage.uuid, chatMessage);
				}
			}
			this.uiHandler.sendEmptyMessage(CODE_OLDER_RECORDS);
		} else {
			this.uiHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Asks the server for PAGE_SIZE messages (60 in history mode) before the boundary, passing the
	 * count negated as -20 or -60 with notify version -1. It returns the list, or null when the
	 * request gave none or threw.
	 */
	private ArrayList<ChatMessage> loadMoreHistory(int priority, long boundary) {
		MessageDetail details = null;
		ArrayList<ChatMessage> messages = null;
		try {
			int limit = PAGE_SIZE;
			if (this.historyMode) {
				limit = 60;
			}
			details = ChatApi.loadChatRecords(this.chatId, boundary, -limit, this.courseMode, -1L, this.contact.rank,
			        this.memberIds);
			this.handleHistoryResult(details);
			messages = (details != null) ? details.items : null;
			if (messages != null && messages.size() > 0) {
				this.removeRecalled(messages);
				// After a successful save the stored priority is reread and stamped on every
				// record in memory.
				boolean success = ChatDb.getInstance().saveRecords(this.chatId, messages, priority, true);
				if (success) {
					// 获取本地最新的消息priority
					priority = PrefsStore.getInstance().getInt(RequestKeys.localGroupIdKeyFor(this.chatId), 100);
					synchronized (this.recordMap) {
						for (ChatMessage item : this.recordMap.values()) {
							item.priority = priority;
						}
					}
				}
			} else {
				// An empty or missing reply toasts that there are no more messages.
				this.sendStatusMessage(R.string.toast_show_nomore_chatrecord);
			}
		} catch (Exception e) {
			// Any exception toasts a load failure and returns whatever messages held at that
			// point.
			e.printStackTrace();
			this.sendStatusMessage(R.string.toast_show_get_chatrecord_fail);
		}
		return messages;
	}

	/**
	 * Keeps, for each user id (taken from senderId), the highest serverTime seen along with the
	 * senderPhoto. Example: user 7 holds (100, "a"); a record with serverTime 120 replaces it; one
	 * with 90 is ignored.
	 */
	private void cacheRecordTimes(Collection<ChatMessage> records) {
		for (ChatMessage record : records) {
			int userId = record.senderId;
			String nickName = record.senderPhoto;
			long msgId = record.serverTime;
			if (latestTimes.containsKey(userId)) {
				if (record.serverTime > latestTimes.get(userId).first) {
					latestTimes.put(userId, new Pair<Long, String>(msgId, nickName));
				}
			} else {
				latestTimes.put(userId, new Pair<Long, String>(msgId, nickName));
			}
		}
	}

	/**
	 * Removes the existing entry that shares a key with each message whose origin is 3. The
	 * incoming message itself stays in the list.
	 */
	private void removeRecalled(ArrayList<ChatMessage> messages) {
		for (ChatMessage msg : messages) {
			if (msg.origin == 3) {
				synchronized (this.recordMap) {
					ChatMessage item = this.recordMap.get(msg.uuid);
					if (item != null) {
						this.recordMap.remove(msg.uuid);
					}
				}
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// With update true, a different pairKey closes this screen and starts the intent anew; the
		// same chat keeps its state but rereads the other extras.
		this.handleIntent(true, intent);
	}

	@Override
	public void onSuccess(Result result) {
		super.onSuccess(result);
		if (result.data.resultCode == 0) {
			switch (result.requestId) {
			case 0: {
				try {
					JSONObject root = new JSONObject(result.data.resultString);
					JSONObject detail = root.getJSONObject("detail");
					ArrayList<CourseItem> courses = ResponseParser.parseCourses(detail);
					// With no unstarted courses a toast replaces the picker.
					if (courses == null || courses.size() == 0) {
						ToastUtils.showToast("课都上完啦，赶快去新建课表吧～");
					} else {
						this.dialog = DialogUtils.getInstance().showUnstartedLessonDialog(this, this.baseView, courses,
						        this.courseItemClickListener);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
				break;
			case 1: {
				try {
					JSONObject root = new JSONObject(result.data.resultString);
					JSONObject detail = root.getJSONObject("detail");
					int status = detail.getInt("status");
					// Status 0 or 1 starts the course id returned by the server and tells
					// listeners the timetable changed; any other status only toasts.
					switch (status) {
					case 0:
					case 1:
						int courseId = detail.getInt("course_id");
						this.onCourseStarted(courseId);
						TupoApplication.localBroadcastManager.sendBroadcast(new Intent("timetable.changed"));
						break;
					default:
						ToastUtils.showToast("暂时不能开始。。。");
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				break;
			case 2: {
				this.onCourseEnded();
				TupoApplication.localBroadcastManager.sendBroadcast(new Intent("timetable.changed"));
			}
				break;
			}
		}
	}

	@Override
	public void onFailure(int requestId, int code, String message) {
		super.onFailure(requestId, code, message);
		switch (requestId) {
		case 0:
			ToastUtils.showToast("请求课程数据失败，请重试");
			break;
		case 1:
			ToastUtils.showToast("上课失败，请重新开始");
			break;
		case 2:
			ToastUtils.showToast("结束课程失败，请重试");
			break;
		}
	}

	/**
	 * Request id 0; the reply opens the course picker in onSuccess.
	 */
	private void requestCourseList() {
		RequestTask requestTask = new RequestTask(0, ApiUrls.UNSTARTED_COURSES, RequestTask.MODE_POST, this);
		requestTask.executeTask("channel_id", this.chatId);
	}

	/**
	 * Request id 1; onSuccess starts the course when the returned status is 0 or 1.
	 */
	final void requestStartCourse(int lessonId) {
		RequestTask requestTask = new RequestTask(1, ApiUrls.START_COURSE, RequestTask.MODE_POST, this);
		requestTask.executeTask("course_id", String.valueOf(lessonId), "channel_id", this.chatId);
	}

	/**
	 * Request id 2; onSuccess ends the course on success.
	 */
	final void requestEndCourse(int lessonId) {
		RequestTask requestTask = new RequestTask(2, ApiUrls.END_COURSE, RequestTask.MODE_POST, this);
		requestTask.executeTask("course_id", String.valueOf(lessonId));
	}

	/**
	 * Uploads only while a course is live, since courseId is 0 otherwise.
	 */
	public void uploadCoursePic(String thumbPic) {
		if (this.courseId != 0) {
			RequestTask requestTask = new RequestTask(3, ApiUrls.UPLOAD_COURSE_PIC, RequestTask.MODE_POST, this);
			requestTask.executeTask("course_id", String.valueOf(this.courseId), "pic_url",
			        thumbPic);
		} else {
			ToastUtils.showToast("课程id异常");
		}
	}

	final void openXuetuanDetail() {
		// Source 4 closes this chat instead of opening group detail. Detail opens as request 50,
		// and its result 200 closes the chat.
		if (this.source == 4) {
			this.exitChat();
		} else {
			Intent intent = new Intent(this, XuetuanDetailActivity.class);
			intent.putExtra("channel_id", this.chatId);
			intent.putExtra("channel_name", this.contact.name);
			intent.putExtra("source", 2);
			this.startActivityForResult(intent, 50);
		}
	}

	private void handleHistoryResult(MessageDetail result) {
		this.handleHistoryResult(result, false);
	}

	/**
	 * Acts only in course mode. A page that is missing or whose pageCount is not 1 means no live
	 * course, so a running one is ended. Otherwise a course start with pageNo is posted if not
	 * live yet, and the whiteboard page is posted when hasMore is set, with "lastest" true only
	 * for the first load.
	 */
	private void handleHistoryResult(MessageDetail result, boolean userChange) {
		if (this.courseMode && result != null) {
			if (result.page == null || result.page.pageCount != 1) {
				if (this.courseLive) {
					this.uiHandler.sendEmptyMessage(CODE_COURSE_END);
				}
				return;
			}
			if (!this.courseLive) {
				Message message = this.uiHandler.obtainMessage(CODE_COURSE_START);
				message.arg1 = result.page.pageNo;
				this.uiHandler.sendMessage(message);
			}
			if (result.page.hasMore) {
				Message message = this.uiHandler.obtainMessage(CODE_COURSE_INFO);
				Bundle data = new Bundle();
				data.putBoolean("lastest", userChange);
				data.putSerializable("course", result.page);
				message.setData(data);
				this.uiHandler.sendMessage(message);
			}
		}
	}

	/**
	 * Runs on the UI thread, since it touches views. It clears the whiteboard, resets the page
	 * index and memberIds, marks the title as live and switches the owner's button to end.
	 */
	final void onCourseStarted(int courseId) {
		ToastUtils.showToast("上课啦~");
		this.courseLayout.setVisibility(View.VISIBLE);
		this.courseLayout.setBackgroundResource(this.isCourseOwner ? R.drawable.lesson_defback_tuanzhang
		        : R.drawable.lesson_defback_other);
		this.coursePagerAdapter.setItems(new ArrayList<Entry>(0));
		this.courseLive = true;
		this.courseId = courseId;
		this.coursePageIndex = 0;
		this.memberIds = "";
		this.titleText.setText(this.contact.name + "-" + "直播中");
		if (this.isCourseOwner) {
			this.courseRightText.setText(R.string.chat_bt_course_end);
		}
		this.chatAdapter.setCourseState(this.courseLive, this.isCourseOwner);
	}

	/**
	 * Undoes onCourseStarted: hides the whiteboard, sets courseId back to 0, restores the title
	 * and the owner's start button.
	 */
	final void onCourseEnded() {
		ToastUtils.showToast("下课啦~");
		this.courseLayout.setVisibility(View.GONE);
		this.courseLive = false;
		this.courseId = 0;
		this.coursePageIndex = 0;
		this.memberIds = "";
		this.titleText.setText(this.contact.name);
		if (this.isCourseOwner) {
			this.courseRightText.setText(R.string.chat_bt_course_start);
		}
		this.chatAdapter.setCourseState(this.courseLive, this.isCourseOwner);
	}

	/**
	 * An owner with a live course confirms ending it, an owner without one fetches unstarted
	 * courses, and other members open the group detail.
	 */
	private void onCourseButtonClick() {
		if (this.courseMode) {
			if (this.isCourseOwner) {
				if (this.courseLive) {
					TrackEvents.logClickEvent(this, "chat_click_stop");
					this.dialog = DialogUtils.getInstance().showDefaultDialog(this, null, "您确定结束上课吗？", null, null,
					        new SubmitDismissClickListener(this), null);
				} else {
					TrackEvents.logClickEvent(this, "chat_click_unstart");
					this.requestCourseList();
				}
			} else {
				TrackEvents.logClickEvent(this, "chat_click_xuetuan_detail");
				this.openXuetuanDetail();
			}
		}
	}

	/**
	 * Shows the picture background when there are entries. For non-owners a change in entry count
	 * shows the course toast and hides it 2000 ms later. lastPage jumps to the last page.
	 * memberIds becomes the entries' scores comma-joined: scores 3 and 8 give "3,8", and no
	 * entries give "".
	 */
	void updateCourseInfo(PageInfo page, boolean lastPage) {
		if (page.entries.size() != 0) {
			this.courseLayout.setBackgroundColor(this.getResources().getColor(R.color.back_course_picture));
		} else {
			this.courseLayout.setBackgroundResource(this.isCourseOwner ? R.drawable.lesson_defback_tuanzhang
			        : R.drawable.lesson_defback_other);
		}
		if (page.entries.size() != this.coursePagerAdapter.getCount() && !this.isCourseOwner) {
			this.toastTime = System.currentTimeMillis();
			this.courseToast.setVisibility(View.VISIBLE);
			this.uiHandler.sendEmptyMessageDelayed(CODE_HIDE_COURSE_TOAST, 2000);
		}
		this.coursePagerAdapter.setItems(page.entries);
		this.updateCourseDots(page.entries.size());
		if (lastPage) {
			this.coursePager.setCurrentItem(this.coursePagerAdapter.getCount() - 1, true);
		}
		StringBuilder memberBuilder = new StringBuilder();
		for (int j = 0; j < page.entries.size(); j++) {
			memberBuilder.append(page.entries.get(j).score);
			if (j != page.entries.size() - 1) {
				memberBuilder.append(",");
			}
		}
		this.memberIds = memberBuilder.toString();
	}

	private void initCoursePager() {
		this.courseLayout = this.findViewById(R.id.course_layout);
		this.courseLayout.setBackgroundResource(this.isCourseOwner ? R.drawable.lesson_defback_tuanzhang
		        : R.drawable.lesson_defback_other);
		this.coursePager = (ViewPager) this.findViewById(R.id.course_pager);
		this.coursePager.setOnPageChangeListener(new SelectedPageListener(this));
		this.coursePagerAdapter = new WhiteboardPagerAdapter(this);
		this.coursePager.setAdapter(this.coursePagerAdapter);
		this.courseDotsText = (TextView) this.findViewById(R.id.course_dots_text);
		this.courseToast = (TextView) this.findViewById(R.id.course_toast_text);
		// Height is 9/16 of the screen width; a 720 px wide screen gives 405 px.
		int layoutHeight = (int) (0.5625f * TupoApplication.screenWidth);
		RelativeLayout.LayoutParams courseParams = (android.widget.RelativeLayout.LayoutParams) this.courseLayout
		        .getLayoutParams();
		courseParams.height = layoutHeight;
		this.courseLayout.setLayoutParams(courseParams);
		// Hidden until a course starts.
		this.courseLayout.setVisibility(View.GONE);
	}

	final void updateCourseDots(int pageQty) {
		// Page index 0 of 5 pages shows as 1/5.
		this.courseDotsText.setText((this.coursePageIndex + 1) + "/" + pageQty);
	}

	/**
	 * With update false (onCreate) it binds this screen to the contact's pairKey and registers it
	 * in activeChatIds; with update true (onNewIntent) it restarts for a different pairKey.
	 * request_code 1 with a course_id posts a course start to the UI thread. Any exception, such
	 * as missing extras, closes the chat.
	 */
	private void handleIntent(boolean update, Intent intent) {
		try {
			Bundle bundle = intent.getExtras();
			this.contact = (ChatGroup) bundle.getSerializable("contact");
			if (update) {
				if (this.chatId == null || !this.chatId.equals(this.contact.pairKey)) {
					this.exitChat();
					this.startActivity(intent);
				}
			} else {
				this.contactUserId = this.contact.groupId;
				this.chatId = this.contact.pairKey;
				ChatBaseActivity.activeChatIds.add(this.chatId);
			}
			this.freshman = bundle.getBoolean("freshman", false);
			if (this.freshman) {
				// A null attention becomes empty, which skips the welcome dialog in onCreate.
				this.attentionText = (bundle.getString("attention") == null) ? "" : bundle.getString("attention");
			}
			int courseId = bundle.getInt("course_id", -1);
			switch (bundle.getInt("request_code", -1)) {
			case 1:
				if (courseId != -1) {
					this.uiHandler.post(new CourseStartRunnable(this, courseId));
				}
				break;
			}
			Logger.info("ChatBaseActivity mContact = " + this.contact.name + ", " + this.contact.pairKey + ", "
			        + this.contact.groupId + ", reUse = " + update);
		} catch (Exception e) {
			if (TupoApplication.isTestMode) {
				e.printStackTrace();
			}
			this.exitChat();
		}
	}

	public int getChatSource() {
		return this.chatSource;
	}

	@Override
	public void onVoiceStart() {
		this.recordView.startRecord();
	}
	
	@Override
	public void onVoiceEnd() {
		this.recordView.stopRecord();
	}

	@Override
	public void onVoiceSend() {
		// Sends only if a recording is in progress.
		if (this.recordView.isRecording()) {
			this.recordView.stopRecord();
			this.sendRecording();
		}
	}

	@Override
	public void onVoiceRecording(boolean inCancelArea) {
		this.recordView.setInCancelArea(inCancelArea);
	}

	@Override
	public void onLaunchIntent(Intent intent) {
		this.startActivity(intent);
	}

	@Override
	public void onLaunchIntentForResult(Intent intent, int requestCode) {
		this.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onSendMessage(String text, String qid) {
		// Mentions apply to one message: the map is cleared after each send.
		this.sendTextWithAt(text, qid);
		this.atUserIds.clear();
	}

	@Override
	public void onRemindSelected(String type) {
		// The notify call runs on the send thread, not on the UI thread.
		Message message = this.sendHandler.obtainMessage(ChatBaseActivity.CODE_SEND_REMIND);
		Bundle data = new Bundle();
		data.putString("type", type);
		message.setData(data);
		this.sendHandler.sendMessage(message);
	}

	@Override
	public void onSendMessageWithType(String extra, String blobId, String blobUrl) {
		this.sendBlobMessage(extra, blobId, blobUrl);
	}

	/**
	 * Set by a fling and cleared when the refresh it triggers starts.
	 */
	private boolean listScrolled = false;
	private boolean courseMode;
	/**
	 * Created on the send thread in SendHandlerThread.run.
	 */
	private Handler sendHandler;
	/**
	 * Shared by the UI, loader and send threads; the loader and send threads change it under
	 * synchronized(recordMap). Keys are message uuids and order is display order.
	 */
	LinkedHashMap<String, ChatMessage> recordMap;
	private AudioPlayer audioPlayer;

	@Override
	public boolean dispatchKeyEvent(KeyEvent ev) {
		if (ev.getAction() == KeyEvent.ACTION_DOWN) {
			switch (ev.getKeyCode()) {
			case KeyEvent.KEYCODE_DEL:
				if (this.inputView.inputEdit.isFocused()) {
					this.inputView.deleteLastChar();
					return true;
				}
				break;
			}
		}
		return super.dispatchKeyEvent(ev);
	}

	/**
	 * Taken from the last history result's notice and read when the dropdown bar opens notice
	 * detail.
	 */
	private int noticeIndex;
	private String channelId;
	/**
	 * Initialized when the activity is constructed, before onCreate, so handleIntent and initViews
	 * can already post to it.
	 */
	Handler uiHandler = new ChatMessageHandler(this);

}
