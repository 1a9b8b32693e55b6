/*
 * Robolectric tests that start WapActivity with the href, name and wap_type extras, then check
 * which URL its WebView last loaded and which activity was started next. Links are fed straight to
 * the WebView client's shouldOverrideUrlLoading rather than clicked. firstLink fetches a live page
 * from the stub server to get the link a user would tap. Each test gets a fresh server from setUp,
 * which tearDown stops. The cases are a type 2 page, a type 1 page after login, sharing an ad
 * page, and a linkified text span that opens another WapActivity.
 */
package com.ixraren.jixue.activity;

import static com.ixraren.jixue.AppTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixraren.jixue.AppTestSupport;
import com.ixraren.jixue.dialog.EmotionText;
import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.widget.self.TupoUrlSpan;
import com.ixraren.xuetuan.R;
import com.umeng.socialize.controller.UMSocialService;

import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The find tab's web pages in WapActivity, opened with the intents the tab builds. */
@RunWith(RobolectricTestRunner.class)
public class WapActivityTest {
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

	/** As TabHostFindActivity.openWap builds it. */
	private WapActivity openWap(String url, String name, int wapType) {
		Intent intent = new Intent(app, WapActivity.class).putExtra("href", url).putExtra("name", name)
				.putExtra("wap_type", wapType);
		// setup() runs create, start and resume, so the first loadUrl has already happened when
		// the tests read getLastLoadedUrl.
		return Robolectric.buildActivity(WapActivity.class, intent).setup().get();
	}

	private static WebView web(WapActivity page) {
		return (WebView) page.findViewById(R.id.web_view);
	}

	/** Taps a link in the page, as the WebView asks its client. */
	private static boolean tap(WebView web, String url) {
		// When this returns true, the WebView does not load the URL itself. Any change in
		// getLastLoadedUrl afterwards therefore comes from the activity calling loadUrl.
		return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
	}

	private static String firstLink(String pageUrl) throws Exception {
		try (InputStream in = new URL(pageUrl).openStream()) {
			// Takes the first double-quoted href in the UTF-8 body. For example, <a href="x">
			// yields x. The assertTrue fails the test when the page has no link at all.
			Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(new String(in.readAllBytes(), "UTF-8"));
			assertTrue(m.find());
			return m.group(1);
		}
	}

	@Test
	public void articlesOpenInsideAndATeacherLinkOpensTheTeacher() throws Exception {
		WapActivity page = openWap(ApiUrls.XUEBA_MIJI_URL, "学霸秘籍", 2);
		assertEquals("学霸秘籍", ((TextView) page.findViewById(R.id.title)).getText().toString());
		assertEquals(ApiUrls.XUEBA_MIJI_URL, shadowOf(web(page)).getLastLoadedUrl());
		// bt_right is the share button. With no share extras in the intent, it stays hidden.
		assertEquals(View.GONE, page.findViewById(R.id.bt_right).getVisibility());

		String article = firstLink(ApiUrls.XUEBA_MIJI_URL);
		assertTrue(article.startsWith(ApiUrls.WAP_ARTICLE_URL));
		// In a type 2 page, an article link is loaded into the same WebView.
		assertTrue(tap(web(page), article));
		assertEquals(article, shadowOf(web(page)).getLastLoadedUrl());

		String teacher = firstLink(article);
		assertEquals(ApiUrls.WAP_TEACHER_URL + "1", teacher);
		assertTrue(tap(web(page), teacher));
		// A teacher link does not change the loaded page. Instead it starts TeacherDetailActivity,
		// with the trailing "1" of the URL passed as user_id.
		assertEquals(article, shadowOf(web(page)).getLastLoadedUrl());
		Intent detail = shadowOf(app).getNextStartedActivity();
		assertEquals(TeacherDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra("user_id", 0));
		// A teacher link with a query after the id opens nothing and leaves the page as it was.
		assertTrue(tap(web(page), teacher + "?from=share"));
		// getNextStartedActivity removes the intent it returns, so null here means the
		// query-carrying link started nothing new.
		assertNull(shadowOf(app).getNextStartedActivity());
		// Other links stay out of a type 2 page.
		assertTrue(tap(web(page), ApiUrls.HOME_SITE_URL));
		assertEquals(article, shadowOf(web(page)).getLastLoadedUrl());
	}

