/*
 * Tests the notice screens for channel 101: XuetuanNoticeListActivity, the
 * XuetuanNoticeDetailActivity it opens, and PublishNoticeActivity, reached from the list's right
 * title button. openList builds the list screen with a role extra, which is 5 in the member tests
 * and 4 in the leader test. It then waits until the list shows any rows. Titles are read from the
 * adapter item, shifted past the headers, so index 0 is the newest notice shown. The publish test
 * follows the whole flow: a validation toast, the saved notice on the server, the list reloading
 * on RESULT_OK, and exactly one notices.changed local broadcast.
 */
package com.ixraren.jixue.activity;

import static com.ixraren.jixue.AppTestSupport.logIn;
import static com.ixraren.jixue.AppTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixraren.jixue.AppTestSupport;
import com.ixraren.jixue.XuetuanTestSupport;
import com.ixraren.jixue.model.SimpleMessage;
import com.ixraren.xuetuan.R;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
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

/** Xuetuan notices: the list the detail screen opens, one notice, and publishing as leader. */
@RunWith(RobolectricTestRunner.class)
public class XuetuanNoticeTest {
	private StubServer server;

	@Before
	public void setUp() {
		server = AppTestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The intent XuetuanDetailActivity builds for its notice row. */
	private XuetuanNoticeListActivity openList(int role) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), XuetuanNoticeListActivity.class);
		intent.putExtra("current_user_role", role);
		intent.putExtra("channel_id", "101");
		intent.putExtra("channel_name", "初二数学提高团");
		XuetuanNoticeListActivity page = Robolectric.buildActivity(XuetuanNoticeListActivity.class, intent).setup().get();
		// Waits only for some rows to appear, so a test that needs an exact count checks that
		// count afterwards.
		waitFor(() -> XuetuanTestSupport.rows(list(page)) > 0);
		return page;
	}

	private static ListView list(XuetuanNoticeListActivity page) {
		return ((PullToRefreshListView) page.findViewById(R.id.list)).getRefreshableView();
	}

	private static String title(XuetuanNoticeListActivity page, int position) {
		ListView list = list(page);
		// Positions count from the first notice, because the header view count is added back
		// before asking the adapter.
		return ((SimpleMessage) list.getAdapter().getItem(position + list.getHeaderViewsCount())).title;
	}

	@Test
	public void listAndOpenANotice() {
		XuetuanNoticeListActivity page = openList(5);
		assertEquals("本周课程安排", title(page, 0));
		// With role 5 the publish button stays gone. The leader test, with role 4, clicks it.
		assertEquals(View.GONE, page.findViewById(R.id.name_right).getVisibility());

		ListView list = list(page);
		int row = list.getHeaderViewsCount();
		// Passes a real row view built through the adapter, together with the header-offset
		// position of the first notice.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(XuetuanNoticeDetailActivity.class.getName(), intent.getComponent().getClassName());
		Activity detail = Robolectric.buildActivity(XuetuanNoticeDetailActivity.class, intent).setup().get();
		TextView text = detail.findViewById(R.id.notice_text);
		// The notice text arrives asynchronously, so the test waits until it is non-empty before
		// comparing it.
		waitFor(() -> text.getText().length() > 0);
		assertEquals("周三晚七点讲一次函数，请提前预习。", text.getText().toString());
		assertEquals("本周课程安排", ((TextView) detail.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void leaderPublishesANotice() throws Exception {
		logIn("13800000001");
		// Counts every notices.changed delivery during the test; one publish must produce exactly
		// one.
		AtomicInteger changes = new AtomicInteger();
		TupoApplication.localBroadcastManager.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent i) {
				changes.incrementAndGet();
			}
		}, new IntentFilter("notices.changed"));
		XuetuanNoticeListActivity page = openList(4);
		page.findViewById(R.id.name_right).performClick();
		// The publish screen is started for a result, and the same intent is needed later to send
		// RESULT_OK back to the list.
		Intent intent = shadowOf(page).getNextStartedActivityForResult().intent;
		PublishNoticeActivity publish = Robolectric.buildActivity(PublishNoticeActivity.class, intent).setup().get();

		((EditText) publish.findViewById(R.id.notice_content)).setText("周五停课一次。");
		publish.findViewById(R.id.name_right).performClick();
		// With the title empty, the screen only shows a toast and queues no request.
		assertEquals("公告标题不能为空！", ShadowToast.getTextOfLatestToast());
		assertTrue(publish.pendingTasks.isEmpty());

		((EditText) publish.findViewById(R.id.notice_title)).setText("停课通知");
		publish.findViewById(R.id.name_right).performClick();
		// The save goes to the server asynchronously, and the screen finishes once it succeeds.
		waitFor(publish::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
		synchronized (server) {
			JSONArray notices = server.xuetuans.get("101").getJSONArray("notices");
			// The new notice is appended to the server's array, so it sits at the last index.
			assertEquals("停课通知", notices.getJSONObject(notices.length() - 1).getString("title"));
		}

		// Delivers the publish result to the list screen, which then reloads. The new notice comes
		// first, ahead of the one that was already there.
		shadowOf(page).receiveResult(intent, Activity.RESULT_OK, null);
		waitFor(() -> "停课通知".equals(title(page, 0)));
		assertEquals("本周课程安排", title(page, 1));
		assertEquals(1, changes.get());
	}

	@Test
	public void olderNoticesLoadOnPullUp() throws Exception {
		synchronized (server) {
			JSONArray notices = server.xuetuans.get("101").getJSONArray("notices");
			// Eleven notices numbered 2 to 12 join the one already on the server, making twelve in
			// all. notice_index and ts rise with the number, so 公告12 is the newest.
			for (int i = 2; i <= 12; i++) {
				notices.put(new JSONObject().put("title", "公告" + i).put("text", "内容" + i).put("notice_index", i).put("ts", i));
			}
		}
		XuetuanNoticeListActivity page = openList(5);
		// The first page holds only ten notices, newest first, so hasMore is still true.
		assertEquals(10, XuetuanTestSupport.rows(list(page)));
		assertEquals("公告12", title(page, 0));
		assertTrue(page.hasMore);
		AppTestSupport.pull(page.findViewById(R.id.list), false);
		// One pull up loads the remaining two and clears hasMore. Index 9 is then 公告3, and index
		// 11 is the oldest notice, the one already on the server.
		waitFor(() -> !page.hasMore);
		assertEquals("公告3", title(page, 9));
		assertEquals("本周课程安排", title(page, 11));
	}
}
