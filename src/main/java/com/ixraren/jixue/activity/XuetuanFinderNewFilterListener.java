/*
 * Sets filterKey to "new", restarts at page 0, closes the screening menu and reloads with
 * requestList(2, 2), as the day and week choices do.
 */
package com.ixraren.jixue.activity;

import android.view.View;

class XuetuanFinderNewFilterListener implements View.OnClickListener {
	final XuetuanFinderActivity outer;

	 XuetuanFinderNewFilterListener(XuetuanFinderActivity a){
		 outer=a;
	}

	@Override
	public void onClick(View v) {
		outer.filterKey="new";
		outer.page=0;		
		outer.screeningMenu.dismiss();
		outer.requestList(2, 2);
	}

}
