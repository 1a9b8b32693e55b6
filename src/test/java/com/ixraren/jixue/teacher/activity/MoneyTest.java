/*
 * Drives the teacher's income screen (HuiyuanActivity) and the withdraw screen it starts, against
 * a stub server that each test starts fresh and logs in to as one account. Tests seed income rows
 * or read the balance straight from the server's collections, always under a lock on the server
 * object, and read the screens back through helpers: openIncome waits for the balance text, list
 * picks a tab's pull-to-refresh list by its adapter class, and rows flattens a list into one
 * string. Results of the withdraw screen are handed back to the income screen with receiveResult.
 */
package com.ixraren.jixue.teacher.activity;

import static com.ixraren.jixue.AppTestSupport.logIn;
import static com.ixraren.jixue.AppTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixraren.jixue.AppTestSupport;
import com.ixraren.jixue.teacher.huiyuan.IncomeAdapter;
import com.ixraren.jixue.teacher.huiyuan.WithdrawAdapter;
import com.ixraren.xuetuan.teacher.R;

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

/** The me tab's "我的收入": income and withdrawal records, the balance, and withdrawing cash. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {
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

	/** As the me tab's income row opens it. */
	private HuiyuanActivity openIncome() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HuiyuanActivity.class);
		HuiyuanActivity screen = Robolectric.buildActivity(HuiyuanActivity.class, intent).setup().get();
		// The balance text starts empty, so any text means the first load from the server has been
		// shown.
		waitFor(() -> balance(screen).length() > 0);
		return screen;
	}

	private static String balance(HuiyuanActivity screen) {
		return ((TextView) screen.findViewById(R.id.money_balance)).getText().toString();
	}

	/** The list of the income (0) or withdrawal (1) tab, shown by clicking the tab. */
	private static PullToRefreshListView list(HuiyuanActivity screen, int tab) {
		// Clicking the tab and idling the main looper lets the pager create that page's view
		// before its children are searched.
		screen.findViewById(tab == 0 ? R.id.huiyuan_left : R.id.huiyuan_right).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
		Class<?> adapter = tab == 0 ? IncomeAdapter.class : WithdrawAdapter.class;
		// Children are searched instead of indexed by tab. A list's adapter may be wrapped in a
		// HeaderViewListAdapter, so it is unwrapped before the class test.
		for (int i = 0; i < pager.getChildCount(); i++) {
			PullToRefreshListView list = (PullToRefreshListView) pager.getChildAt(i).findViewById(R.id.list);
			ListAdapter a = list.getRefreshableView().getAdapter();
			if (adapter.isInstance(a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a)) {
				return list;
			}
		}
		throw new AssertionError("no tab " + tab);
	}

	/** Each row's texts, joined. */
	private static String rows(PullToRefreshListView list, int... ids) {
		ListView lv = list.getRefreshableView();
		ListAdapter a = lv.getAdapter();
		StringBuilder sb = new StringBuilder();
		// Null items are skipped, and so are rows whose view lacks the first id. Rows are joined
		// with "|" and each row's texts with a space, so the ids midou and source give, for
		// example, "8 答疑收入|30 红包".
		for (int i = 0; i < a.getCount(); i++) {
			if (a.getItem(i) == null) {
				continue;
			}
			View row = a.getView(i, null, lv);
			if (row.findViewById(ids[0]) == null) {
				continue;
			}
			sb.append(sb.length() > 0 ? "|" : "");
			for (int id : ids) {
				sb.append(((TextView) row.findViewById(id)).getText()).append(id == ids[ids.length - 1] ? "" : " ");
			}
		}
		return sb.toString();
	}

	private void addIncome(int minutesAgo, int midou) throws Exception {
		synchronized (server) {
			// ts is in epoch milliseconds. The L keeps the product a long: 45 days is 64800
			// minutes, or 3,888,000,000 ms, which is past the int range.
			server.incomeLogs.add(new JSONObject().put("user_id", 1).put("from_id", 13).put("midou", midou)
					.put("source_cn", "答疑收入").put("ts", System.currentTimeMillis() - minutesAgo * 60000L));
		}
	}

	private double serverBalance() {
		synchronized (server) {
			// User 1 is the account whose income addIncome records.
			return server.users.get(1).optDouble("balance");
		}
	}

	@Test
	public void recordsWithBalanceAndPullForNewerAndOlder() throws Exception {
		// Ten rows worth 1 each, about 4.2 days old, with a larger i being older, plus one row
		// worth 2 that is 45 days old.
		for (int i = 0; i < 10; i++) {
			addIncome(6000 + i, 1);
		}
		addIncome(45 * 1440, 2);
		HuiyuanActivity screen = openIncome();
		assertEquals("580.00", balance(screen));
		PullToRefreshListView income = list(screen, 0);
		// The first load shows 10 rows, and the server's newer rows, worth 8 and 30, come before
		// the seeded rows worth 1.
		waitFor(() -> rows(income, R.id.midou).split("\\|").length == 10);
		assertTrue(rows(income, R.id.midou, R.id.source).startsWith("8 答疑收入|30 红包|1 答疑收入"));

		AppTestSupport.pull(income, false); // older, down to a 45-day-old row
		// Pulling at the bottom brings the total to 13, with the 45-day-old row last.
		waitFor(() -> rows(income, R.id.midou).split("\\|").length == 13);
		assertTrue(rows(income, R.id.midou).endsWith("|1|2"));
		addIncome(0, 20);
		AppTestSupport.pull(income, true); // newer
		// A row added now comes above the earlier top row, and the count grows by one to 14.
		waitFor(() -> rows(income, R.id.midou).startsWith("20|8|30|"));
		assertEquals(14, rows(income, R.id.midou).split("\\|").length);

		PullToRefreshListView withdrawals = list(screen, 1);
		waitFor(() -> rows(withdrawals, R.id.money, R.id.status).equals("\uffe5100 已到账"));
	}

	private WithdrawCashActivity openWithdraw(HuiyuanActivity screen) {
		screen.findViewById(R.id.name_right).performClick();
		Intent intent = shadowOf(screen).peekNextStartedActivityForResult().intent;
		// The withdraw screen receives the balance, 580, as its upper limit.
		assertEquals(580f, intent.getFloatExtra("max_money", 0), 0.001);
		return Robolectric.buildActivity(WithdrawCashActivity.class, intent).setup().get();
	}

	private static void submit(WithdrawCashActivity page, String amount) {
		((EditText) page.findViewById(R.id.input_edit)).setText(amount);
		page.findViewById(R.id.submit).performClick();
	}

	@Test
	public void withdrawCashLowersTheBalanceAndAddsARecord() {
		HuiyuanActivity screen = openIncome();
		WithdrawCashActivity page = openWithdraw(screen);
		submit(page, "80");
		waitFor(() -> page.findViewById(R.id.success_layout).getVisibility() == View.VISIBLE);
		// 580 minus the 80 withdrawn.
		assertEquals(500, serverBalance(), 0.001);
		assertEquals(200, shadowOf(page).getResultCode());

		// The income screen takes the result and shows the withdrawal tab again.
		shadowOf(screen).receiveResult(page.getIntent(), 200, null);
		PullToRefreshListView withdrawals = list(screen, 1);
		waitFor(() -> rows(withdrawals, R.id.money, R.id.status).startsWith("\uffe580 处理中|"));
		assertEquals("500.00", balance(screen));
		// The page finishes itself only after a delay, which three seconds of main-looper time
		// covers.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		assertTrue(page.isFinishing());
	}

	@Test
	public void aZeroAmountIsRefusedBeforeSending() {
		HuiyuanActivity screen = openIncome();
		WithdrawCashActivity page = openWithdraw(screen);
		submit(page, "0");
		assertEquals("请输入正确的数字~", ShadowToast.getTextOfLatestToast());
		assertEquals(580, serverBalance(), 0.001);
		assertNotEquals(View.VISIBLE, page.findViewById(R.id.success_layout).getVisibility());
		synchronized (server) {
			// The server starts with one withdrawal record, so a count still at 1 shows the zero
			// amount never reached it.
			assertEquals(1, server.withdrawLogs.size());
		}
	}
}
