/*
 * Runs the settings screen, with a list of items for messages, help, protocol, version, cache,
 * chat history, about, feedback and logout. Most clicks log a tracking event and then open a
 * screen, ask for confirmation through a dialog wired to a prebuilt listener, or request upgrade
 * info. onResume refreshes the cache size and the version status from the shared
 * TupoApplication.upgradeInfo, which the version response also fills. onSuccess handles that
 * version response and a logout response. The logout request is not issued by this class's own
 * methods, but its reply is handled here when it arrives.
 */
package com.ixraren.jixue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.connect.auth.QQAuth;
import com.ixraren.jixue.dialog.AppUpdater;
import com.ixraren.jixue.dialog.CacheUtils;
import com.ixraren.jixue.dialog.DialogUtils;
import com.ixraren.jixue.dialog.ToastUtils;
import com.ixraren.jixue.dialog.TrackEvents;
import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.parser.RequestTask;
import com.ixraren.jixue.parser.ResponseParser;
import com.ixraren.jixue.parser.Result;
import com.ixraren.jixue.widget.self.CommonListWidget;
import com.ixraren.xuetuan.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

public class SystemSettingActivity extends BaseActivity {

	static final int REQUEST_LOGOUT = 0;
	private static final int REQUEST_VERSION = 1;

	CommonListWidget clearCacheItem;
	private CommonListWidget clearChatItem;
	private CommonListWidget newVersionItem;
	private ImageView newVersionDot;

	/**
	 * The three confirm listeners are built once at construction and passed to each confirm
	 * dialog.
	 */
	private View.OnClickListener logoutListener = new LogoutClickListener(this);
	private View.OnClickListener chatRecordListener = new ChatRecordClickListener(
			this);
	private View.OnClickListener clearCacheListener = new CacheClickListener(
			this);

	private UMSocialService shareService;
	private QQAuth qqAuth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(this, R.layout.activity_system_setting);
		((TextView) findViewById(R.id.home_left))
				.setText(R.string.title_activity_system_setting);
		findViewById(R.id.home).setOnClickListener(this);

