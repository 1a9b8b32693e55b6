package com.ixraren.jixue.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Ignores the intent's contents; any broadcast it gets triggers a full reload through handler code
 * 14.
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
