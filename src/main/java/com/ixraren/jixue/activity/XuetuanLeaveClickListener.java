/*
 * Leave button on the xuetuan detail screen. It posts channelId to LEAVE_XUETUAN through a
 * RequestTask whose callbacks go to the detail screen, then closes the current dialog.
 */
package com.ixraren.jixue.activity;

import android.view.View;

import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.parser.RequestTask;

class XuetuanLeaveClickListener implements View.OnClickListener {
	final XuetuanDetailActivity outer;

	 XuetuanLeaveClickListener(XuetuanDetailActivity a) {
		 outer=a;
	}

	@Override
	public void onClick(View view) {
		// Leave passes 2 (the leave handling) where XuetuanJoinClickListener passes 1; both send
		// channel_id.
		RequestTask leaveTask=new RequestTask(
				2, 
				ApiUrls.LEAVE_XUETUAN, 
				RequestTask.MODE_POST, 
				outer);
		
			leaveTask.executeTask("channel_id", outer.channelId);
			
		// The dialog is dismissed as soon as executeTask returns, not from the request's callback.
		if (outer.dialog!=null) {
			outer.dialog.dismiss();
		}
	}

}
