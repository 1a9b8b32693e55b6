/*
 * Closes the activity's shared dialog when clicked and does nothing if none is set; unlike the
 * delete confirm listener, it leaves offsetId as it was.
 */
package com.ixraren.jixue.activity;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

    DismissClickListener(TabHostTribeActivity tabHostTribeActivity) {
        this.activity = tabHostTribeActivity;
    }

    final TabHostTribeActivity activity;

    @Override
    public void onClick(View view) {
        if (activity.dialog != null) {
            activity.dialog.dismiss();
        }
    }
}
