/*
 * Week filter option: sets filter to "week", rewinds page to 0 and closes the popup before
 * requestMore(2, 2), so results load from the first page.
 */
package com.ixraren.jixue.activity;

import android.view.View;

class FinderWeekFilterClickListener implements View.OnClickListener {
    final XuetuanFinderSecondActivity activity;

    FinderWeekFilterClickListener(final XuetuanFinderSecondActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.filter = "week";
        activity.page = 0;
        activity.screeningPopup.dismiss();
        activity.requestMore(2, 2);
    }
}