	@Test
	public void aPageOfType1FollowsEveryLinkWithTheSession() {
		// Logs in through the real login screen with inside_login set. waitFor blocks until the
		// screen finishes, so the session exists before the page opens.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)
				.putExtra("inside_login", true)).setup().get();
		((EditText) login.findViewById(R.id.edit_user_name)).setText("13800000001");
		((EditText) login.findViewById(R.id.edit_user_pwd)).setText("123456");
		login.findViewById(R.id.bt_login).performClick();
		waitFor(login::isFinishing);

		WapActivity page = openWap(ApiUrls.XUEBA_PAIMING_URL, "学霸排名", 1);
		// The session id must already be in the cookie jar for the page's URL when the page loads.
		assertTrue(CookieManager.getInstance().getCookie(ApiUrls.XUEBA_PAIMING_URL).contains("sid="));
		assertTrue(tap(web(page), ApiUrls.HOME_SITE_URL));
		assertEquals(ApiUrls.HOME_SITE_URL, shadowOf(web(page)).getLastLoadedUrl());
		// The home button closes the page.
		page.findViewById(R.id.home).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void anAdPageCanBeShared() {
		// As TabHostFindActivity.openWapWithAd builds it, from the ad the server gives.
		String href = server.baseUrl() + "/page/ad?ad_id=1&full=1";
		Intent intent = new Intent(app, WapActivity.class).putExtra("href", href).putExtra("name", "暑期学团招募")
				.putExtra("wap_type", 1).putExtra("title", "暑期学团招募").putExtra("content", "名师带队")
				.putExtra("link", href).putExtra("img", server.host() + "/files/img/face.png").putExtra("ad_id", "1");
		WapActivity page = Robolectric.buildActivity(WapActivity.class, intent).setup().get();
		assertEquals(href, shadowOf(web(page)).getLastLoadedUrl());
		// bt_right opens the share dialog. findList locates its list of targets, and item 0 is
		// picked. UMSocialService.lastShare records what was sent.
		page.findViewById(R.id.bt_right).performClick();
		ListView targets = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		shadowOf(targets).performItemClick(0);
		assertEquals("暑期学团招募", UMSocialService.lastShare.title);
		assertEquals(href, UMSocialService.lastShare.targetUrl);
	}

	/**
	 * Depth-first search through the view tree. It returns the first ListView met in child order,
	 * or null when there is none.
	 */
	private static ListView findList(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				ListView l = findList(g.getChildAt(i));
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	@Test
	public void aLinkInTextOpensInWapActivity() {
		WapActivity page = openWap(ApiUrls.HOME_SITE_URL, "首页", 1);
		TextView text = new TextView(page);
		// linkifyText wraps the URL in a TupoUrlSpan. The test asserts that there is exactly one
		// such span, and that clicking it starts a WapActivity whose href is the URL.
		EmotionText.linkifyText(page, text, "学霸秘籍见 " + ApiUrls.XUEBA_MIJI_URL);
		Spanned spanned = (Spanned) text.getText();
		TupoUrlSpan[] links = spanned.getSpans(0, spanned.length(), TupoUrlSpan.class);
		assertEquals(1, links.length);
		links[0].onClick(text);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(WapActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(ApiUrls.XUEBA_MIJI_URL, next.getStringExtra("href"));
		// Building an activity from the started intent shows that the new page loads that URL.
		WapActivity opened = Robolectric.buildActivity(WapActivity.class, next).setup().get();
		assertEquals(ApiUrls.XUEBA_MIJI_URL, shadowOf(web(opened)).getLastLoadedUrl());
	}
}
