/*
 * Click handler that XuetuanFinderAdapter attaches to each channel row; it starts the detail
 * screen from the adapter's context.
 */
package com.ixraren.jixue.adapter;

import android.content.Intent;
import android.view.View;

import com.ixraren.jixue.activity.XuetuanDetailActivity;
import com.ixraren.jixue.model.ChannelInfo;

/**
 * Opens XuetuanDetailActivity for one channel; the "channel_id" extra carries channel.id
 * and "channel_name" carries the name.
 */
class XuetuanDetailClickListener implements View.OnClickListener {
    /**
     * Kept only to reach the context that starts the activity.
     */
    final XuetuanFinderAdapter adapter;
    private final ChannelInfo channel;

    XuetuanDetailClickListener(XuetuanFinderAdapter adapter, ChannelInfo channel) {
        this.adapter = adapter;
        this.channel = channel;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(adapter.context, XuetuanDetailActivity.class);
        intent.putExtra("channel_id", channel.id);
        intent.putExtra("channel_name", channel.name);
        adapter.context.startActivity(intent);
    }
}
