/*
 * Clear-filter option of the screening popup. It sets filter to null, restarts at page 0, closes
 * the popup and reloads with requestMore(2, 2).
 */
package com.ixraren.jixue.activity;

import android.view.View;

class FinderClearFilterClickListener implements View.OnClickListener {
    final XuetuanFinderSecondActivity activity;

    FinderClearFilterClickListener(final XuetuanFinderSecondActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.filter = null;
        activity.page = 0;
        activity.screeningPopup.dismiss();
        activity.requestMore(2, 2);
    }
}
