/*
 * Starts the camera intent from IntentFactory with request code 10 for the detail activity's
 * result callback, then dismisses the activity's dialog when one is set.
 */
package com.ixraren.jixue.activity;

import android.view.View;

import com.ixraren.jixue.dialog.IntentFactory;

class TieziCameraClickListener implements View.OnClickListener {

    final TieziDetailActivity activity;

    TieziCameraClickListener(TieziDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.startActivityForResult(IntentFactory.createCameraIntent(), 10);
        if (this.activity.dialog != null) {
            this.activity.dialog.dismiss();
        }
    }

}
