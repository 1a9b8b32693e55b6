/*
 * Broadcast receiver for two app actions. "state.changed" reloads data through initData and
 * "close.all.activity" calls releaseResources; any other action, null included, does nothing.
 */
package com.ixraren.jixue.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class StateChangeReceiver extends BroadcastReceiver {
    final BaseActivity activity;

    StateChangeReceiver(final BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("state.changed".equals(action)) {
            activity.initData();
        } else if ("close.all.activity".equals(action)) {
            activity.releaseResources();
        }
    }
}
