package com.ixraren.jixue.adapter;

import android.content.Intent;
import android.view.View;

import com.ixraren.jixue.activity.XuetuanDetailActivity;
import com.ixraren.jixue.dialog.TrackEvents;
import com.ixraren.jixue.model.ChannelInfo;

/**
 * Opens the class detail screen without a login check, passing the class id as channel_id and the
 * class name as channel_name.
 */
class XuetuanClickListener implements View.OnClickListener {
    final TribeDetailAdapter adapter;
    private final ChannelInfo xuetuan;

    XuetuanClickListener(TribeDetailAdapter tribeDetailAdapter, ChannelInfo xuetuan) {
        super();
        this.adapter = tribeDetailAdapter;
        this.xuetuan = xuetuan;
    }

    @Override
    public void onClick(View v) {
        TrackEvents.logClickEvent(adapter.context, "tribe_click_xuetuan");
        Intent intent = new Intent(adapter.context, XuetuanDetailActivity.class);
        intent.putExtra("channel_id", xuetuan.id);
        intent.putExtra("channel_name", xuetuan.name);
        adapter.context.startActivity(intent);
    }

}
