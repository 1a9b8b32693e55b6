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
		// Join passes 2 as the first argument where XuetuanLeaveClickListener passes 1; both send
		// channel_id.
		RequestTask joinTask=new RequestTask(
				2, 
				ApiUrls.JOIN_XUETUAN, 
				2, 
				outer);
		
			joinTask.executeTask("channel_id", outer.channelId);
			
		// The dialog closes as soon as the request starts, not when its result arrives.
		if (outer.loadingDialog!=null) {
			outer.loadingDialog.dismiss();
		}
	}

}
