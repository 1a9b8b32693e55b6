/*
 * Sets filterKey to "day", restarts at page 0, closes the screening menu and reloads with
 * requestList(2, 2), as the week and new choices do.
 */
package com.ixraren.jixue.activity;

import android.view.View;

class XuetuanFinderDayFilterListener implements View.OnClickListener {
final XuetuanFinderActivity outer;

 XuetuanFinderDayFilterListener(XuetuanFinderActivity a) {
	 outer=a;
}

@Override
public void onClick(View v) {
	outer.filterKey="day";
	outer.page=0;
	outer.screeningMenu.dismiss();
	outer.requestList(2, 2);
}

}
