/*
 * Drives the teacher search screen against a stub server. Each test starts the server, opens the
 * search activity with an empty SearchConfig and waits for the two unfiltered results before doing
 * anything. One test changes the sort, checks that the order flips, then taps a row and checks the
 * teacher page it starts. The other narrows the results with search words, first to a single match
 * and then to none, where the empty view must show. The server is stopped after each test.
 */
package com.ixraren.jixue.activity;

import static com.ixraren.jixue.AppTestSupport.waitFor;
import static com.ixraren.jixue.activity.ProfileTestSupport.rows;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixraren.jixue.AppTestSupport;
import com.ixraren.jixue.model.search.SearchConfig;
import com.ixraren.xuetuan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The teacher search the find tab opens: words, a sort option, and a result opening the teacher page. */
@RunWith(RobolectricTestRunner.class)
public class SearchTeacherTest {
	private StubServer server;
	private SearchTeacherActivity search;
	private ListView results;

	@Before
	public void setUp() {
		// The server has to be running before the activity is built, because the activity asks for
		// results during setup.
		server = AppTestSupport.startServer();
		Intent it = new Intent(RuntimeEnvironment.getApplication(), SearchTeacherActivity.class);
		Bundle bundle = new Bundle();
		// The activity reads its search settings from the "search_config" extra, so a default
		// config is passed to get the unfiltered list.
		bundle.putSerializable("search_config", new SearchConfig());
		it.putExtras(bundle);
		search = Robolectric.buildActivity(SearchTeacherActivity.class, it).setup().get();
		results = (ListView) search.findViewById(R.id.result_list);
		// Results arrive asynchronously, so the test polls until both unfiltered rows are in the
		// adapter before any test body runs.
		waitFor(() -> results.getAdapter().getCount() == 2);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void sortByPriceThenOpenAResult() {
		// This is the starting order. The later check expects it reversed, which is what shows
		// that the sort took effect.
		assertTrue(rows(results).indexOf("王建国") < rows(results).indexOf("李芳"));
		search.findViewById(R.id.sort_button).performClick();
		ListView sorts = (ListView) search.findViewById(R.id.sort_list);
		assertEquals(View.VISIBLE, sorts.getVisibility());
		// Row 2 of the sort list is the option whose label the next line expects to see on the
		// sort button.
		sorts.performItemClick(null, 2, 2);
		assertEquals("课时费从低到高", ((TextView) search.findViewById(R.id.sort_button)).getText().toString());
		// Requiring indexOf >= 0 stops a stale or empty list from passing, because a missing name
		// gives -1, which is less than any index.
		waitFor(() -> rows(results).indexOf("李芳") >= 0 && rows(results).indexOf("李芳") < rows(results).indexOf("王建国"));
		assertTrue(rows(results).contains("72元/小时"));

		// After the price sort, row 0 holds 李芳, so the started intent should carry that teacher's
		// user id, 2.
		results.performItemClick(null, 0, 0);
		Intent it = shadowOf(search).getNextStartedActivity();
		assertEquals(TeacherDetailActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(2, it.getIntExtra("user_id", 0));
		assertEquals(TeacherDetailActivity.REQUEST_FROM_LIST, it.getIntExtra("request_code", 0));
	}

	@Test
	public void wordsNarrowTheResultsAndNoMatchSaysSo() {
		((EditText) search.findViewById(R.id.search_edit)).setText("英语");
		search.findViewById(R.id.search_go).performClick();
		// Searching for "英语" leaves one teacher, and the wait ends once the reload has replaced
		// the two earlier rows.
		waitFor(() -> results.getAdapter().getCount() == 1);
		assertTrue(rows(results).contains("李芳"));

		((EditText) search.findViewById(R.id.search_edit)).setText("化学");
		search.findViewById(R.id.search_go).performClick();
		// Searching for "化学" matches nobody. The test waits for the adapter to empty and then
		// expects the empty view in place of the list.
		waitFor(() -> results.getAdapter().getCount() == 0);
		assertEquals(View.VISIBLE, search.findViewById(R.id.empty_view).getVisibility());
	}
}
