package com.ixraren.jixue.widget.self;

import com.ixraren.xuetuan.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * What a tab shows while logged out: a line of text and a button that opens the log-in page.
 */
public class WidgetLogoutPage extends LinearLayout {
	private final TextView tip;

	public WidgetLogoutPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		tip = new TextView(context);
		tip.setText(R.string.logout_page_tip);
		tip.setTextColor(0xff666666);
		addView(tip);
		Button login = new Button(context);
		login.setId(R.id.logout_page_login);
		login.setText(R.string.logout_page_login);
		login.setOnClickListener(new LogoutPageLoginClickListener(this));
		addView(login);
	}

	/** 1: the page stands for the contact list; otherwise for the tab's own data. */
	public void setFlag(int flag) {
		tip.setText(flag == 1 ? R.string.logout_page_tip_contacts : R.string.logout_page_tip);
	}
}
