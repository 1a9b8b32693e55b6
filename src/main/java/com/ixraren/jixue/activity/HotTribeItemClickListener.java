/*
 * Opens the tapped hot tribe: logs a click event, then starts TribeDetailsActivity with that
 * entry's id as "tribe_id" and request code 30, so the result comes back to the activity.
 */
package com.ixraren.jixue.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ixraren.jixue.dialog.TrackEvents;

class HotTribeItemClickListener implements AdapterView.OnItemClickListener {
    HotTribeItemClickListener(TabHostTribeActivity tabHostTribeActivity) {
        this.activity = tabHostTribeActivity;
    }
    final TabHostTribeActivity activity;
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        TrackEvents.logClickEvent(activity, "tribehome_click_hottribe");
        Intent intent = new Intent(activity, TribeDetailsActivity.class);
        // pos indexes hotClans directly, so the rows shown must match hotClans entry for entry.
        intent.putExtra("tribe_id", activity.hotClans.get(pos).id);
        activity.startActivityForResult(intent, 30);
    }
}
