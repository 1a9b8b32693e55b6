/*
 * Tests XuebaMijiListActivity opened with a teacher's user_id, and the detail activity it starts.
 * Both load asynchronously, so each test waits with waitFor before asserting on the text of the
 * inner ListView of the pull-to-refresh list. The second test adds articles to the server's map
 * before opening, so that the list needs a second page.
 */
package com.ixraren.jixue.activity;

import static com.ixraren.jixue.AppTestSupport.waitFor;
import static com.ixraren.jixue.AppTestSupport.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixraren.jixue.AppTestSupport;
import com.ixraren.xuetuan.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** A teacher's articles, as the teacher page opens them, and one article's text. */
@RunWith(RobolectricTestRunner.class)
public class XuebaMijiTest {
	private StubServer server;

	@Before
	public void setUp() {
		server = AppTestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private XuebaMijiListActivity openList(int userId) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), XuebaMijiListActivity.class);
		it.putExtra("user_id", userId);
		return Robolectric.buildActivity(XuebaMijiListActivity.class, it).setup().get();
	}

	@Test
	public void articlesNewestFirstThenOneArticle() {
		XuebaMijiListActivity list = openList(1);
		ListView lv = list.listView.getRefreshableView();
		waitFor(() -> text(lv).contains("初中数学高效学习法"));
		String shown = text(lv);
		// An index in the joined row text is used to check order: the newer article must come
		// before the older one. Articles by other authors must not appear.
		assertTrue(shown, shown.indexOf("几何辅助线的常见画法") < shown.indexOf("初中数学高效学习法"));
		assertTrue(shown.contains("中点、平行线与截长补短。"));
		assertFalse(shown.contains("英语阅读技巧"));

		// Row positions count header views, so getHeaderViewsCount() is the first article row.
		// That row carries doc_id 3.
		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		Intent opened = shadowOf(list).getNextStartedActivity();
		assertEquals(3, opened.getIntExtra("doc_id", 0));
		XuebaMijiDetailActivity doc = Robolectric.buildActivity(XuebaMijiDetailActivity.class, opened).setup().get();
		TextView title = (TextView) doc.findViewById(R.id.miji_title);
		waitFor(() -> title.getText().length() > 0);
		assertEquals("几何辅助线的常见画法", title.getText().toString());
		// The article body is passed to the WebView with loadData, not loadUrl.
		String html = shadowOf((android.webkit.WebView) doc.findViewById(R.id.miji_content)).getLastLoadData().data;
		assertTrue(html, html.contains("遇到中点，考虑倍长中线。"));
	}

	@Test
	public void pullUpLoadsOlderArticles() throws Exception {
		// The map is changed under the server's lock because the server reads it from its own
		// thread.
		synchronized (server) {
			for (int i = 0; i < 12; i++) {
				// The twelve added articles belong to author 1 and are dated 30 to 41 days back.
				server.articles.put(100 + i, new JSONObject().put("doc_id", 100 + i).put("author_id", 1).put("title", "旧文" + i)
						.put("summary", "s").put("text", "t").put("ts", System.currentTimeMillis() - 86400000L * (30 + i)));
			}
		}
		XuebaMijiListActivity list = openList(1);
		ListView lv = list.listView.getRefreshableView();
		// Header and footer rows are subtracted to count only article rows. The first page holds
		// 10 rows, and hasMore is still true.
		waitFor(() -> list.hasMore && lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 10);
		AppTestSupport.pull(list.listView, false);
		// 14 rows are the 12 added articles plus the author's two from the first test, so the
		// second page brings 4 and hasMore turns false.
		waitFor(() -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 14);
		assertFalse(list.hasMore);
	}
}
