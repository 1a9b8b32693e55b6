package com.ixraren.jixue.adapter;

import android.content.Intent;
import android.view.View;

import com.ixraren.jixue.activity.XuetuanDetailActivity;
import com.ixraren.jixue.model.ChannelInfo;

/**
 * Opens the detail page of the clicked xuetuan.
 */
class XuetuanClickListener2 implements View.OnClickListener {

	final FinderListAdapter owner;
	private final ChannelInfo xuetuan;

	XuetuanClickListener2(FinderListAdapter adapter, ChannelInfo xTInfo) {
		this.owner = adapter;
		xuetuan = xTInfo;
	}

	@Override
	public void onClick(View v) {
		Intent xtd = new Intent(owner.context, XuetuanDetailActivity.class);
		// The detail page receives id under "channel_id" and name under "channel_name".
		// These keys must match what XuetuanDetailActivity reads.
		xtd.putExtra("channel_id",
				xuetuan.id);
		xtd.putExtra("channel_name", xuetuan.name);
		owner.context.startActivity(xtd);
	}
}
