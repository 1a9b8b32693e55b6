package com.ixraren.jixue.activity;

import static com.ixraren.jixue.AppTestSupport.waitFor;
import static com.ixraren.jixue.XuetuanTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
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
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Finding xuetuans from the find tab: filters, paging, a category and its sub-categories. */
@RunWith(RobolectricTestRunner.class)
public class XuetuanFinderTest {
	private StubServer server;

	@Before
	public void setUp() {
		server = AppTestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static ListView list(Activity page) {
		return ((PullToRefreshListView) page.findViewById(R.id.list)).getRefreshableView();
	}

	private static String name(Activity page, int row) {
		return ((TextView) row(list(page), row).findViewById(R.id.xuetuan_name)).getText().toString();
	}

	/** Picks an entry of the screening menu under the title bar's right button. */
	private static void filter(Activity page, int menuId, String first) {
		page.findViewById(R.id.bt_right).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(menuId).performClick();
		waitFor(() -> first.equals(name(page, 2)));
	}

	/** The find tab's "找学团" entry starts the finder with no extras. */
	private static Activity openFinder() {
		Activity page = open("XuetuanFinderActivity");
		waitFor(() -> rows(list(page)) > 0);
		return page;
	}

	@Test
	public void filtersAndPaging() throws Exception {
		addXuetuans(server, 10);
		synchronized (server) {
			server.courses.get(1).put("status", 1);
		}
		Activity page = openFinder();
		// The categories, a section header, then the first ten, most members first.
		assertEquals(12, rows(list(page)));
		assertEquals("初二数学提高团", name(page, 2));
		assertEquals("正在上课", ((TextView) row(list(page), 2).findViewById(R.id.class_status)).getText().toString());
		assertEquals("英语口语角", name(page, 3));
		assertEquals("2030-01-12 18:00", ((TextView) row(list(page), 3).findViewById(R.id.class_status)).getText().toString());

		// Each filter changes the first row, so its answer is in before the next.
		filter(page, R.id.menu_jin_wan_you_ke, "英语口语角");
		filter(page, R.id.menu_tui_jian_xue_tuan, "初二数学提高团");
		filter(page, R.id.menu_xin_kai_xue_tuan, "高一物理答疑团");
		filter(page, R.id.menu_ben_zhou_you_ke, "初二数学提高团");

		AppTestSupport.pull(page.findViewById(R.id.list), false);
		waitFor(() -> rows(list(page)) == 15);
		assertEquals("学团10", name(page, 14));
		// A pull down starts the pages again, so the next pull up brings the second page once more.
		AppTestSupport.pull(page.findViewById(R.id.list), true);
		waitFor(() -> rows(list(page)) == 12);
		AppTestSupport.pull(page.findViewById(R.id.list), false);
		waitFor(() -> rows(list(page)) == 15);
	}

	@Test
	public void categoryAndSubCategory() {
		Activity page = openFinder();
		ViewGroup categories = (ViewGroup) row(list(page), 0);
		assertEquals("初中", ((TextView) categories.getChildAt(0).findViewById(R.id.name)).getText().toString());
		categories.getChildAt(0).performClick();
		Intent intent = shadowOf(page).getNextStartedActivity();
		Activity second = open(intent);
		waitFor(() -> rows(list(second)) == 2);
		assertEquals("初中", ((TextView) second.findViewById(R.id.home_left)).getText().toString());
		assertEquals("初二数学提高团", name(second, 1));

		ViewGroup tabs = (ViewGroup) row(list(second), 0);
		assertEquals("数学", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertTrue(tabs.getChildAt(0).isSelected());
		tabs.getChildAt(1).performClick();
		waitFor(() -> rows(list(second)) == 2 && "英语口语角".equals(name(second, 1)));
		assertTrue(tabs.getChildAt(1).isSelected());
	}
}
