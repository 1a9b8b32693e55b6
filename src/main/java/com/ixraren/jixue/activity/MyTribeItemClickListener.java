package com.ixraren.jixue.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ixraren.jixue.dialog.TrackEvents;

class MyTribeItemClickListener implements AdapterView.OnItemClickListener {
    MyTribeItemClickListener(TabHostTribeActivity.TribePagerAdapter tribePagerAdapter) {
        this.adapter = tribePagerAdapter;
    }
    final TabHostTribeActivity.TribePagerAdapter adapter;
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        TrackEvents.track(adapter.activity, "tribehome_click_mytribe");
        Intent intent = new Intent(adapter.activity, TribeDetailsActivity.class);
        intent.putExtra("tribe_id", adapter.activity.myClans.get(pos).tribeId);
        adapter.activity.startActivityForResult(intent, 30);
    }
}
