/*
 * Flips the adapter's showAll flag from the arrow row and rebuilds every row from the current
 * tribe, which switches the xuetuan section between three entries and all of them.
 */
package com.ixraren.jixue.adapter;

import android.view.View;

class ShowAllToggleListener implements View.OnClickListener {
    final TribeDetailAdapter adapter;

    ShowAllToggleListener(TribeDetailAdapter tribeDetailAdapter) {
        super();
        this.adapter = tribeDetailAdapter;
    }

    @Override
    public void onClick(View v) {
        // The flag's old value is used, so the arrow is left selected right after switching to the
        // full list.
        v.setSelected(adapter.showAll);
        adapter.showAll = !adapter.showAll;
        adapter.setTribeDetail(adapter.tribe);
    }
}
