/*
 * Opens the post detail screen for a tapped row of the tribe message list, passing that post's
 * tieziId as "tiezi_id".
 */
package com.ixraren.jixue.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ixraren.jixue.model.ArchivePost;

class TribeMsgItemClickListener2 implements AdapterView.OnItemClickListener {
	final TribeMsgActivity.TribeMsgPagerAdapter outer;

	 TribeMsgItemClickListener2(TribeMsgActivity.TribeMsgPagerAdapter adapter) {
		 outer=adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	
		Intent intent=new Intent(outer.activity, TieziDetailActivity.class);
		// The position is shifted by one, so position 0 maps to no item; for example, position 3
		// reads tieziItems index 2.
		intent.putExtra("tiezi_id", ((ArchivePost) outer.activity.tieziItems.get(position-1)).tieziId);
		outer.activity.startActivity( intent);
	}

}