		initViews();
		// Services are created here because the logout handling in onSuccess uses them to end a QQ
		// or WeChat session.
		shareService = UMServiceFactory.getUMSocialService("com.umeng.login");
		qqAuth = QQAuth.createInstance(getResources().getString(
				R.string.APP_ID_QQ), getApplicationContext());
	}

	private void initViews() {
		CommonListWidget msgItem = (CommonListWidget) findViewById(R.id.account_setting_msg);
		msgItem.setup(R.drawable.account_setting_msg,
				R.string.account_setting_msg, true);
		msgItem.setOnClickListener(this);

		CommonListWidget commonIssueItem = (CommonListWidget) findViewById(R.id.account_setting_common_issue);
		commonIssueItem.setup(R.drawable.account_setting_common_issue,
				R.string.account_setting_common_issue, true, 2);
		commonIssueItem.setOnClickListener(this);

		CommonListWidget protocolItem = (CommonListWidget) findViewById(R.id.account_setting_xieyi);
		protocolItem.setup(R.drawable.account_setting_xieyi,
				R.string.account_setting_xieyi, true, 3);
		protocolItem.setOnClickListener(this);

		newVersionItem = (CommonListWidget) findViewById(R.id.account_setting_new_version);
		newVersionItem.setup(R.drawable.account_setting_new_version,
				R.string.account_setting_new_version, false, 2);
		newVersionItem.setTextColor(R.color.text_light_gray);
		newVersionItem.setOnClickListener(this);
		newVersionDot = (ImageView) newVersionItem
				.findViewById(R.id.new_version);

		clearCacheItem = (CommonListWidget) findViewById(R.id.account_setting_clear_cache);
		clearCacheItem.setup(R.drawable.account_setting_clear_cache,
				R.string.account_setting_clear_cache, false, 0);
		clearCacheItem.setTextColor(R.color.text_light_gray);
		clearCacheItem.setOnClickListener(this);
		// Filled at creation and again in onResume, so the size reflects any clearing done since.
		clearCacheItem.setText(CacheUtils.formatSize(CacheUtils.getCacheSize()));

		clearChatItem = (CommonListWidget) findViewById(R.id.account_setting_clear_chatrecord);
		clearChatItem.setup(R.drawable.account_setting_clear_cache,
				R.string.account_setting_clear_chatrecord, false, 3);
		clearChatItem.setOnClickListener(this);

		CommonListWidget aboutItem = (CommonListWidget) findViewById(R.id.account_setting_about);
		aboutItem.setup(R.drawable.account_setting_about,
				R.string.account_setting_about, true, 2);
		aboutItem.setOnClickListener(this);

		CommonListWidget feedbackItem = (CommonListWidget) findViewById(R.id.account_setting_feedback);
		feedbackItem.setup(R.drawable.account_setting_feedback,
				R.string.account_setting_feedback, true, 0);
		feedbackItem.setOnClickListener(this);

		CommonListWidget exitItem = (CommonListWidget) findViewById(R.id.account_setting_exit);
		exitItem.setup(R.drawable.account_setting_exit,
				R.string.account_setting_exit, true, 3);
		exitItem.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 进来时刷新
		clearCacheItem.setText(CacheUtils.formatSize(CacheUtils.getCacheSize()));
		if (TupoApplication.upgradeInfo != null) {
			// An installed versionCode lower than latestVersionCode shows the new version name and
			// the red dot; equal or higher shows the current name as latest.
			if (TupoApplication.versionCode >= TupoApplication.upgradeInfo.latestVersionCode) {
				newVersionItem.setText(TupoApplication.versionName + " 最新版本");
				newVersionDot.setVisibility(View.GONE);
			} else {
				newVersionItem.setText("发现新版本 "
						+ TupoApplication.upgradeInfo.latestVersionName);
				newVersionDot.setVisibility(View.VISIBLE);
			}
		} else {
			// Without fetched upgrade info, the current version is shown as the latest.
			newVersionItem.setText(TupoApplication.versionName + " 最新版本");
			newVersionDot.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.home) {
			finishActivity();
		} else if (id == R.id.account_setting_about) {
			TrackEvents.logClickEvent(this, "setting_click_about");
			startActivity(new Intent(this, AboutActivity.class));
		} else if (id == R.id.account_setting_clear_cache) {
			TrackEvents.logClickEvent(this, "setting_click_clear_cache");
			// Clearing the cache does not need a login, unlike logout and clearing chat history.
			dialog = DialogUtils.getInstance().showDefaultDialog(this, null,
					"你确定要清除缓存吗？", null, null, clearCacheListener, null);
		} else if (id == R.id.account_setting_common_issue) {
			TrackEvents.logClickEvent(this,
					"setting_click_common_issue");
			startActivity(new Intent(this, CommonIssuesActivity.class));
		} else if (id == R.id.account_setting_exit) {
			TrackEvents.logClickEvent(this, "setting_click_logout");
			if (TupoApplication.session.isLoggedIn()) {
				dialog = DialogUtils.getInstance().showDefaultDialog(this,
						null, "你确定要退出登录吗？", null, null, logoutListener, null);
			} else {
				ToastUtils.showToast("您尚未登录~");
			}
		} else if (id == R.id.account_setting_feedback) {
			TrackEvents.logClickEvent(this, "setting_click_feedback");
			startActivity(new Intent(this, FeedbackActivity.class));
		} else if (id == R.id.account_setting_msg) {
			TrackEvents.logClickEvent(this,
					"setting_click_newmsg_remind");
			startActivity(new Intent(this, MessageRemindActivity.class));
		} else if (id == R.id.account_setting_new_version) {
			TrackEvents.logClickEvent(this, "setting_click_newversion");
			// Upgrade info that was already fetched is reused. Otherwise it is requested, and
			// onSuccess shows it.
			if (TupoApplication.upgradeInfo != null) {
				showVersionInfo();
			} else {
				new RequestTask(REQUEST_VERSION, ApiUrls.UPGRADE, RequestTask.MODE_POST, this)
						.executeTask("version",
								String.valueOf(TupoApplication.versionCode),
								"app", TupoApplication.packageName);
			}
		} else if (id == R.id.account_setting_xieyi) {
			TrackEvents.logClickEvent(this,
					"setting_click_customer_protocol");
			startActivity(new Intent(this, ProtocolActivity.class));
		} else if (id == R.id.account_setting_clear_chatrecord) {
			TrackEvents.logClickEvent(this, "setting_click_clear_record");
			// Chat history can only be cleared while logged in; otherwise a toast is shown and no
			// dialog opens.
			if (TupoApplication.session.isLoggedIn()) {
				dialog = DialogUtils.getInstance().showDefaultDialog(this,
						null, "你确定要清除消息记录吗？", null, null,
						chatRecordListener, null);
			} else {
				ToastUtils.showToast("您尚未登录~");
			}
		}
	}

	@Override
	public void onSuccess(Result result) {
		super.onSuccess(result);
		if (result.data.resultCode == 0) {
			switch (result.requestId) {
			case REQUEST_VERSION:
				try {
					// The parsed info is stored app-wide, so later clicks and onResume reuse it
					// without a new request.
					TupoApplication.upgradeInfo = ResponseParser
							.parseUpgradeInfo(result.data.resultString);
					showVersionInfo();
				} catch (Exception e) {
					// A parse failure leaves upgradeInfo unchanged and only prints when isTestMode
					// is on.
					if (TupoApplication.isTestMode) {
						e.printStackTrace();
					}
				}
				break;
			case REQUEST_LOGOUT:
				// The caller receives RESULT_CANCELED once this screen finishes after logout.
				setResult(RESULT_CANCELED);
				// loginState picks which third-party session to end. A value of 4 logs out of QQ
				// if its session is valid, and 5 (WeChat) ends the WEIXIN authorisation. Other
				// values skip both, and the screen closes in every case.
				if (TupoApplication.loginState == 4) {
					if (qqAuth != null && qqAuth.isSessionValid()) {
						qqAuth.logout(this);
					}
				} else if (TupoApplication.loginState == 5) {
					shareService.deleteOauth(this, SHARE_MEDIA.WEIXIN,
							new ShareAuthListener(this));
				}
				finishActivity();
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onFailure(int requestId, int errorCode, String message) {
		super.onFailure(requestId, errorCode, message);

	}

	/**
	 * Needs TupoApplication.upgradeInfo to be non-null, which both callers ensure.
	 */
	private void showVersionInfo() {
		// The choice rests on the server's hasUpdate flag, not on the code comparison onResume
		// makes.
		if (TupoApplication.upgradeInfo.hasUpdate) {
			newVersionItem.setText("发现新版本 "
					+ TupoApplication.upgradeInfo.latestVersionName);
			newVersionDot.setVisibility(View.VISIBLE);
			try {
				// If the update dialog throws, a local "new.version" broadcast is sent instead, so
				// the update is still announced.
				new AppUpdater(this).showUpdateDialog();
			} catch (Exception e) {
				// 发送广播
				Intent it = new Intent("new.version");
				TupoApplication.localBroadcastManager.sendBroadcast(it);
			}
		} else {
			// The red dot is hidden when no update exists, even if onResume had shown it.
			ToastUtils.showToast("已经是最新版本");
			newVersionDot.setVisibility(View.GONE);
		}
	}

}
