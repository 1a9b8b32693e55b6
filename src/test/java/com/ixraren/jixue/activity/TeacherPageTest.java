/*
 * Exercises the teacher screens under Robolectric, with a StubServer started per test that
 * supplies profiles, reviews, articles and users. Many tests log a phone number in through
 * AppTestSupport.logIn and build an activity from an intent. They then poll with waitFor until
 * asynchronous loads fill the views. pageIntent builds the intent a teacher list sends, and
 * openPage waits until the profile row shows. click and position find a row or a share icon by
 * what it shows, not by a fixed index. Tests that seed or change server tables do so under the
 * server's lock.
 */
package com.ixraren.jixue.activity;

import static com.ixraren.jixue.AppTestSupport.logIn;
import static com.ixraren.jixue.AppTestSupport.waitFor;
import static com.ixraren.jixue.activity.ProfileTestSupport.rows;
import static com.ixraren.jixue.AppTestSupport.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixraren.jixue.AppTestSupport;
import com.ixraren.jixue.group.ChatGroup;
import com.ixraren.jixue.teacher.activity.HuiyuanActivity;
import com.ixraren.jixue.teacher.activity.TabHostMoreActivity;
import com.ixraren.xuetuan.R;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The me tab's summary, a teacher's page, the signature editor and the teacher card. */
@RunWith(RobolectricTestRunner.class)
public class TeacherPageTest {
	private StubServer server;

