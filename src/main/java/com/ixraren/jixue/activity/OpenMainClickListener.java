/*
 * Start button handler that opens TupoActivity and finishes the splash activity, so Back does not
 * return to the guide.
 */
package com.ixraren.jixue.activity;

import android.content.Intent;
import android.view.View;

class OpenMainClickListener implements View.OnClickListener {
    final BaseSplashActivity splashActivity;

    OpenMainClickListener(BaseSplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void onClick(View v) {
        splashActivity.startActivity(new Intent(splashActivity, TupoActivity.class));
        splashActivity.finish();
    }
}
