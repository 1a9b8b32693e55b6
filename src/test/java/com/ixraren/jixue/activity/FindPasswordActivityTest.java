/*
 * Tests that drive the forgot-password and register screens through real activities under
 * Robolectric, against a StubServer started before each test and stopped after it. Each step
 * clicks a button, reads back the intent the app started through the application's shadow, and
 * builds the next activity from that intent. In this way the screens chain exactly as the app
 * links them. Server-side state, such as the generated SMS codes and the stored users, is read
 * while holding a lock on the server object. Replies that arrive asynchronously are awaited with
 * waitFor, polling for a toast text or a finishing activity.
 */
package com.ixraren.jixue.activity;

import static com.ixraren.jixue.AppTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.ixraren.jixue.AppTestSupport;
import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.teacher.activity.RegisterGuideActivity;
import com.ixraren.xuetuan.R;

import java.io.InputStream;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Forgot password, from the log-in page: the SMS code, a new password, and logging in with it. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordActivityTest {
	/**
	 * The account typed on the log-in page, which the forgot-password page must carry over
	 * (checked in requestCode) and for which the server keeps the SMS code.
	 */
	private static final String MOBILE = "13800000001";
	private StubServer server;
	/**
	 * Used both to build intents and, through shadowOf, to read back whichever activity any page
	 * has just started.
	 */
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
	 * Builds the log-in page with inside_login set, as LoginChecker opens it, and prefills the
	 * account field so the forgot-password link can pass the number on.
	 */
	private LoginActivity loginPage(String account) {
		LoginActivity page = Robolectric
				.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra("inside_login", true))
				.setup().get();
		((EditText) page.findViewById(R.id.edit_user_name)).setText(account);
		return page;
	}

	/** From the log-in page's "forgot password" to the SMS code screen, with the code sent. */
	private VerifySmsCodeActivity requestCode() {
		loginPage(MOBILE).findViewById(R.id.forget_password).performClick();
		// The click only fires an intent, so the next screen is built from that intent. This also
		// tests that the number travels with it.
		Intent find = shadowOf(app).getNextStartedActivity();
		FindPasswordActivity page = Robolectric.buildActivity(FindPasswordActivity.class, find).setup().get();
		assertEquals(MOBILE, ((EditText) page.findViewById(R.id.edit_user_phone)).getText().toString());
		// Clicking next asks the server to send a code. The "code sent" toast comes from the
		// reply, so requestCode only returns once the code exists on the server.
		page.findViewById(R.id.next).performClick();
		Intent verify = shadowOf(app).getNextStartedActivity();
		VerifySmsCodeActivity code = Robolectric.buildActivity(VerifySmsCodeActivity.class, verify).setup().get();
		waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		return code;
	}

	private static void submit(VerifySmsCodeActivity page, String code, String password) {
		((EditText) page.findViewById(R.id.edit_sms_code)).setText(code);
		((EditText) page.findViewById(R.id.edit_user_pwd)).setText(password);
		page.findViewById(R.id.submit).performClick();
	}

	@Test
	public void newPasswordBySmsCode() {
		VerifySmsCodeActivity page = requestCode();
		String code;
		// The code the server generated for MOBILE, read under the server's lock so it is
		// consistent with the code the page requested.
		synchronized (server) {
			code = server.smsCodes.get(MOBILE);
		}
		submit(page, code, "654321");
		// The page finishes only once the new password is accepted. The log-in below then proves
		// the server really stored 654321, since it lands on user id 1.
		waitFor(page::isFinishing);
		assertEquals(page.getString(R.string.toast_pwd_set), ShadowToast.getTextOfLatestToast());

		LoginActivity login = loginPage(MOBILE);
		((EditText) login.findViewById(R.id.edit_user_pwd)).setText("654321");
		login.findViewById(R.id.bt_login).performClick();
		waitFor(login::isFinishing);
		assertEquals(1, TupoApplication.session.userId);
	}

	@Test
	public void wrongCodeOrShortPasswordKeepsTheOldPassword() {
		VerifySmsCodeActivity page = requestCode();
		// A seven-character code is sent and refused by the server, so its toast has to be
		// awaited.
		submit(page, "000000x", "654321");
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A three-digit password is refused before any request: its toast is checked at once, with
		// no wait, and the page stays open.
		submit(page, "000000", "123");
		assertEquals(page.getString(R.string.toast_pwd_len_wrong), ShadowToast.getTextOfLatestToast());
		assertFalse(page.isFinishing());
		synchronized (server) {
			// The account still has its original password, the same one LoginActivityTest logs in
			// with.
			assertEquals("123456", server.findUser(MOBILE).optString("password"));
		}

		// Built without an intent, so the phone field starts empty. The seven-digit number typed
		// next is refused locally, and no screen is started.
		FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		((EditText) find.findViewById(R.id.edit_user_phone)).setText("1380000");
		find.findViewById(R.id.next).performClick();
		assertEquals(find.getString(R.string.toast_id_illegal), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void registerTakesOnlyANewNumber() {
		RegisterActivity page = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) page.findViewById(R.id.edit_user_phone)).setText("13700000009");
		page.findViewById(R.id.next).performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		// The register page marks the verify page's purpose as "register", so the same
		// VerifySmsCodeActivity creates an account instead of resetting one.
		assertEquals("register", next.getStringExtra("purpose"));
		VerifySmsCodeActivity code = Robolectric.buildActivity(VerifySmsCodeActivity.class, next).setup().get();
		waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		synchronized (server) {
			// The submit runs inside the lock only so the code read and its use happen together.
			// The request itself completes after the lock is released.
			submit(code, server.smsCodes.get("13700000009"), "777777");
		}
		waitFor(code::isFinishing);
		synchronized (server) {
			// The new number now exists on the server with the password chosen on the verify page.
			assertEquals("777777", server.findUser("13700000009").optString("password"));
		}

		// Setting a password needs a registered number.
		Intent reset = new Intent(app, VerifySmsCodeActivity.class).putExtra("mobile", "13700000008").putExtra("purpose", "reset");
		// No click follows: in reset mode the verify page sends the code request when it is
		// created, and the server's refusal for an unknown number arrives as a toast.
		Robolectric.buildActivity(VerifySmsCodeActivity.class, reset).setup();
		waitFor(() -> "该号码未注册".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void teachersRegisterThroughTheSignUpPage() throws Exception {
		// The account field is left empty, and the register link leads to the teacher sign-up
		// guide rather than to the SMS flow.
		loginPage("").findViewById(R.id.rigester).performClick();
		Intent guide = shadowOf(app).getNextStartedActivity();
		assertEquals(RegisterGuideActivity.class.getName(), guide.getComponent().getClassName());
		RegisterGuideActivity page = Robolectric.buildActivity(RegisterGuideActivity.class, guide).setup().get();
		page.findViewById(R.id.register).performClick();
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(ApiUrls.SIGNUP_PAGE_URL, browser.getDataString());
		// Fetches the page the browser intent points at over the network, so the test checks what
		// is actually served at ApiUrls.SIGNUP_PAGE_URL, not just the link.
		try (InputStream in = new URL(browser.getDataString()).openStream()) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("已有 2 位老师入驻"));
		}
	}
}
