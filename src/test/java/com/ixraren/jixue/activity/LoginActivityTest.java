/*
 * Tests of logging in from the page LoginChecker opens when no session exists, run against a
 * StubServer started for each test. The tests type an account and password and click log in. They
 * then wait for the page to finish or for the server's message to appear as a toast. Results are
 * checked in shared static state: TupoApplication.session, loginState, the stored selfInfo, the
 * state.changed broadcast, the remembered accounts and the server's session map. Form checks on
 * LoginActivity and LoginDialogActivity are shown to refuse input before any request is made.
 */
package com.ixraren.jixue.activity;

import static com.ixraren.jixue.AppTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.ixraren.jixue.AppTestSupport;
import com.ixraren.jixue.dialog.LoginChecker;
import com.ixraren.jixue.manager.PrefsStore;
import com.ixraren.xuetuan.R;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Logging in from the log-in page that LoginChecker opens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private StubServer server;

	@Before
	public void setUp() {
		server = AppTestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The page LoginChecker opens when a job needs a log-in. */
	private LoginActivity openLoginPage() {
		Context app = RuntimeEnvironment.getApplication();
		// With no session, checkLogin returns false and starts the log-in page itself. The intent
		// it fired is read back, and inside_login must be set on it.
		assertFalse(LoginChecker.checkLogin(app));
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(intent.getBooleanExtra("inside_login", false));
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	private static void type(LoginActivity page, String account, String password) {
		((EditText) page.findViewById(R.id.edit_user_name)).setText(account);
		((EditText) page.findViewById(R.id.edit_user_pwd)).setText(password);
		page.findViewById(R.id.bt_login).performClick();
	}

	@Test
	public void accountAndPasswordLogIn() {
		AtomicInteger changes = new AtomicInteger();
		// Counts state.changed broadcasts on the app's local broadcast manager; a successful
		// log-in sends exactly one.
		TupoApplication.localBroadcastManager.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent i) {
				changes.incrementAndGet();
			}
		}, new IntentFilter("state.changed"));
		LoginActivity page = openLoginPage();
		type(page, "13800000001", "123456");
		waitFor(page::isFinishing);

		assertTrue(TupoApplication.session.isLoggedIn());
		assertEquals(1, TupoApplication.session.userId);
		assertEquals(LoginActivity.STATE_LOGGED_IN, TupoApplication.loginState);
		// selfInfo holds the user as JSON, and the test looks for user 1's user_id field in it.
		assertTrue(PrefsStore.getInstance().getString("selfInfo", "").contains("\"user_id\":1,"));
		assertEquals(1, changes.get());
		assertTrue(LoginChecker.checkLogin(RuntimeEnvironment.getApplication()));

		// The account is offered the next time, and the session survives a restart.
		LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
		AutoCompleteTextView name = (AutoCompleteTextView) next.findViewById(R.id.edit_user_name);
		// The account just used is the first suggestion on a fresh log-in page.
		assertEquals("13800000001", name.getAdapter().getItem(0));
		// Clearing the static session and running onCreate again shows that the session is rebuilt
		// from what was stored.
		TupoApplication.session = null;
		((TupoApplication) RuntimeEnvironment.getApplication()).onCreate();
		assertEquals(1, TupoApplication.session.userId);
	}

	@Test
	public void theAccountIsOfferedWithoutTheSpacesTypedAroundIt() {
		LoginActivity page = openLoginPage();
		// The spaces typed around the account are stripped before it is remembered.
		type(page, " 13800000001 ", "123456");
		waitFor(page::isFinishing);
		LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("13800000001", ((AutoCompleteTextView) next.findViewById(R.id.edit_user_name)).getAdapter().getItem(0));
	}

	@Test
	public void startRenewsTheSession() {
		LoginActivity page = openLoginPage();
		type(page, "13800000001", "123456");
		waitFor(page::isFinishing);
		String oldKey = TupoApplication.session.sessionKey;
		// Run directly, the retry logs in again. It ends with a new session key, and the server
		// drops the old key and maps the new one to user 1.
		new LoginRetryRunnable(null).run();
		assertNotEquals(oldKey, TupoApplication.session.sessionKey);
		synchronized (server) {
			assertFalse(server.sessions.containsKey(oldKey));
			assertEquals(Integer.valueOf(1), server.sessions.get(TupoApplication.session.sessionKey));
		}
	}

	@Test
	public void wrongPasswordShowsServerMessageAndKeepsNoSession() {
		LoginActivity page = openLoginPage();
		type(page, "13800000001", "wrong1");
		waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// After the wrong password, a second attempt with a student account is also refused by the
		// server, with its own message.
		type(page, "13900000011", "123456"); // a student's account, in the teacher app
		waitFor(() -> "学生账号不能登录老师版".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(TupoApplication.session.isLoggedIn());
		// Neither failure stores any user info.
		assertEquals("", PrefsStore.getInstance().getString("selfInfo", ""));
		assertFalse(page.isFinishing());
	}

	@Test
	public void formChecksRefuseBeforeAnyRequest() {
		LoginActivity page = openLoginPage();
		// An account of only spaces counts as empty; pendingTasks staying empty shows that no
		// request was queued.
		type(page, "  ", "123456");
		assertEquals(page.getString(R.string.toast_name_null), ShadowToast.getTextOfLatestToast());
		assertTrue(page.pendingTasks.isEmpty());

		// The dialog-style log-in runs its own checks. "12ab" is refused as an illegal number and
		// a five-character password as the wrong length, and both toasts are checked at once, with
		// no waiting.
		LoginDialogActivity dialog = Robolectric.buildActivity(LoginDialogActivity.class).setup().get();
		((EditText) dialog.findViewById(R.id.edit_user_phone)).setText("12ab");
		((EditText) dialog.findViewById(R.id.edit_user_pwd)).setText("123456");
		dialog.findViewById(R.id.login).performClick();
		assertEquals(dialog.getString(R.string.toast_id_illegal), ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.edit_user_phone)).setText("13800000001");
		((EditText) dialog.findViewById(R.id.edit_user_pwd)).setText("12345");
		dialog.findViewById(R.id.login).performClick();
		assertEquals(dialog.getString(R.string.toast_pwd_len_wrong), ShadowToast.getTextOfLatestToast());
		assertFalse(TupoApplication.session.isLoggedIn());
	}
}
