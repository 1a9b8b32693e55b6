/*
 * The "all" choice of the screening menu. It clears filterKey, resets page to 0, closes the menu
 * and calls requestList(0, 2); the other filter choices pass 2 first.
 */
package com.ixraren.jixue.activity;

import android.view.View;

class XuetuanFinderAllFilterListener implements View.OnClickListener {
final XuetuanFinderActivity outer;

 XuetuanFinderAllFilterListener(XuetuanFinderActivity a) {
	 outer=a;
}

@Override
public void onClick(View v) {
	outer.filterKey=null;
	outer.page=0;
	outer.screeningMenu.dismiss();
	outer.requestList(0, 2);
}

}
