/*
 * Covers the settings screen and the screens its rows start: message switches, the version check
 * with its download service, cache and chat-record clearing, log-out, the FAQ, protocol and about
 * pages, and feedback. Helpers open the settings screen, tap a row and build whatever activity it
 * started, confirm a row's dialog, read a row's value text and collect local broadcasts. A stub
 * server is started before each test and stopped after it. The static upgradeInfo is reset before
 * each test, because the version tests wait for it to become non-null.
 */
package com.ixraren.jixue.activity;

import static com.ixraren.jixue.AppTestSupport.logIn;
import static com.ixraren.jixue.AppTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.jixue.AppTestSupport;
import com.ixraren.jixue.MessagesTestSupport;
import com.ixraren.jixue.cache.CacheManager;
import com.ixraren.jixue.db.ChatDb;
import com.ixraren.jixue.db.MsgDb;
import com.ixraren.jixue.dialog.CacheUtils;
import com.ixraren.jixue.keys.RequestKeys;
import com.ixraren.jixue.manager.PrefsStore;
import com.ixraren.jixue.model.ChatMessage;
import com.ixraren.jixue.model.ChatRecord;
import com.ixraren.jixue.service.UpdateVersionService;
import com.ixraren.xuetuan.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The settings screen the me tab opens, and the screens it leads to. */
@RunWith(RobolectricTestRunner.class)
public class SystemSettingActivityTest {
	private StubServer server;
	/**
	 * The test application, shared by the helpers for started intents, the notification manager
	 * and the simulated restart.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		server = AppTestSupport.startServer();
		// upgradeInfo is static and so survives from one test to the next. Without this reset, the
		// version tests' waits could end at once on an earlier test's value.
		TupoApplication.upgradeInfo = null;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** As the me tab's settings row opens it. */
	private SystemSettingActivity openSettings() {
		return Robolectric.buildActivity(SystemSettingActivity.class, new Intent(app, SystemSettingActivity.class))
				.setup().get();
	}

