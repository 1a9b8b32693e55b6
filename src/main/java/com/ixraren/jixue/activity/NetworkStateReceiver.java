/*
 * Turns two broadcasts into onNetStateChanged calls. The system connectivity action takes
 * availability from the active network info, where null counts as unavailable. The custom
 * "net.state.changed" action reads a boolean extra instead, and every other action is ignored.
 */
package com.ixraren.jixue.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class NetworkStateReceiver extends BroadcastReceiver {
    final BaseActivity activity;

    NetworkStateReceiver(final BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * 监听网络连接状态改动事件
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        NetworkInfo currentInfo = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            boolean isNetworkAvailable = (currentInfo != null && currentInfo.isAvailable());
            activity.onNetStateChanged(isNetworkAvailable);
        } else if (action.equals("net.state.changed")) {
            // A broadcast without the isNetAvailable extra is treated as network available.
            boolean isAvailable = intent.getBooleanExtra("isNetAvailable", true);
            activity.onNetStateChanged(isAvailable);
        }
    }
}
