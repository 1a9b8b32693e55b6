package com.ixraren.jixue;

import static com.ixraren.jixue.AppTestSupport.waitFor;

import android.widget.EditText;

import com.ixraren.jixue.activity.LoginActivity;
import com.ixraren.xuetuan.R;

import org.robolectric.Robolectric;

/** Logs in through the log-in page, as a xuetuan screen's user does first. */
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
}
