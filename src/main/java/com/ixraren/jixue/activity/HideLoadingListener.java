/*
 * Once the chat list's last item is visible the user has reached the newest messages, so the
 * new-message tip is hidden.
 */
package com.ixraren.jixue.activity;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class HideLoadingListener implements PullToRefreshBase.OnLastItemVisibleListener {
    final ChatBaseActivity activity;

    HideLoadingListener(final ChatBaseActivity chatBaseActivity) {
        this.activity = chatBaseActivity;
    }

    @Override
    public void onLastItemVisible() {
        activity.newMsgToast.setVisibility(View.GONE);
    }
}
