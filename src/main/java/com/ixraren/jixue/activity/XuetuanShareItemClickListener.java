/*
 * Handles a tap in the detail screen's share grid, where each item is a drawable resource id and
 * that id picks the target. The xuetuan icon opens TabHostContactActivity for a result with
 * request code 51, passing action 5 and the xuetuan's name, id, photo and description. Any icon
 * other than the link icon shares through ShareUtils to the platform ShareIconAdapter.shareTargets
 * maps it to. The share dialog then closes in every case.
 */
package com.ixraren.jixue.activity;

import com.ixraren.xuetuan.R;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.ixraren.jixue.adapter.ShareIconAdapter;
import com.ixraren.jixue.dialog.ShareUtils;
import com.ixraren.jixue.dialog.TrackEvents;

class XuetuanShareItemClickListener implements AdapterView.OnItemClickListener {

	final XuetuanDetailActivity outer;

	 XuetuanShareItemClickListener(XuetuanDetailActivity a) {
		 outer=a;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	
		Adapter iconAdapter=(Adapter) parent.getAdapter();	
		// Each item is unboxed from an Integer, so the adapter must hold resource ids, not other
		// objects.
		int resId=(Integer) iconAdapter.getItem(position);
		if (resId==R.drawable.share_icon_xuetuan) {
			Intent intent=new Intent(outer, TabHostContactActivity.class);
			intent.putExtra("action", 5);
			TrackEvents.logClickEvent(outer, "xuetuan_click_share_toxuetuan");
			intent.putExtra("xuetuan_name", outer.channelName);
			intent.putExtra("xuetuan_id", outer.channelId);
			intent.putExtra("content_photo",outer.photoUrl);
			intent.putExtra("content_desc",outer.description);
			outer.startActivityForResult(intent, 51);
		} else if (resId!= R.drawable.share_icon_link) {
			TrackEvents.logClickEvent(outer, "xuetuan_click_share_toothers");
        	// An id missing from shareTargets passes null as the platform.
        	ShareUtils.shareToPlatform(outer, outer.shareService, ShareIconAdapter.shareTargets.get(resId));
		}
		
		//关闭分享框
		if (outer.shareDialog!=null) {
			outer.shareDialog.dismiss();
		}	
	}

}
