/*
 * Drives two xuetuan list screens against a StubServer that is started for each test and stopped
 * after it. The first is the logged-in user's own list, which is paged. The second is the list
 * opened for another user by id. Each test opens its screen, waits for the rows the server should
 * supply and checks the names they show. It then clicks a row and reads the intent the screen
 * starts for the detail screen. The first test calls addXuetuans with 10 before opening, so that a
 * second page exists.
 */
package com.ixraren.jixue.activity;

import static com.ixraren.jixue.AppTestSupport.logIn;
import static com.ixraren.jixue.AppTestSupport.waitFor;
import static com.ixraren.jixue.XuetuanTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixraren.jixue.AppTestSupport;
import com.ixraren.xuetuan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** My xuetuans, paged, and another user's xuetuans as their profile opens them. */
@RunWith(RobolectricTestRunner.class)
public class XuetuanListsTest {
	private StubServer server;

	@Before
	public void setUp() {
		server = AppTestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Both list screens put the xuetuan name in the row's R.id.top view, so one reader serves both
	 * tests.
	 */
	private static String name(ListView list, int i) {
		return ((TextView) row(list, i).findViewById(R.id.top)).getText().toString();
	}

	@Test
	public void myXuetuansPageByPage() throws Exception {
		addXuetuans(server, 10);
		// Logs in before the screen opens, because its first load already runs during open.
		logIn("13800000001");
		Activity page = open("XuetuanListActivity");
		PullToRefreshListView pull = (PullToRefreshListView) page.findViewById(R.id.list);
		ListView list = pull.getRefreshableView();
		waitFor(() -> rows(list) == 10);
		assertEquals("初二数学提高团", name(list, 0));

		// A pull up (false) asks for the next page. The count going from 10 to 12 shows the second
		// page held two rows, the last of them 学团10.
		AppTestSupport.pull(pull, false);
		waitFor(() -> rows(list) == 12);
		assertEquals("学团10", name(list, 11));

		// The position skips the header views, so this clicks the first data row, whose channel id
		// is expected to be 101.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent detail = shadowOf(page).getNextStartedActivity();
		assertEquals("com.ixraren.jixue.activity.XuetuanDetailActivity", detail.getComponent().getClassName());
		assertEquals("101", detail.getStringExtra("channel_id"));
	}

	@Test
	public void anotherUsersXuetuans() {
		Activity page = open("JoinedXuetuanListActivity", "user_id", 11);
		ListView list = (ListView) page.findViewById(R.id.xuetuan_list);
		// This screen uses a plain ListView with no headers, so the adapter count is the row
		// count.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("Ta的学团", ((TextView) page.findViewById(R.id.home_left)).getText().toString());
		assertEquals("初二数学提高团", name(list, 0));
		assertEquals("英语口语角", name(list, 1));
		assertEquals("2/30", ((TextView) row(list, 1).findViewById(R.id.top_left2)).getText().toString());

		// With no headers, position 1 is the second xuetuan, and its intent carries both the
		// channel id and the channel name.
		list.performItemClick(null, 1, 1);
		Intent detail = shadowOf(page).getNextStartedActivity();
		assertEquals("102", detail.getStringExtra("channel_id"));
		assertEquals("英语口语角", detail.getStringExtra("channel_name"));
	}
}
