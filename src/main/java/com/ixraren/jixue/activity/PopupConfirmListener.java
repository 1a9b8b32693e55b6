/*
 * Confirm button of a popup on the tab screen: closes the current dialog if there is one, then
 * shares the text given at construction.
 */
package com.ixraren.jixue.activity;

import android.view.View;

import com.ixraren.jixue.net.ForegroundState;

class PopupConfirmListener implements View.OnClickListener {
final TupoActivity outer;

private final String shareText;
	 PopupConfirmListener(TupoActivity a,String text) {
		 outer=a;
		 shareText=text;
	}

	@Override
	public void onClick(View v) {
		if(outer.dialog!=null){
			outer.dialog.dismiss();
		}
		ForegroundState.share(outer, shareText);
	}

}
