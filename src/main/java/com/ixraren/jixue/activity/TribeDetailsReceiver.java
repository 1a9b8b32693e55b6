package com.ixraren.jixue.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Ignores the intent's contents and sends handler code 14 for any broadcast it gets.
 */
class TribeDetailsReceiver extends BroadcastReceiver {

    final TribeDetailsActivity activity;

    TribeDetailsReceiver(TribeDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.activity.handler.sendEmptyMessage(14);
    }

}
