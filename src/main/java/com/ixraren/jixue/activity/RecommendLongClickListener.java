/*
 * A long press opens the server selection dialog wired to the activity's serverChooseListener;
 * returning true consumes the press, so no normal click follows.
 */
package com.ixraren.jixue.activity;

import android.view.View;

import com.ixraren.jixue.dialog.DialogHelper;

class RecommendLongClickListener implements View.OnLongClickListener {

	RecommendLongClickListener(TabHostRecommendActivity recommendActivity) {
		this.activity = recommendActivity;
	}

	final TabHostRecommendActivity activity;

	@Override
	public boolean onLongClick(View v) {
		DialogHelper.showServerSelectDialog(activity, activity.serverChooseListener);
		return true;
	}

}
