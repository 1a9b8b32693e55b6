/*
 * Menu item on the xuetuan detail screen that calls quitXuetuan, then dismisses the menu popup if
 * it exists.
 */
package com.ixraren.jixue.activity;

import android.view.View;

class XuetuanDetailCloseListener implements View.OnClickListener {
	final XuetuanDetailActivity outer;

	 XuetuanDetailCloseListener(XuetuanDetailActivity a) {
		 outer=a;
	}

	@Override
	public void onClick(View view) {
		outer.quitXuetuan();
		if (outer.menuPopup!=null) {
			outer.menuPopup.dismiss();
		}
	}

}
