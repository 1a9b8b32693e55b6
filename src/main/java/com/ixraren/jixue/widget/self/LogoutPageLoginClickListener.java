/*
 * Sends a tap to LoginChecker.checkLogin with the page's context; the page is kept only to reach
 * that context.
 */
package com.ixraren.jixue.widget.self;

import android.view.View;

import com.ixraren.jixue.dialog.LoginChecker;

/**
 * The log-out page's button: opens the log-in page.
 */
class LogoutPageLoginClickListener implements View.OnClickListener {
	final WidgetLogoutPage page;

	LogoutPageLoginClickListener(WidgetLogoutPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		LoginChecker.checkLogin(page.getContext());
	}
}