	/** Taps a settings row and opens the screen it starts. */
	private <T extends BaseActivity> T open(SystemSettingActivity page, int rowId, Class<T> screen) {
		// The row starts its screen through the application, so the started intent is read from
		// the application's shadow rather than the page's. The assertion catches a row that starts
		// the wrong screen.
		page.findViewById(rowId).performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/** Taps the row, then the confirm dialog's OK. */
	private static void confirm(SystemSettingActivity page, int rowId) {
		page.findViewById(rowId).performClick();
		// page.dialog is the confirm dialog the row just opened. Pressing OK must close it, and
		// the action runs from there.
		page.dialog.findViewById(R.id.ok).performClick();
		assertFalse(page.dialog.isShowing());
	}

	private static String value(SystemSettingActivity page, int rowId) {
		// Each settings row holds its own list_value text view, so the lookup is scoped to the
		// row.
		return ((TextView) page.findViewById(rowId).findViewById(R.id.list_value)).getText().toString();
	}

	private List<String> listen(String action) {
		List<String> got = new ArrayList<>();
		// Registers with the app's local broadcast manager and returns the list, which fills in as
		// matching broadcasts arrive.
		TupoApplication.localBroadcastManager.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent i) {
				got.add(i.getAction());
			}
		}, new IntentFilter(action));
		return got;
	}

	private static int imageRes(BaseActivity page, int id) {
		// Gives the resource the switch image was created from, which tells switch_on_btn apart
		// from switch_off_btn.
		return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void notificationSwitchesHoldAfterRestart() {
		MessageRemindActivity remind = open(openSettings(), R.id.account_setting_msg, MessageRemindActivity.class);
		assertEquals(R.drawable.switch_on_btn, imageRes(remind, R.id.show_msg_setting));
		// Turns all three switches off. Each starts out on, as the check above shows for the first
		// one.
		for (int id : new int[] { R.id.show_msg_setting, R.id.sound_setting, R.id.vibrate_setting }) {
			remind.findViewById(id).performClick();
		}
		((TupoApplication) app).onCreate();
		remind = open(openSettings(), R.id.account_setting_msg, MessageRemindActivity.class);
		for (int id : new int[] { R.id.show_msg_setting, R.id.sound_setting, R.id.vibrate_setting }) {
			// Each switch has to come back off after the restart and turn on again with a single
			// tap.
			assertEquals(R.drawable.switch_off_btn, imageRes(remind, id));
			remind.findViewById(id).performClick();
			assertEquals(R.drawable.switch_on_btn, imageRes(remind, id));
		}
		assertTrue(com.ixraren.jixue.manager.Settings.getInstance().getBoolean("vibrate_flag", false));

		// A chat's own switch: titled with its name, only the show-message switch, under its own key.
		Intent chat = new Intent(app, MessageRemindActivity.class).putExtra("cid", "42").putExtra("name", "数学学团");
		MessageRemindActivity own = Robolectric.buildActivity(MessageRemindActivity.class, chat).setup().get();
		assertEquals("数学学团", ((TextView) own.findViewById(R.id.home_left)).getText().toString());
		own.findViewById(R.id.show_msg_setting).performClick();
		assertFalse(com.ixraren.jixue.manager.Settings.getInstance().getBoolean("show_msg_flag42", true));
		assertTrue(com.ixraren.jixue.manager.Settings.getInstance().getBoolean("show_msg_flag", false));
	}

	@Test
	public void newVersionDownloadsAndOffersTheInstall() throws Exception {
		// Offers a version one above the running one, not forced, with two lines of release notes.
		server.setLatestVersion(TupoApplication.versionCode + 1, "1.1.0", false, "修复了若干问题", "学团课程支持回放");
		SystemSettingActivity page = openSettings();
		page.findViewById(R.id.account_setting_new_version).performClick();
		// The version check answers asynchronously and stores its result in
		// TupoApplication.upgradeInfo.
		waitFor(() -> TupoApplication.upgradeInfo != null);
		assertEquals("发现新版本 1.1.0", value(page, R.id.account_setting_new_version));
		Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// The dialog lists the notes with a newline after each line, the last one included.
		assertEquals("修复了若干问题\n学团课程支持回放\n",
				((TextView) dialog.findViewById(R.id.simple_content)).getText().toString());
		// Pressing OK starts UpdateVersionService, which runUpdateService picks up next.
		dialog.findViewById(R.id.ok).performClick();

		UpdateVersionService service = runUpdateService();
		// Notification id 0 carries the download state. On success its text offers the install.
		Notification done = shadowOf(notifications()).getNotification(0);
		assertEquals("下载成功，点击安装", done.extras.getString(Notification.EXTRA_TEXT));
		// The notification's tap intent is a VIEW of the APK MIME type, pointing at the downloaded
		// file.
		Intent install = shadowOf(done.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file the dialog looks for next time.
		File apk = new File(CacheUtils.getCachePath(TupoApplication.upgradeInfo.downloadUrl, null));
		assertEquals(apk.getPath(), install.getData().getPath());
		// The file holds exactly the bytes the stub server serves for the download URL.
		assertEquals("stand-in package", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void forcedUpgradeInstallsAtOnce() {
		// A forced upgrade of the same kind, with one line of notes.
		server.setLatestVersion(TupoApplication.versionCode + 1, "2.0.0", true, "必须升级");
		SystemSettingActivity page = openSettings();
		page.findViewById(R.id.account_setting_new_version).performClick();
		waitFor(() -> TupoApplication.upgradeInfo != null);
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		UpdateVersionService service = runUpdateService();
		// When the upgrade is forced, the service starts the install right away instead of posting
		// a notification.
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertNull(shadowOf(notifications()).getNotification(0));
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void aFailedDownloadOffersARetry() {
		server.setLatestVersion(TupoApplication.versionCode + 1, "1.1.0", false, "修复了若干问题");
		SystemSettingActivity page = openSettings();
		page.findViewById(R.id.account_setting_new_version).performClick();
		waitFor(() -> TupoApplication.upgradeInfo != null);
		// Pointing the download at a path the server doesn't serve makes the download fail.
		TupoApplication.upgradeInfo.downloadUrl = server.host() + "/files/gone/app.apk";
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		Intent start = shadowOf(app).getNextStartedService();
		// The service is started directly here because runUpdateService waits for the service to
		// stop itself, and on failure it does not.
		UpdateVersionService service = Robolectric.buildService(UpdateVersionService.class, start).create().startCommand(0, 1).get();
		waitFor(() -> {
			Notification n = shadowOf(notifications()).getNotification(0);
			return n != null && "下载失败,点击重试!".equals(n.extras.getString(Notification.EXTRA_TEXT));
		});
		// The failure notification's tap intent restarts UpdateVersionService to retry the
		// download.
		Intent retry = shadowOf(shadowOf(notifications()).getNotification(0).contentIntent).getSavedIntent();
		assertEquals(UpdateVersionService.class.getName(), retry.getComponent().getClassName());
		assertFalse(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void noNewVersionSaysSo() {
		// The offered version code equals the running one, so there is no update.
		server.setLatestVersion(TupoApplication.versionCode, "1.0.0", false);
		SystemSettingActivity page = openSettings();
		page.findViewById(R.id.account_setting_new_version).performClick();
		waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		// upgradeInfo is still filled in, with hasUpdate false, once the toast shows.
		assertFalse(TupoApplication.upgradeInfo.hasUpdate);
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Starts the service the update button asked for and waits for the download to end. */
	private UpdateVersionService runUpdateService() {
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(UpdateVersionService.class.getName(), start.getComponent().getClassName());
		ServiceController<UpdateVersionService> controller = Robolectric.buildService(UpdateVersionService.class, start);
		UpdateVersionService service = controller.create().startCommand(0, 1).get();
		// The service stops itself only after the download has finished, so this wait covers the
		// whole download.
		waitFor(() -> shadowOf(service).isStoppedBySelf());
		return service;
	}

	@Test
	public void clearCache() {
		// Putting an entry in the cache makes the row's size something other than "0B" before
		// clearing.
		CacheManager.getInstance().put("recommend", "{\"code\":0}");
		SystemSettingActivity page = openSettings();
		assertNotEquals("0B", value(page, R.id.account_setting_clear_cache));
		confirm(page, R.id.account_setting_clear_cache);
		assertEquals("0B", value(page, R.id.account_setting_clear_cache));
		assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
		assertNull(CacheManager.getInstance().get("recommend"));
	}

	@Test
	public void clearChatRecordsNeedsALogIn() {
		// Listening starts before anything else, so a broadcast sent by mistake while logged out
		// would be caught.
		List<String> cleared = listen("msg.clear.all");
		SystemSettingActivity page = openSettings();
		// Logged out, the row only shows a toast: no dialog appears and no clear broadcast is
		// sent.
		page.findViewById(R.id.account_setting_clear_chatrecord).performClick();
		assertEquals("您尚未登录~", ShadowToast.getTextOfLatestToast());
		assertTrue(cleared.isEmpty());

		logIn("13800000001");
		// Pulls the conversation list from the server into MsgDb.
		MessagesTestSupport.sync(MessagesTestSupport.scheduledPolling());
		// A read conversation (the unread ones are pulled in the background) with a stored message.
		String cid = null;
		// Keeps the id of the last conversation with no unread messages, so that background pulls
		// don't refill it during the test.
		for (ChatRecord r : MsgDb.getInstance().getConversations().values()) {
			if (r.unreadCount == 0) {
				cid = r.conversationId;
			}
		}
		ChatMessage stored = new ChatMessage();
		stored.uuid = "m1";
		stored.serverTime = 1;
		stored.text = "你好";
		ChatDb.getInstance().saveRecords(cid, new ArrayList<>(List.of(stored)), 101, false);
		// Gives the conversation a non-zero last-chat timestamp so that the clear can be seen
		// resetting it.
		PrefsStore.getInstance().putLong(RequestKeys.lastChatTimestampKeyFor(cid), 5L);
		assertNotNull(ChatDb.getInstance().findMessage(cid, "m1"));
		confirm(page, R.id.account_setting_clear_chatrecord);
		// Clearing sends "msg.clear.all" exactly once. It completes in the background, so the test
		// waits for it.
		waitFor(() -> cleared.size() == 1);
		assertEquals("消息记录已清除", ShadowToast.getTextOfLatestToast());
		// After the clear, the conversation list, the stored message and the timestamp are all
		// gone, and the local group id key reads 100.
		assertTrue(MsgDb.getInstance().getConversations().isEmpty());
		assertNull(ChatDb.getInstance().findMessage(cid, "m1"));
		assertEquals(0L, PrefsStore.getInstance().getLong(RequestKeys.lastChatTimestampKeyFor(cid), 0L));
		assertEquals(100, PrefsStore.getInstance().getInt(RequestKeys.localGroupIdKeyFor(cid), 0));
	}

	@Test
	public void logOutReturnsTheTabsToTheLogInPage() {
		logIn("13800000001");
		// The session id is the stored cookie with its "sid=" prefix removed. The server must hold
		// it before log-out.
		String sid = PrefsStore.getInstance().getString("CookieWap", "").replace("sid=", "");
		assertTrue(server.sessions.containsKey(sid));
		List<String> changes = listen("state.changed");
		// From the me tab of the main screen.
		TupoActivity main = Robolectric.buildActivity(TupoActivity.class).setup().get();
		// Tab 4 is the me tab, whose more_setting row starts the settings screen.
		main.tabHost.setCurrentTab(4);
		main.getCurrentActivity().findViewById(R.id.more_setting).performClick();
		Intent settings = shadowOf(app).getNextStartedActivity();
		assertEquals(SystemSettingActivity.class.getName(), settings.getComponent().getClassName());
		SystemSettingActivity page = Robolectric.buildActivity(SystemSettingActivity.class, settings).setup().get();
		confirm(page, R.id.account_setting_exit);
		// Log-out completes asynchronously and then finishes the settings page.
		waitFor(page::isFinishing);
		// Tabs 1, 2 and 4 each have to switch to their logout page. The wait allows for each tab
		// updating after it is selected.
		for (int tab : new int[] { 1, 2, 4 }) {
			main.tabHost.setCurrentTab(tab);
			waitFor(() -> main.getCurrentActivity().findViewById(R.id.logout_page) != null
					&& main.getCurrentActivity().findViewById(R.id.logout_page).getVisibility() == View.VISIBLE);
		}
		assertFalse(TupoApplication.session.isLoggedIn());
		// A single "state.changed" broadcast tells the tabs about the log-out.
		assertEquals(1, changes.size());
		assertEquals("", PrefsStore.getInstance().getString("selfInfo", ""));
		synchronized (server) {
			// The server has dropped the session, read under its lock.
			assertFalse(server.sessions.containsKey(sid));
		}
		page = openSettings();
		// Once logged out, the exit row only shows the not-logged-in toast.
		page.findViewById(R.id.account_setting_exit).performClick();
		assertEquals("您尚未登录~", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void faqProtocolAndAboutShowTheirText() {
		SystemSettingActivity page = openSettings();
		CommonIssuesActivity faq = open(page, R.id.account_setting_common_issue, CommonIssuesActivity.class);
		ExpandableListView list = (ExpandableListView) faq.findViewById(R.id.expandableListView);
		String[] answers = faq.getResources().getStringArray(R.array.common_answer_system);
		// Group 1 of the FAQ list is the second question from the resource array. Expanding it
		// shows the matching answer as its only child.
		assertEquals(faq.getResources().getStringArray(R.array.common_issue_system)[1],
				list.getExpandableListAdapter().getGroup(1));
		list.expandGroup(1);
		assertEquals(answers[1], list.getExpandableListAdapter().getChild(1, 0));

		ProtocolActivity protocol = open(page, R.id.account_setting_xieyi, ProtocolActivity.class);
		assertEquals(protocol.getString(R.string.protocol_text),
				((TextView) protocol.findViewById(R.id.protocol_text)).getText().toString());
		AboutActivity about = open(page, R.id.account_setting_about, AboutActivity.class);
		assertEquals("v" + TupoApplication.versionName, ((TextView) about.findViewById(R.id.version_text)).getText().toString());
	}

	@Test
	public void sendFeedbackWithinTheCount() {
		FeedbackActivity page = open(openSettings(), R.id.account_setting_feedback, FeedbackActivity.class);
		EditText input = (EditText) page.findViewById(R.id.feedback_input);
		TextView count = (TextView) page.findViewById(R.id.feedback_count);
		page.findViewById(R.id.feedback_submit).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

		// The sentence is 9 characters long, so 23 copies make 207 characters, which are cut to
		// the 200-character limit.
		String text = "希望增加夜间模式。".repeat(23).substring(0, 200);
		input.setText(text);
		// Puts the cursor at the end, where the next character will be inserted.
		input.setSelection(200);
		assertEquals("您还能输入0个字符", count.getText().toString());
		// A 201st character brings up the limit toast, and the text is left as it was.
		input.getText().insert(200, "多");
		assertEquals("你输入的字数已经超过了限制！", ShadowToast.getTextOfLatestToast());
		assertEquals(text, input.getText().toString());

		((EditText) page.findViewById(R.id.feedback_contact)).setText("13800000001");
		page.findViewById(R.id.feedback_submit).performClick();
		waitFor(page::isFinishing);
		assertEquals("感谢你的反馈", ShadowToast.getTextOfLatestToast());
		synchronized (server) {
			// The server stores the feedback text and the contact as sent, read under its lock.
			assertEquals(text, server.feedback.get(0).optString("text"));
			assertEquals("13800000001", server.feedback.get(0).optString("contact"));
		}
	}
}
