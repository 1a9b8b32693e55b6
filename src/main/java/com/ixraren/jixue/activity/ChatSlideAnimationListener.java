package com.ixraren.jixue.activity;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

/**
 * The notice bar has slid down: it is moved there for good, so it is tapped where it is shown.
 */
class ChatSlideAnimationListener implements Animation.AnimationListener {
	final ChatBaseActivity activity;

	ChatSlideAnimationListener(ChatBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.dropdownBar.clearAnimation();
		if (activity.dropdownBar.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) activity.dropdownBar.getLayoutParams();
			lp.topMargin = com.ixraren.jixue.dialog.LoginChecker.dpToPx(40);
			activity.dropdownBar.setLayoutParams(lp);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
