/*
 * Tests from the launcher through TupoActivity, the five-tab main screen, against a StubServer
 * started per test. StartActivity routes to the first-run guide or straight to the main screen.
 * The tests then reach into the main screen's fields (tabHost, tabWidget, the icon id arrays,
 * tribeTabIndex) and the home tab's adapter and list. Server data is changed under the server's
 * lock, and asynchronous loads are awaited with waitFor. The tests cover the home list and its row
 * links, the server chooser, the update prompt, logged-out tabs, the tribe dot, and the unread
 * badge fed by PollingService syncs.
 */
package com.ixraren.jixue.activity;

import static com.ixraren.jixue.AppTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixraren.jixue.AppTestSupport;
import com.ixraren.jixue.manager.PrefsStore;
import com.ixraren.jixue.teacher.activity.TeacherSplashActivity;
import com.ixraren.xuetuan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** From the launcher: the first-run guide, the main screen and its home tab. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private StubServer server;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		server = AppTestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private Intent launch() {
		// StartActivity finishes at once after starting the next screen, and launch returns that
		// intent.
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		assertTrue(start.isFinishing());
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void firstStartShowsTheGuideThenTheMainScreen() {
		Intent first = launch();
		// The first launch goes to the guide. The second launch at the end of the test goes
		// straight to TupoActivity, so finishing the guide is remembered.
		assertEquals(TeacherSplashActivity.class.getName(), first.getComponent().getClassName());
		TeacherSplashActivity guide = Robolectric.buildActivity(TeacherSplashActivity.class, first).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.splash_vp);
		// Four guide pages; the start button stays hidden until the last one.
		assertEquals(4, pager.getAdapter().getCount());
		View startButton = guide.findViewById(R.id.btn_start);
		assertEquals(View.GONE, startButton.getVisibility());
		View bird = guide.findViewById(R.id.splash_iv_bird);
		// Index 3 is the last page, and idling the looper runs the page-change handling that shows
		// the button and moves the bird.
		pager.setCurrentItem(3, false);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, startButton.getVisibility());
		// The bird's left margin is the page index times dotSpacing, so on the last page it is 3 ×
		// dotSpacing.
		assertEquals(3 * ((BaseSplashActivity) guide).dotSpacing, ((RelativeLayout.LayoutParams) bird.getLayoutParams()).leftMargin);
		startButton.performClick();
		assertTrue(guide.isFinishing());
		assertEquals(TupoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		assertEquals(TupoActivity.class.getName(), launch().getComponent().getClassName());
	}

	@Test
	public void homeTabLoadsTheRecommendListAndPullReloads() throws Exception {
		TupoActivity main = Robolectric.buildActivity(TupoActivity.class).setup().get();
		assertEquals(5, main.tabWidget.getChildCount());
		TabHostRecommendActivity home = (TabHostRecommendActivity) main.getCurrentActivity();
		int expected;
		synchronized (server) {
			expected = server.recommend.size();
		}
		// The list shows one row per entry in the server's recommend list.
		waitFor(() -> home.adapter.getCount() == expected);
		assertTrue(expected > 0);

		synchronized (server) {
			// After one entry is removed on the server, a pull-to-refresh reloads the list with
			// one row fewer.
			server.recommend.remove(0);
		}
		AppTestSupport.pull(home.refreshListView, true);
		waitFor(() -> home.adapter.getCount() == expected - 1);
	}

	@Test
	public void aHomeRowOpensItsTeacherXuetuanArticleOrTribe() {
		TupoActivity main = Robolectric.buildActivity(TupoActivity.class).setup().get();
		TabHostRecommendActivity home = (TabHostRecommendActivity) main.getCurrentActivity();
		int rows;
		synchronized (server) {
			rows = server.recommend.size();
		}
		waitFor(() -> home.adapter.getCount() == rows);
		android.widget.ListView list = home.refreshListView.getRefreshableView();
		Class<?>[] screens = { TeacherDetailActivity.class, XuetuanDetailActivity.class, XuebaMijiDetailActivity.class, TribeDetailsActivity.class };
		String[] keys = { "user_id", "channel_id", "doc_id", "tribe_id" };
		// For types 1 to 4, the first row of that type is found. Index type−1 gives the screen it
		// should open and the extra that carries its id.
		for (int type = 1; type <= 4; type++) {
			int row = 0, id;
			synchronized (server) {
				while (server.recommend.get(row).optInt("type") != type) row++;
				id = server.recommend.get(row).optInt("id");
			}
			// The position skips the list's header views, so row 0 of the data is clicked at
			// getHeaderViewsCount().
			list.performItemClick(null, list.getHeaderViewsCount() + row, row);
			Intent opened = shadowOf(app).getNextStartedActivity();
			assertEquals(screens[type - 1].getName(), opened.getComponent().getClassName());
			// Odd types (teacher, article) pass the id as an int extra, and even types (xuetuan,
			// tribe) pass it as a string; type 3 must give XuebaMijiDetailActivity an Integer
			// doc_id.
			assertEquals(type % 2 == 1 ? (Object) id : "" + id, opened.getExtras().get(keys[type - 1]));
			if (type == 2) {
				// A xuetuan row also passes its channel name, taken from the server's xuetuans
				// entry for that id.
				assertEquals(server.xuetuans.get("" + id).optString("channel_name"), opened.getStringExtra("channel_name"));
			}
		}
	}

	@Test
	public void longPressOnTheHomeTitleSwitchesTheServer() {
		TupoActivity main = Robolectric.buildActivity(TupoActivity.class).setup().get();
		TabHostRecommendActivity home = (TabHostRecommendActivity) main.getCurrentActivity();
		waitFor(() -> home.adapter.getCount() > 0);
		home.findViewById(R.id.title).performLongClick();
		AlertDialog chooser = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Choosing the second entry stores that server's base URL under serverip and restarts the
		// main screen.
		chooser.getListView().performItemClick(null, 1, 1);
		assertEquals("http://203.0.113.2/api/v1.1", PrefsStore.getInstance().getString("serverip", ""));
		assertTrue(main.isFinishing());
		assertEquals(TupoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		home.findViewById(R.id.title).performLongClick();
		// Reopening the chooser shows the stored choice, position 1, as checked.
		assertEquals(1, ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().getCheckedItemPosition());
	}

	@Test
	public void aNewerVersionOnTheServerPromptsTheUpdate() {
		// With upgradeInfo cleared the main screen checks for a newer version again. At the
		// server's current version, no dialog appears.
		TupoApplication.upgradeInfo = null;
		Robolectric.buildActivity(TupoActivity.class).setup();
		waitFor(() -> TupoApplication.upgradeInfo != null);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());

		// A version code one above the app's own makes the server report a newer version, and the
		// prompt must show its notes.
		server.setLatestVersion(TupoApplication.versionCode + 1, "1.2.0", false, "课程回放更清晰");
		TupoApplication.upgradeInfo = null;
		Robolectric.buildActivity(TupoActivity.class).setup();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(AppTestSupport.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("课程回放更清晰"));
	}

	@Test
	public void fiveTabsSwapIconsAndShowTheirScreens() {
		TupoActivity main = Robolectric.buildActivity(TupoActivity.class).setup().get();
		String[] screens = { "TabHostRecommendActivity", "TabHostTribeActivity", "TabHostMsgActivity", "TabHostFindActivity",
				"TabHostMoreActivity" };
		for (int i = 0; i < 5; i++) {
			main.tabHost.setCurrentTab(i);
			assertEquals(screens[i], main.getCurrentActivity().getClass().getSimpleName());
			for (int j = 0; j < 5; j++) {
				ImageView icon = (ImageView) main.tabWidget.getChildAt(j).findViewById(R.id.image);
				// The selected tab shows its selected icon and every other tab its plain icon,
				// compared by the resource each drawable was created from.
				int expected = i == j ? main.tabSelectedIconIds[j] : main.tabIconIds[j];
				assertEquals(expected, shadowOf(icon.getDrawable()).getCreatedFromResId());
			}
		}
	}

	@Test
	public void loggedOutTabsOfferTheLogInPageThenShowTheUsersData() {
		TupoActivity main = Robolectric.buildActivity(TupoActivity.class).setup().get();
		// Tabs 1, 2 and 4 need a log-in: each shows its logout_page while no session exists.
		for (int tab : new int[] { 1, 2, 4 }) {
			main.tabHost.setCurrentTab(tab);
			// Waited on because the tab's page view may only exist once its screen has loaded.
			waitFor(() -> main.getCurrentActivity().findViewById(R.id.logout_page) != null);
			assertEquals(View.VISIBLE, main.getCurrentActivity().findViewById(R.id.logout_page).getVisibility());
		}
		// The button is on tab 4's logged-out page, the last tab selected, and it opens the log-in
		// page with inside_login set.
		main.getCurrentActivity().findViewById(R.id.logout_page_login).performClick();
		Intent login = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("inside_login", false));

		LoginActivity page = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		((EditText) page.findViewById(R.id.edit_user_name)).setText("13800000001");
		((EditText) page.findViewById(R.id.edit_user_pwd)).setText("123456");
		page.findViewById(R.id.bt_login).performClick();
		waitFor(page::isFinishing);
		// After logging in, each of the three tabs hides its logged-out page once it has loaded
		// the user's data.
		for (int tab : new int[] { 1, 2, 4 }) {
			main.tabHost.setCurrentTab(tab);
			waitFor(() -> main.getCurrentActivity().findViewById(R.id.logout_page).getVisibility() != View.VISIBLE);
		}
	}

	@Test
	public void tribeMessagesLightTheTribeDotUntilRead() {
		TupoActivity main = Robolectric.buildActivity(TupoActivity.class).setup().get();
		View dot = main.tabWidget.getChildAt(main.tribeTabIndex).findViewById(R.id.unread_tip);
		assertNotEquals(View.VISIBLE, dot.getVisibility());
		// A tribe.new.msg local broadcast lights the tribe tab's dot; idling the looper delivers
		// it.
		TupoApplication.localBroadcastManager.sendBroadcast(new Intent("tribe.new.msg"));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, dot.getVisibility());

		main.tabHost.setCurrentTab(main.tribeTabIndex);
		// The tribe screen's right button turns the dot off again.
		main.getCurrentActivity().findViewById(R.id.bt_right).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNotEquals(View.VISIBLE, dot.getVisibility());
	}

	@Test
	public void aSyncShowsTheUnreadBadgeOnAFreshMainScreen() {
		AppTestSupport.logIn("13800000001");
		TupoActivity main = Robolectric.buildActivity(TupoActivity.class).setup().get();
		android.widget.TextView badge = (android.widget.TextView) main.tabWidget.getChildAt(2).findViewById(R.id.unread_count);
		assertNotEquals(View.VISIBLE, badge.getVisibility());
		// One sync of the scheduled polling service brings unread messages that show as "3" on the
		// messages tab, while the current tab stays the home tab.
		com.ixraren.jixue.MessagesTestSupport.sync(com.ixraren.jixue.MessagesTestSupport.scheduledPolling());
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("3", badge.getText().toString());
		assertEquals(0, main.tabHost.getCurrentTab());
		// Waits for the background pulls the sync started.
		com.ixraren.jixue.MessagesTestSupport.awaitBackgroundPulls();
	}

	@Test
	public void draggingTheUnreadBadgeClearsAllUnreadThroughTheNextSync() {
		AppTestSupport.logIn("13800000001");
		TupoActivity main = Robolectric.buildActivity(TupoActivity.class).setup().get();
		org.robolectric.android.controller.ServiceController<com.ixraren.jixue.service.PollingService> polling = com.ixraren.jixue.MessagesTestSupport.scheduledPolling();
		com.ixraren.jixue.MessagesTestSupport.sync(polling);
		View badge = main.tabWidget.getChildAt(2).findViewById(R.id.unread_count);
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
		// Dragging the badge clears all unread, and the badge hides.
		AppTestSupport.pull(badge, true);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNotEquals(View.VISIBLE, badge.getVisibility());

		// Nothing new on the server: the next sync leaves them read.
		com.ixraren.jixue.MessagesTestSupport.sync(polling);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNotEquals(View.VISIBLE, badge.getVisibility());
		main.tabHost.setCurrentTab(2);
		// The messages tab shows its "消息" title once selected.
		assertEquals("消息", AppTestSupport.text(main.getCurrentActivity().findViewById(com.ixraren.xuetuan.teacher.R.id.home)).trim());
		com.ixraren.jixue.MessagesTestSupport.awaitBackgroundPulls();
	}
}
