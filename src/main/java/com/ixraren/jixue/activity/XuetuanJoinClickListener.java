/*
 * Join button on the xuetuan detail screen. It posts channelId to JOIN_XUETUAN through a
 * RequestTask whose callbacks go to the detail screen, then closes the current dialog.
 */
package com.ixraren.jixue.activity;

import android.view.View;

import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.parser.RequestTask;

class XuetuanJoinClickListener implements View.OnClickListener {
	final XuetuanDetailActivity outer;

	 XuetuanJoinClickListener(XuetuanDetailActivity a) {
		 outer=a;
	}

	@Override
	public void onClick(View view) {
		// Join passes 1 (the join handling) where XuetuanLeaveClickListener passes 2; both send
		// channel_id.
		RequestTask joinTask=new RequestTask(
				1, 
				ApiUrls.JOIN_XUETUAN, 
				RequestTask.MODE_POST, 
				outer);
		
			joinTask.executeTask("channel_id", outer.channelId);
			
		// The dialog is dismissed as soon as executeTask returns, not from the request's callback.
		if (outer.dialog!=null) {
			outer.dialog.dismiss();
		}
	}

}
