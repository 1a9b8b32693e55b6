/*
 * Opens an image picker chosen by platform level, then closes the activity's dialog if one is set.
 */
package com.ixraren.jixue.activity;

import android.os.Build;
import android.view.View;

import com.ixraren.jixue.dialog.IntentFactory;

class TieziAlbumClickListener implements View.OnClickListener {

    final TieziDetailActivity activity;

    TieziAlbumClickListener(TieziDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // API 19 and above get the KitKat album intent under request code 16, and older releases
        // get the plain album intent under 14, so the activity's result handling sees either code.
        if (Build.VERSION.SDK_INT >= 19) {
            this.activity.startActivityForResult(IntentFactory.createAlbumIntentKitKat(), 16);
        } else {
            this.activity.startActivityForResult(IntentFactory.createAlbumIntent(), 14);
        }
        if (this.activity.dialog != null) {
            this.activity.dialog.dismiss();
        }
    }

}
