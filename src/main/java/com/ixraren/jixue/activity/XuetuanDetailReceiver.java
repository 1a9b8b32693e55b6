/*
 * Reacts to broadcasts about a xuetuan. Timetable and notice changes call fetchDetail(2).
 * "xuetuan.detail.changed" may switch channelId, then posts message 0 so the screen's handler
 * reloads the detail.
 */
package com.ixraren.jixue.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

class XuetuanDetailReceiver extends BroadcastReceiver {
	  final XuetuanDetailActivity outer;

	XuetuanDetailReceiver(XuetuanDetailActivity a){
		outer=a;
	}

@Override
public void onReceive(Context context, Intent intent) {
	String action=intent.getAction();
	//学团课表变更
	if (action.equals("timetable.changed")) {
		outer.fetchDetail(2);
	} else if (action.equals("notices.changed")) {
		//发布学团通知后，重新拉取数据
		outer.fetchDetail(2);
	} else if ("xuetuan.detail.changed".equals(action)) {
		String channelId=intent.getStringExtra("channel_id");
		// An empty or missing "channel_id" keeps the current channel, so the reload is for the
		// same one.
		if (!TextUtils.isEmpty(channelId)) {
			outer.channelId=channelId;
		}
		outer.handler.sendEmptyMessage(0);
	}
}

}
