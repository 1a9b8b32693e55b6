/*
 * Checks the three lists of the teacher's questions screen against a fresh stub server, and what
 * the screen shows when the server holds no session. page clicks a tab, runs the looper, and finds
 * the pager child whose adapter is that page's own, either directly or through a header wrapper.
 * titles reads each row back as its title and status. Server data is changed only under a lock on
 * the server, and a pull on the list then fetches it.
 */
package com.ixraren.jixue.teacher.activity;

import static com.ixraren.jixue.AppTestSupport.logIn;
import static com.ixraren.jixue.AppTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixraren.jixue.AppTestSupport;
import com.ixraren.jixue.activity.TabHostIssueActivity;
import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.adapter.IssuePagerAdapter;
import com.ixraren.xuetuan.teacher.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The teacher's questions, from the me tab's "我的答疑" to the answer. */
@RunWith(RobolectricTestRunner.class)
public class QuestionsTest {
	private StubServer server;

	@Before
	public void setUp() {
		server = AppTestSupport.startServer();
		logIn("13800000001");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The me tab's "我的答疑" opens the list screen. */
	private TabHostIssueActivity openMyQuestions() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TabHostIssueActivity.class);
		// setup() runs create, start and resume, so the lists' first load starts here.
		return Robolectric.buildActivity(TabHostIssueActivity.class, intent).setup().get();
	}

	/** The pull-to-refresh list of a page, shown by clicking its tab. */
	private static PullToRefreshListView page(TabHostIssueActivity screen, int index) {
		// Indexes 0, 1 and 2 map to these tabs in order; any other index throws
		// ArrayIndexOutOfBoundsException.
		int[] tabs = { R.id.issue_tab_untreated, R.id.issue_tab_unanswered, R.id.issue_tab_finished };
		screen.findViewById(tabs[index]).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
		IssuePagerAdapter pages = (IssuePagerAdapter) pager.getAdapter();
		ListAdapter wanted = index == 0 ? pages.getFirstAdapter() : index == 1 ? pages.getSecondAdapter() : pages.getThirdAdapter();
		for (int i = 0; i < pager.getChildCount(); i++) {
			PullToRefreshListView list = (PullToRefreshListView) pager.getChildAt(i);
			ListAdapter a = list.getRefreshableView().getAdapter();
			// The list adapter may be the page's own or wrapped by a HeaderViewListAdapter, so
			// both forms are checked.
			if (a == wanted || a instanceof HeaderViewListAdapter && ((HeaderViewListAdapter) a).getWrappedAdapter() == wanted) {
				return list;
			}
		}
		throw new AssertionError("no page " + index);
	}

	/** The titles a list shows, row by row. */
	private static String titles(PullToRefreshListView list) {
		ListView lv = list.getRefreshableView();
		ListAdapter a = lv.getAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < a.getCount(); i++) {
			// Null items and rows without a title view add nothing. Rows read as title:status
			// joined by "|", so two rows give "证明题:待确认|一元二次方程:待抢答", and a list with no rows gives
			// "".
			if (a.getItem(i) == null) {
				continue;
			}
			View row = a.getView(i, null, lv);
			TextView title = (TextView) row.findViewById(R.id.title);
			if (title != null) {
				sb.append(sb.length() > 0 ? "|" : "").append(title.getText()).append(':')
						.append(((TextView) row.findViewById(R.id.status)).getText());
			}
		}
		return sb.toString();
	}

	@Test
	public void myQuestionsInThreeListsAndPullToRefresh() throws Exception {
		TabHostIssueActivity screen = openMyQuestions();
		// Only the first page is waited on; the other pages are read once it has content.
		waitFor(() -> titles(page(screen, 0)).length() > 0);
		assertEquals("证明题:待确认|一元二次方程:待抢答", titles(page(screen, 0)));
		assertEquals("函数图像:待解答", titles(page(screen, 1)));
		// Newest first over a 40-day spread.
		assertEquals("分式化简:已评价|勾股定理:已解答", titles(page(screen, 2)));

		// A student asks a new question; pulling the first list shows it on top.
		synchronized (server) {
			// The new question carries the current time, so it is newer than the seeded ones.
			// Status 2 with tutor 0 puts it on the first page marked 待抢答.
			server.questions.put(9, new JSONObject().put("question_id", 9).put("student_id", 13).put("tutor_id", 0)
					.put("status", 2).put("title", "新问题").put("text", "?").put("cost", 5).put("ts", System.currentTimeMillis())
					.put("comments", new org.json.JSONArray()).put("attachs", new org.json.JSONArray())
					.put("answer_attachs", new org.json.JSONArray()).put("answer_text", "").put("review", new JSONObject()));
		}
		PullToRefreshListView first = page(screen, 0);
		AppTestSupport.pull(first, true);
		waitFor(() -> titles(page(screen, 0)).startsWith("新问题:待抢答|"));
		// The test also waits until the pull's refreshing state has ended.
		waitFor(() -> !first.isRefreshing());
	}

	@Test
	public void loggedOutTheListsStayEmptyAndTheServerSaysWhy() {
		synchronized (server) {
			// With the server's sessions cleared, the app's stored login is refused on its first
			// request.
			server.sessions.clear();
		}
		TabHostIssueActivity screen = openMyQuestions();
		waitFor(() -> "请先登录".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		assertEquals("", titles(page(screen, 0)) + titles(page(screen, 1)) + titles(page(screen, 2)));
		// After the server's refusal, the app's own session is logged out too.
		assertFalse(TupoApplication.session.isLoggedIn());
	}
}
