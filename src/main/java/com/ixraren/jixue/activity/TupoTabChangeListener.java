/*
 * On each tab switch, repaints every tab icon: the selected one from tabSelectedIconIds and the
 * rest from tabIconIds. It then logs a click event naming the newly selected tab. Both icon arrays
 * are indexed by tab position, so each needs at least as many entries as the tab widget has
 * children.
 */
package com.ixraren.jixue.activity;

import com.ixraren.xuetuan.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

import com.ixraren.jixue.dialog.TrackEvents;

class TupoTabChangeListener implements TabHost.OnTabChangeListener {
	final TupoActivity outer;

	 TupoTabChangeListener(TupoActivity a) {
		 outer=a;
	}

	@Override
	public void onTabChanged(String tabId) {
		for (int i=0; i<outer.tabWidget.getChildCount(); i++) {
			View tabView=outer.tabWidget.getChildAt(i);
			// The same value on every pass; the switch below fires only on the pass where i equals
			// it, so one event is logged per change.
			int current=outer.tabHost.getCurrentTab();
			
			if (current==i) {
				((ImageView)tabView.findViewById(R.id.image)).setImageResource(outer.tabSelectedIconIds[i]);
			} else {
				((ImageView)tabView.findViewById(R.id.image)).setImageResource(outer.tabIconIds[i]);
			}
			
			// Positions 0 to 4 each map to an event name; any other selected position logs
			// nothing.
			if (current==i) switch (current) {
				case 0:	
					TrackEvents.logClickEvent(outer, "tab_click_home");
					break;
				case 1:
					TrackEvents.logClickEvent(outer, "tab_click_tribe");
					break;
				case 2:
					TrackEvents.logClickEvent(outer, "tab_click_xuetuan");
					break;
				case 3:
					TrackEvents.logClickEvent(outer, "tab_click_find");
					break;
				case 4:
					TrackEvents.logClickEvent(outer, "tab_click_me");
					break;
			}
		}
		
	}

}
