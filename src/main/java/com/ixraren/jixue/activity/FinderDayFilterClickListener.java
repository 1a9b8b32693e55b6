/*
 * Day filter option: sets filter to "day", rewinds page to 0 and closes the popup before
 * requestMore(2, 2), so the reload starts from the first page.
 */
package com.ixraren.jixue.activity;

import android.view.View;

class FinderDayFilterClickListener implements View.OnClickListener {
    final XuetuanFinderSecondActivity activity;

    FinderDayFilterClickListener(final XuetuanFinderSecondActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.filter = "day";
        activity.page = 0;
        activity.screeningPopup.dismiss();
        activity.requestMore(2, 2);
    }
}
