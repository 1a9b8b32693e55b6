/*
 * Handles the tab screen's broadcasts. "tab.changed" updates the unread badge from the "msg_count"
 * extra, and "new.version" shows the update dialog. The two tribe actions show or hide the unread
 * tip on the tab at tribeTabIndex, and any other action is ignored.
 */
package com.ixraren.jixue.activity;

import com.ixraren.xuetuan.R;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ixraren.jixue.dialog.AppUpdater;

class TupoTabReceiver extends BroadcastReceiver {
	final TupoActivity outer;

	 TupoTabReceiver(TupoActivity a) {
		 outer=a;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action=intent.getAction();
		if (action.equals("tab.changed")) {
			int total=intent.getExtras().getInt("msg_count");
			outer.updateUnreadBadge(total);
		} else if (action.equals("new.version")){
			AppUpdater updateDialog=new AppUpdater(outer);
			updateDialog.showUpdateDialog();
		} else if (action.equals("tribe.new.msg")) {
			View tabItem=outer.tabWidget.getChildAt(outer.tribeTabIndex);
			// INVISIBLE hides the tip but keeps its space in the tab layout.
			tabItem.findViewById(R.id.unread_tip).setVisibility(View.VISIBLE);
		} else if (action.equals("tribe.msg.none")) {
			View tabItem=outer.tabWidget.getChildAt(outer.tribeTabIndex);
			tabItem.findViewById(R.id.unread_tip).setVisibility(View.INVISIBLE);
		}
	}

}