	@Before
	public void setUp() {
		server = AppTestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The teacher page as the me tab, the teacher lists and the card open it. */
	private static TeacherDetailActivity openPage(Intent it) {
		TeacherDetailActivity page = Robolectric.buildActivity(TeacherDetailActivity.class, it).setup().get();
		ListView lv = page.listView.getRefreshableView();
		// The row with "突破号" marks a loaded profile. Callers read and tap rows only after it
		// appears.
		waitFor(() -> rows(lv).contains("突破号"));
		return page;
	}

	private static Intent pageIntent(int userId) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), TeacherDetailActivity.class);
		// REQUEST_FROM_LIST is how a teacher list opens the page. The cached-page test swaps in
		// REQUEST_FROM_DETAIL so that its first load goes through the home request.
		it.putExtra("request_code", TeacherDetailActivity.REQUEST_FROM_LIST);
		it.putExtra("user_id", userId);
		return it;
	}

	@Test
	public void meTabShowsMySummaryAndOpensItsEntriesAndMyPage() {
		// This phone number logs in as user 1, as the user_id carried by the photo tap shows
		// further down.
		logIn("13800000001");
		TabHostMoreActivity tab = Robolectric.buildActivity(TabHostMoreActivity.class).setup().get();
		TextView level = (TextView) tab.findViewById(R.id.teacher_level);
		// The level text is filled asynchronously, so a non-empty value marks the summary as
		// arrived before the other fields are read.
		waitFor(() -> level.getText().length() > 0);
		assertEquals("Lv.3", level.getText().toString());
		assertEquals("120", ((TextView) tab.findViewById(R.id.teacher_like)).getText().toString());
		assertEquals("10", ((TextView) tab.findViewById(R.id.class_hours)).getText().toString());
		assertEquals("88", ((TextView) tab.findViewById(R.id.question_resolved)).getText().toString());
		assertEquals("94%", ((TextView) tab.findViewById(R.id.good_review)).getText().toString());
		assertEquals("90", ((TextView) tab.findViewById(R.id.course_cost)).getText().toString());
		assertTrue(((TextView) tab.findViewById(R.id.teacher_info)).getText().toString().startsWith("北京师范大学/"));

		tab.findViewById(R.id.more_issue).performClick();
		// Each click is followed at once by a read of shadowOf(tab), so each assertion pairs one
		// entry with the activity it started.
		assertEquals(TabHostIssueActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
		tab.findViewById(R.id.more_money).performClick();
		assertEquals(HuiyuanActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
		tab.findViewById(R.id.more_setting).performClick();
		assertEquals(SystemSettingActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());

		tab.findViewById(R.id.teacher_photo).performClick();
		Intent it = shadowOf(tab).getNextStartedActivity();
		// The photo opens the logged-in teacher's own page, so the intent carries user 1 and goes
		// straight into openPage.
		assertEquals(1, it.getIntExtra("user_id", 0));
		TeacherDetailActivity page = openPage(it);
		String shown = rows(page.listView.getRefreshableView());
		assertTrue(shown, shown.contains("王建国") && shown.contains("数学其实很简单"));
		// On the user's own page the bottom bar btlayout is hidden.
		assertEquals(View.GONE, page.findViewById(R.id.btlayout).getVisibility());
	}

	@Test
	public void meTabShowsTheLogoutPageUntilLoggedIn() {
		TabHostMoreActivity tab = Robolectric.buildActivity(TabHostMoreActivity.class).setup().get();
		// Before any login the tab shows logout_page and hides the scroll view. Logging in on the
		// tab already built must swap them without rebuilding it.
		assertEquals(View.VISIBLE, tab.findViewById(R.id.logout_page).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.more_scrollview).getVisibility());
		logIn("13800000002");
		TextView level = (TextView) tab.findViewById(R.id.teacher_level);
		waitFor(() -> level.getText().length() > 0);
		assertEquals("Lv.2", level.getText().toString());
		assertEquals(View.GONE, tab.findViewById(R.id.logout_page).getVisibility());
	}

	@Test
	public void teacherPageShowsProfileAndPullUpLoadsOlderReviews() throws Exception {
		synchronized (server) {
			for (int i = 0; i < 8; i++) {
				// Adds eight zero-score entries by user 12, dated 10 + i days back, so 旧评价0 is 10
				// days old and 旧评价7 is 17. This leaves entries beyond the first page for the
				// pull-up to fetch.
				server.reviews.add(new JSONObject().put("teacher_id", 1).put("user_id", 12).put("score", 0).put("text", "旧评价" + i)
						.put("ts", System.currentTimeMillis() - 86400000L * (10 + i)));
			}
		}
		TeacherDetailActivity page = openPage(pageIntent(1));
		ListView lv = page.listView.getRefreshableView();
		String shown = rows(lv);
		// The article row shows its title, a newline, then the ts of articles.get(3) formatted as
		// yyyy-MM-dd HH:mm:ss in the default time zone, so the expected text is built the same
		// way.
		String newest = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(server.articles.get(3).getLong("ts")));
		for (String s : new String[] { "王建国", "突破号: 1", "北京师范大学/硕士/中学数学教师", "他的学团", "初二数学提高团", "高一物理答疑团",
				"他的部落", "数学部落", "几何辅助线的常见画法\n" + newest, "\n数学，物理\n", "擅长初中数学，讲解清楚有耐心。", "教龄8年", "还可以，有点快。",
				"很耐心。" }) {
			assertTrue(s + " in " + shown, shown.contains(s));
		}
		// 旧评价3 is missing from the first load, so that load stops short of all entries.
		assertFalse(shown.contains("旧评价3"));

		// What the list calls when the user pulls up at its end and lets go.
		page.onRefresh(page.listView);
		// The oldest added entry, 旧评价7, arrives only with the page fetched by the pull.
		waitFor(() -> rows(lv).contains("旧评价7"));
		// Splitting on 旧评价3 and subtracting one counts its occurrences. A result of exactly 1
		// shows the appended page did not repeat that row.
		assertEquals(1, rows(lv).split("旧评价3").length - 1);

		// An article row opens the article by its int id.
		assertEquals(3, click(page, lv, "几何辅助线的常见画法").getIntExtra("doc_id", 0));
	}

	@Test
	public void rowsOpenTheXuetuanTheTribeAndAllArticles() {
		TeacherDetailActivity page = openPage(pageIntent(1));
		ListView lv = page.listView.getRefreshableView();
		Intent xuetuan = click(page, lv, "初二数学提高团");
		assertEquals(XuetuanDetailActivity.class.getName(), xuetuan.getComponent().getClassName());
		// The extras differ in type: channel_id is read as a String and source as an int. Reading
		// either with the other getter would return null or the default.
		assertEquals("101", xuetuan.getStringExtra("channel_id"));
		assertEquals(3, xuetuan.getIntExtra("source", 0));
		Intent tribe = click(page, lv, "数学部落");
		assertEquals(TribeDetailsActivity.class.getName(), tribe.getComponent().getClassName());
		assertEquals("1", tribe.getStringExtra("tribe_id"));
		// The "查看更多" row opens the article list for the same teacher id.
		Intent more = click(page, lv, "查看更多");
		assertEquals(XuebaMijiListActivity.class.getName(), more.getComponent().getClassName());
		assertEquals(1, more.getIntExtra("user_id", 0));
	}

	/** Taps the first row showing the text and returns the screen it opened. */
	private static Intent click(TeacherDetailActivity page, ListView lv, String text) {
		// Each row is built fresh with getView(i, null, lv), so its text can be read whether or
		// not the row is laid out. The first match wins, and its index i is passed to
		// performItemClick as the position.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (text(lv.getAdapter().getView(i, null, lv)).contains(text)) {
				lv.performItemClick(null, i, 0);
				return shadowOf(page).getNextStartedActivity();
			}
		}
		// Failing here names the missing text, rather than failing later on a null intent.
		throw new AssertionError("no row " + text);
	}

	@Test
	public void editedSignatureShowsOnMyPage() {
		logIn("13800000001");
		TeacherDetailActivity page = openPage(pageIntent(1));
		ListView lv = page.listView.getRefreshableView();
		// The signature row sits inside the list content and exists only once that row is
		// attached, hence the wait before findViewById.
		waitFor(() -> lv.findViewById(R.id.teacher_sign_layout) != null);
		lv.findViewById(R.id.teacher_sign_layout).performClick();
		// The editor is started for a result. The test reads that request, builds the editor from
		// the same intent, and later hands the editor's result back with receiveResult.
		org.robolectric.shadows.ShadowActivity.IntentForResult req = shadowOf(page).getNextStartedActivityForResult();
		assertEquals("数学其实很简单", req.intent.getStringExtra("sign_text"));

		ModifyTeacherInfoActivity editor = Robolectric.buildActivity(ModifyTeacherInfoActivity.class, req.intent).setup().get();
		((EditText) editor.findViewById(R.id.sign)).setText("函数一学就会");
		editor.findViewById(R.id.name_right).performClick();
		// Waiting for the editor to finish lets the save reach the server before users.get(1) is
		// read.
		waitFor(editor::isFinishing);
		assertEquals("函数一学就会", server.users.get(1).optString("sign_text"));

		// Handing the editor's result code back to the page is what makes the list show the new
		// signature.
		shadowOf(page).receiveResult(req.intent, shadowOf(editor).getResultCode(), null);
		waitFor(() -> rows(lv).contains("函数一学就会"));
	}

	@Test
	public void tooLongSignatureIsRefusedAndTheEditorStays() {
		logIn("13800000001");
		// The editor is opened directly with an empty sign_text extra, without going through the
		// page.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), ModifyTeacherInfoActivity.class).putExtra("sign_text", "");
		ModifyTeacherInfoActivity editor = Robolectric.buildActivity(ModifyTeacherInfoActivity.class, it).setup().get();
		((EditText) editor.findViewById(R.id.sign)).setText(new String(new char[61]).replace('\0', '长'));
		// The text is 61 copies of one character, one past the limit the toast names.
		editor.findViewById(R.id.name_right).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("签名不能超过60个字", ShadowToast.getTextOfLatestToast());
		// A refused save leaves the editor open and the server's sign_text unchanged.
		assertFalse(editor.isFinishing());
		assertEquals("数学其实很简单", server.users.get(1).optString("sign_text"));
	}

	@Test
	public void aStudentIdClosesThePageAndACachedPageShowsWithoutServer() {
		// User 11 is a student id, so the page closes itself once its profile load sees that.
		TeacherDetailActivity notTeacher = Robolectric.buildActivity(TeacherDetailActivity.class, pageIntent(11)).setup().get();
		waitFor(notTeacher::isFinishing);

		// The page read from the server by the home request is found again by the list request.
		logIn("13800000001");
		// Opened as REQUEST_FROM_DETAIL, the page loads user 1 through the home request. After
		// server.stop, a page opened from the list must show that same profile from cache. Its
		// rows are therefore read without any waitFor.
		Intent home = pageIntent(1).putExtra("request_code", TeacherDetailActivity.REQUEST_FROM_DETAIL);
		openPage(home);
		server.stop();
		TeacherDetailActivity again = Robolectric.buildActivity(TeacherDetailActivity.class, pageIntent(1)).setup().get();
		assertTrue(rows(again.listView.getRefreshableView()).contains("王建国"));
	}

	@Test
	public void chatBeforeTheProfileHasLoadedOpensNothing() {
		logIn("13800000002");
		// With the server stopped the profile never loads, so tapping chat must start nothing.
		server.stop();
		TeacherDetailActivity page = Robolectric.buildActivity(TeacherDetailActivity.class, pageIntent(1)).setup().get();
		page.findViewById(R.id.chat_btn).performClick();
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void shareTheTeacherToAPlatformOrAXuetuan() {
		logIn("13800000002");
		TeacherDetailActivity page = openPage(pageIntent(1));
		// bt_right opens the share dialog. position finds the WeChat icon by its drawable, and the
		// share is read back from the static UMSocialService.lastShare.
		page.findViewById(R.id.bt_right).performClick();
		assertTrue(page.dialog.isShowing());
		GridView grid = (GridView) page.dialog.getWindow().findViewById(R.id.grid);
		grid.performItemClick(null, position(grid, R.drawable.share_icon_weixin), 0);
		assertEquals(SHARE_MEDIA.WEIXIN, UMSocialService.lastShare.platform);
		assertEquals("数学其实很简单", UMSocialService.lastShare.text);
		// The shared link is the server's home page for user 1, and picking a platform closes the
		// dialog.
		assertEquals(server.baseUrl() + "/page/home?user_id=1", UMSocialService.lastShare.targetUrl);
		assertFalse(page.dialog.isShowing());

		// The first share closed the dialog, so it is opened again before the xuetuan icon is
		// picked.
		page.findViewById(R.id.bt_right).performClick();
		grid = (GridView) page.dialog.getWindow().findViewById(R.id.grid);
		grid.performItemClick(null, position(grid, R.drawable.share_icon_xuetuan), 0);
		org.robolectric.shadows.ShadowActivity.IntentForResult req = shadowOf(page).getNextStartedActivityForResult();
		// The xuetuan share starts a screen for result with request code 51 and action 7. It
		// carries the teacher's id, and the teacher's name as content_title.
		assertEquals(51, req.requestCode);
		assertEquals(7, req.intent.getIntExtra("action", 0));
		assertEquals(1, req.intent.getIntExtra("user_id", 0));
		assertEquals("王建国", req.intent.getStringExtra("content_title"));
	}

	private static int position(GridView grid, int icon) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// The grid's items are drawable ids boxed as Integer. The cast unboxes them, so ==
			// compares values.
			if (((Integer) grid.getAdapter().getItem(i)) == icon) {
				return i;
			}
		}
		throw new AssertionError("no share icon " + icon);
	}

	@Test
	public void teacherCardOpensChatOrTeacherPage() {
		logIn("13800000002");
		// Nothing in the app opens the card; its contact is a teacher entry as the teacher lists parse it.
		SearchTeacherActivity search = Robolectric.buildActivity(SearchTeacherActivity.class).setup().get();
		ListView results = (ListView) search.findViewById(R.id.result_list);
		// The search is used to obtain a parsed teacher entry. Two results are expected, and the
		// first is the ChatGroup with groupId 1 that becomes the card's contact extra.
		waitFor(() -> results.getAdapter().getCount() == 2);
		ChatGroup teacher = (ChatGroup) results.getAdapter().getItem(0);
		Intent it = new Intent(RuntimeEnvironment.getApplication(), TeacherCardActivity.class).putExtra("contact", teacher);

		TeacherCardActivity card = Robolectric.buildActivity(TeacherCardActivity.class, it).setup().get();
		String shown = text(card.getWindow().getDecorView());
		assertTrue(shown, shown.contains("王建国") && shown.contains("北京师范大学") && shown.contains("120") && shown.contains("90"));
		// The card hides its ask button for this contact.
		assertEquals(View.GONE, card.findViewById(R.id.ask).getVisibility());
		card.findViewById(R.id.chat).performClick();
		Intent chat = shadowOf(card).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(1, ((ChatGroup) chat.getSerializableExtra("contact")).groupId);
		// Starting the chat also finishes the card.
		assertTrue(card.isFinishing());

		// A second card is built from the same intent because the first has finished. Tapping its
		// layout opens the teacher page, which openPage then loads.
		TeacherCardActivity card2 = Robolectric.buildActivity(TeacherCardActivity.class, it).setup().get();
		card2.findViewById(R.id.layout).performClick();
		Intent pageIt = shadowOf(card2).getNextStartedActivity();
		assertEquals(TeacherDetailActivity.class.getName(), pageIt.getComponent().getClassName());
		assertTrue(rows(openPage(pageIt).listView.getRefreshableView()).contains("王建国"));
	}
}
