/*
 * Runs RequestTask in each request mode against a StubServer and checks what reaches the callback
 * and the server, then checks ResponseParser on fixed reply strings. run creates a task with
 * request id 7 and starts it with the given params. It then waits until the Recorder holds either
 * a success or a failure. The modes test depends on its order: the MODE_SESSION login sets the
 * application session, and the post after it relies on that session for the server to know the
 * user.
 */
package com.ixraren.jixue.parser;

import static com.ixraren.jixue.AppTestSupport.waitFor;
import static org.junit.Assert.*;

import com.ixraren.jixue.AppTestSupport;
import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.dialog.CacheUtils;
import com.ixraren.jixue.keys.ApiUrls;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The request modes against the stand-in server, their failures and the reply envelope. */
@RunWith(RobolectricTestRunner.class)
public class RequestTaskTest {
	private StubServer server;

	@Before
	public void setUp() {
		server = AppTestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Records what RequestTask hands its listener. */
	static class Recorder implements RequestCallback {
		/**
		 * Holds the last success and failure; done() treats either one being set as finished.
		 */
		Result success;
		String failure;
		boolean loadedFirst;

		public void onSuccess(Result r) {
			success = r;
		}

		public void onFailure(int requestId, int errorCode, String errorMessage) {
			// Prefixing the message with an empty string turns a null message into "null", so
			// done() still sees the failure.
			failure = "" + errorMessage;
		}

		public void onDataLoaded(Result r) {
			// True when data arrives before onSuccess has run, which the GET check expects.
			loadedFirst = success == null;
		}

		public void onStateChanged(int state) {
		}

		boolean done() {
			return success != null || failure != null;
		}
	}

	private static Recorder run(String url, int mode, Object... params) {
		Recorder r = new Recorder();
		// Params alternate between names and values, except for the upload, which passes a field
		// name, a file name and a path.
		new RequestTask(7, url, mode, r).executeTask(params);
		waitFor(r::done);
		return r;
	}

	@Test
	public void modesReachTheServer() throws Exception {
		Recorder get = run(ApiUrls.recommendUrl, RequestTask.MODE_GET, "p", "1");
		assertEquals(0, get.success.data.resultCode);
		assertEquals(7, get.success.requestId);
		assertTrue(get.loadedFirst);
		assertTrue(new JSONObject(get.success.data.resultString).getJSONObject("detail").getJSONArray("list").length() > 0);

		Recorder login = run(ApiUrls.LOGIN, RequestTask.MODE_SESSION, "identity", "13800000001", "password", "123456");
		assertEquals(0, login.success.data.resultCode);
		// The login sets the application session to user 1.
		assertEquals(1, TupoApplication.session.userId);

		// The session cookie rides on later requests: the server knows who posts.
		Recorder post = run(ApiUrls.SAVE_SIGN, RequestTask.MODE_POST, "sign_text", "认真教书");
		assertEquals(0, post.success.data.resultCode);
		synchronized (server) {
			assertEquals("认真教书", server.users.get(1).getString("sign_text"));
		}

		File photo = new File(CacheUtils.rootDir, "up.jpg");
		// These five bytes must come back unchanged from the URL given in the upload's reply.
		Files.write(photo.toPath(), new byte[] { 1, 2, 3, 4, 5 });
		Recorder upload = run(ApiUrls.UPLOAD_PHOTO, RequestTask.MODE_UPLOAD_FILE, "photo", "photo.jpg", photo.getPath());
		String url = new JSONObject(upload.success.data.resultString).getJSONObject("detail").getString("url");
		try (InputStream in = new URL(url).openStream()) {
			assertArrayEquals(new byte[] { 1, 2, 3, 4, 5 }, in.readAllBytes());
		}
	}

	@Test
	public void failuresAndLostSession() {
		// An unknown path is reported through onFailure, and no success is recorded.
		Recorder missing = run(ApiUrls.baseUrl + "/no/such/path", RequestTask.MODE_POST);
		assertNull(missing.success);
		assertNotNull(missing.failure);

		run(ApiUrls.LOGIN, RequestTask.MODE_SESSION, "identity", "13800000001", "password", "123456");
		assertTrue(TupoApplication.session.isLoggedIn());
		synchronized (server) {
			// Clearing the server's sessions makes the session cookie the app holds stale.
			server.sessions.clear();
		}
		Recorder lost = run(ApiUrls.SAVE_SIGN, RequestTask.MODE_POST, "sign_text", "x");
		// Code 1000 arrives through onSuccess, not onFailure, and the app's session is logged out
		// after it.
		assertEquals(1000, lost.success.data.resultCode);
		assertFalse(TupoApplication.session.isLoggedIn());
	}

	@Test
	public void envelopeParsing() throws Exception {
		// Code 0 puts notify_text into detailMessage, while a nonzero code puts err_content into
		// resultData.
		Models.Response ok = ResponseParser.parseApiResult("{\"code\":0,\"detail\":{\"notify_text\":\"已保存\"}}");
		assertEquals(0, ok.resultCode);
		assertEquals("已保存", ok.detailMessage);
		Models.Response err = ResponseParser.parseApiResult("{\"code\":3,\"detail\":{\"err_content\":\"不行\"}}");
		assertEquals(3, err.resultCode);
		assertEquals("不行", err.resultData);
		// Non-JSON text, a reply with no detail, and an error detail without err_content must each
		// throw.
		for (String malformed : new String[] { "<html>", "{\"code\":0}", "{\"code\":2,\"detail\":{}}" }) {
			try {
				ResponseParser.parseApiResult(malformed);
				fail(malformed);
			} catch (Exception expected) {
			}
		}
	}
}
