/*
 * Broadcast receiver that refreshes the chat input's emotion selector when the action
 * "emotion.add" arrives; any other action is ignored.
 */
package com.ixraren.jixue.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class EmotionAddReceiver extends BroadcastReceiver {
    final ChatBaseActivity activity;

    EmotionAddReceiver(final ChatBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("emotion.add")) {
            activity.inputView.refreshEmotionSelector();
        }
    }
}
