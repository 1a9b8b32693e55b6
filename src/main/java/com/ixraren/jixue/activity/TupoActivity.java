package com.ixraren.jixue.activity;

import com.ixraren.xuetuan.R;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

/**
 * The main screen: five tabs (home, tribe, xuetuan, find, me). The teacher's own tabs live in the
 * teacher package and are loaded by name, as the shared code does everywhere.
 */
public class TupoActivity extends TabActivity {
	private static final String[] TAB_CLASSES = { "com.ixraren.jixue.activity.TabHostRecommendActivity",
			"com.ixraren.jixue.activity.TabHostTribeActivity", "com.ixraren.jixue.teacher.activity.TabHostMsgActivity",
			"com.ixraren.jixue.activity.TabHostFindActivity", "com.ixraren.jixue.teacher.activity.TabHostMoreActivity" };
	private static final int[] TAB_LABELS = { R.string.tab_home, R.string.tab_tribe, R.string.tab_msg_teahcer,
			R.string.tab_find, R.string.tab_mine };

	TabHost tabHost;
	TabWidget tabWidget;
	int[] tabIconIds = { R.drawable.tab_home, R.drawable.tab_tribe, R.drawable.tab_xuetuan, R.drawable.tab_find,
			R.drawable.tab_me };
	int[] tabSelectedIconIds = { R.drawable.tab_home_on, R.drawable.tab_tribe_on, R.drawable.tab_xuetuan_on,
			R.drawable.tab_find_on, R.drawable.tab_me_on };
	int tribeTabIndex = 1;
	Dialog dialog;
	private TextView unreadBadge;
	private final TupoTabReceiver tabReceiver = new TupoTabReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tupo);
		tabHost = getTabHost();
		tabWidget = tabHost.getTabWidget();
		for (int i = 0; i < TAB_CLASSES.length; i++) {
			View indicator = getLayoutInflater().inflate(R.layout.tab_item, tabWidget, false);
			((ImageView) indicator.findViewById(R.id.image)).setImageResource(i == 0 ? tabSelectedIconIds[0] : tabIconIds[i]);
			((TextView) indicator.findViewById(R.id.text)).setText(TAB_LABELS[i]);
			if (i == 2) {
				unreadBadge = (TextView) indicator.findViewById(R.id.unread_count);
				new TupoDragListener(this, this, unreadBadge);
			}
			tabHost.addTab(tabHost.newTabSpec("tab" + i).setIndicator(indicator)
					.setContent(new Intent().setClassName(this, TAB_CLASSES[i])));
		}
		IntentFilter filter = new IntentFilter("tab.changed");
		filter.addAction("new.version");
		filter.addAction("tribe.new.msg");
		filter.addAction("tribe.msg.none");
		TupoApplication.localBroadcastManager.registerReceiver(tabReceiver, filter);
		// The messages tab is started, unseen, at once: it counts the unread after each sync and
		// sends "tab.changed" for the badge, and clears them when the badge is dragged.
		tabHost.setCurrentTab(2);
		tabHost.setCurrentTab(0);
		tabHost.setOnTabChangedListener(new TupoTabChangeListener(this));
		new NewVersionCheckThread(this).start();
		if (TupoApplication.session.isLoggedIn()) {
			new UserInfoLoadThread(this).start();
			new Thread(new LoginRetryRunnable(this)).start();
		}
		if (TupoApplication.tribeMsgCount > 0) {
			tabWidget.getChildAt(tribeTabIndex).findViewById(R.id.unread_tip).setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		TupoApplication.localBroadcastManager.unregisterReceiver(tabReceiver);
		super.onDestroy();
	}

	/** Shows the unread count on the xuetuan tab; none hides the badge. */
	void updateUnreadBadge(int total) {
		unreadBadge.setText(total > 99 ? "99+" : String.valueOf(total));
		unreadBadge.setVisibility(total > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	/** Marks every conversation read. */
	void clearUnreadMessages() {
		updateUnreadBadge(0);
		TupoApplication.localBroadcastManager.sendBroadcast(new Intent("msg.clear.all"));
	}
}
