/*
 * Closes the tab screen's current dialog when clicked; a null dialog is left alone.
 */
package com.ixraren.jixue.activity;

import android.view.View;

class PopupDismissListener implements View.OnClickListener {
	final TupoActivity outer;

	 PopupDismissListener(TupoActivity a) {
		 outer=a;
	}

	@Override
	public void onClick(View v) {
		if(outer.dialog!=null){
			outer.dialog.dismiss();
		}			
	}

}
