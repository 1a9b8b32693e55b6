package com.ixraren.jixue.adapter;

import android.view.View;

import com.ixraren.jixue.activity.BaseActivity;
import com.ixraren.jixue.dialog.LoginChecker;
import com.ixraren.jixue.dialog.TrackEvents;
import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.parser.RequestTask;

/**
 * Follows or unfollows the tribe based on tribe.following, using one URL with _method delete
 * for unfollow. The flag is not changed here, so the label updates only after a rebuild.
 */
class JoinQuitListener implements View.OnClickListener {
    final TribeDetailAdapter adapter;

    JoinQuitListener(TribeDetailAdapter tribeDetailAdapter) {
        super();
        this.adapter = tribeDetailAdapter;
    }

    @Override
    public void onClick(View v) {
        if (LoginChecker.checkLogin(adapter.context)) {
            if (!adapter.tribe.following) {
                TrackEvents.logClickEvent(adapter.context, "tribe_click_add");
                // Request code 101 marks a follow and 102 an unfollow, so the two responses can be
                // told apart.
                new RequestTask(101, ApiUrls.TRIBE_FOLLOW_URL, RequestTask.MODE_POST, (BaseActivity) adapter.context).executeTask(
                        "id", adapter.tribe.profile.id);
            } else {
                TrackEvents.logClickEvent(adapter.context, "tribe_click_quit");
                new RequestTask(102, ApiUrls.TRIBE_FOLLOW_URL, RequestTask.MODE_POST, (BaseActivity) adapter.context).executeTask(
                        "id", adapter.tribe.profile.id, "_method", "delete");
            }
        }
    }
}
