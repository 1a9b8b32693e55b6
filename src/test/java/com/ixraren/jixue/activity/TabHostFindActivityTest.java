/*
 * Drives the find tab under Robolectric against a StubServer that setUp starts and tearDown stops
 * around each test. The single test first checks that the banner loads the ad page and that the
 * server counts one view. It then checks that a link tapped in the banner is handed to WapActivity
 * with the ad's extras, and that each row opens WapActivity with its configured URL. Last, it
 * checks that reloading after the ad stops running hides the banner.
 */
package com.ixraren.jixue.activity;

import static com.ixraren.jixue.AppTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.ixraren.jixue.AppTestSupport;
import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.xuetuan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The find tab: its ad banner and the web pages its rows open in WapActivity. */
@RunWith(RobolectricTestRunner.class)
public class TabHostFindActivityTest {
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

	/**
	 * Clicks the row and returns the intent it started. Asserting the target class here leaves
	 * callers to check only the extras. getNextStartedActivity removes the intent it returns, so
	 * each tap must be read exactly once.
	 */
	private Intent tap(TabHostFindActivity tab, int rowId) {
		tab.findViewById(rowId).performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(WapActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void adAndPagesOpenInWapActivity() throws Exception {
		TabHostFindActivity tab = Robolectric.buildActivity(TabHostFindActivity.class).setup().get();
		assertEquals(View.GONE, tab.findViewById(R.id.ask_problem).getVisibility());
		// The banner layout turns visible only after the ad request returns on another thread, so
		// the test polls instead of reading it right away.
		waitFor(() -> tab.adLayout.getVisibility() == View.VISIBLE);
		WebView banner = (WebView) tab.findViewById(R.id.adwebview);
		String href = server.baseUrl() + "/page/ad?ad_id=1";
		assertEquals(href, shadowOf(banner).getLastLoadedUrl());
		// The server's ad table is read under the server's lock. The count of 1 shows that the
		// single banner load was recorded once.
		synchronized (server) {
			assertEquals(1, server.ads.get(0).optInt("views"));
		}

		// A true return means the client took the navigation away from the banner, so the activity
		// it started is read next.
		assertTrue(shadowOf(banner).getWebViewClient().shouldOverrideUrlLoading(banner, href + "&full=1"));
		Intent ad = shadowOf(app).getNextStartedActivity();
		assertEquals(href + "&full=1", ad.getStringExtra("href"));
		assertEquals("暑期学团招募", ad.getStringExtra("title"));
		assertEquals(href + "&full=1", ad.getStringExtra("link"));
		assertEquals("1", ad.getStringExtra("ad_id"));

		Intent miji = tap(tab, R.id.xueba_miji);
		assertEquals(ApiUrls.XUEBA_MIJI_URL, miji.getStringExtra("href"));
		assertEquals(2, miji.getIntExtra("wap_type", 0));
		assertEquals(ApiUrls.XUEBA_PAIMING_URL, tap(tab, R.id.xueba_paiming).getStringExtra("href"));

		// Once the ad stops running, the next load hides the banner.
		synchronized (server) {
			server.ads.get(0).put("running", false);
		}
		// loadAd is called directly because nothing in the test triggers a reload. waitFor polls
		// until the asynchronous result hides the layout.
		tab.loadAd();
		waitFor(() -> tab.adLayout.getVisibility() == View.GONE);
	}
}
