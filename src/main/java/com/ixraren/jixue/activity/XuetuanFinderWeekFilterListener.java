/*
 * Sets filterKey to "week", restarts at page 0, closes the screening menu and reloads with
 * requestList(2, 2), as the day and new choices do.
 */
package com.ixraren.jixue.activity;

import android.view.View;

class XuetuanFinderWeekFilterListener implements View.OnClickListener {
final XuetuanFinderActivity outer;

 XuetuanFinderWeekFilterListener(XuetuanFinderActivity a) {
	 outer=a;
}

@Override
public void onClick(View v) {
	outer.filterKey="week";
	outer.page=0;
	outer.screeningMenu.dismiss();
	outer.requestList(2, 2);
}

}
