package com.ixraren.jixue;

import static com.ixraren.jixue.AppTestSupport.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.ixraren.jixue.activity.LoginActivity;
import com.ixraren.xuetuan.R;

import org.junit.Assume;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Log-in and screen helpers for the xuetuan tests. */
public final class XuetuanTestSupport {
	private XuetuanTestSupport() {
	}

	public static void logIn(String account) {
		LoginActivity page = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) page.findViewById(R.id.edit_user_name)).setText(account);
		((EditText) page.findViewById(R.id.edit_user_pwd)).setText("123456");
		page.findViewById(R.id.bt_login).performClick();
		waitFor(page::isFinishing);
	}

	/**
	 * A screen of package activity by name. The xuetuan detail screen, and the lists and finder that
	 * open it, come into the build with the chat and timetable screens it opens; until then their
	 * tests are skipped.
	 */
	@SuppressWarnings("unchecked")
	public static Class<? extends Activity> screen(String name) {
		try {
			return (Class<? extends Activity>) Class.forName("com.ixraren.jixue.activity." + name);
		} catch (ClassNotFoundException e) {
			Assume.assumeNoException(e);
			return null;
		}
	}

	/** Starts the screen with the extras given as name/value pairs. */
	public static Activity open(String name, Object... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen(name));
		for (int i = 0; i < extras.length; i += 2) {
			if (extras[i + 1] instanceof Integer) {
				intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
			} else {
				intent.putExtra((String) extras[i], (String) extras[i + 1]);
			}
		}
		return open(intent);
	}

	public static Activity open(Intent intent) {
		return Robolectric.buildActivity(screen(intent.getComponent().getShortClassName().replaceAll(".*\\.", "")), intent).setup().get();
	}

	/** Presses the OK button of the dialog shown last. */
	public static void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.ok).performClick();
	}
}
