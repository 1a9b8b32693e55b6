/*
 * Reacts to tribe broadcasts by action: "tribe.msg.none" and "tribe.new.msg" clear or set the
 * selected state of rightButton, and every other action sends message 14 to the activity's handler
 * for a full reload.
 */
package com.ixraren.jixue.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class TribeStateReceiver extends BroadcastReceiver {
	TribeStateReceiver(TabHostTribeActivity tabHostTribeActivity) {
		this.activity = tabHostTribeActivity;
	}

	final TabHostTribeActivity activity;

	@Override
	public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
		if (action.equals("tribe.msg.none")) {
            activity.rightButton.setSelected(false);
        } else if(action.equals("tribe.new.msg")){
            activity.rightButton.setSelected(true);
        }else if (action.equals("state.changed")) {
            // "state.changed" also shows rightButton only while the session is logged in.
            activity.rightButton.setVisibility(TupoApplication.session.isLoggedIn() ? View.VISIBLE : View.GONE );
			activity.handler.sendEmptyMessage(14);
		}else
        {
            activity.handler.sendEmptyMessage(14);
        }
	}
}
