/*
 * Turns a tap in the web screen's platform grid into a platform from shareItems. The flag fixed at
 * construction decides whether it shares to that platform or logs in to it through ShareUtils.
 */
package com.ixraren.jixue.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ixraren.jixue.dialog.ShareUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

class ShareTargetClickListener implements AdapterView.OnItemClickListener {
	final WapActivity outer;
	private final boolean isAdd;

	 ShareTargetClickListener(WapActivity a, boolean isAddDialog) {
		 outer=a;
		isAdd=isAddDialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	
		// The position indexes shareItems directly, so the list must be in the same order as the
		// grid's items.
		SHARE_MEDIA platform=outer.shareItems.get(position);
		//分享和登录
		if(isAdd){
			ShareUtils.shareToPlatform(outer, outer.shareService, platform);
		}else{
			ShareUtils.loginToPlatform(outer, outer.shareService,platform);
		}
	}

}
