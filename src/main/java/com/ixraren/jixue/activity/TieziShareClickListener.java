/*
 * Whatever platform entry is tapped, opens TabHostContactActivity with action 2 and waits for a
 * result under code 51. It passes the post's photo, content, description, id and title from the
 * activity's share fields. The context, entity and post listener given to the callback are not
 * used.
 */
package com.ixraren.jixue.activity;

import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.controller.listener.SocializeListeners;

class TieziShareClickListener implements SocializeListeners.OnSnsPlatformClickListener {

    final TieziDetailActivity activity;

    TieziShareClickListener(TieziDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final Context context, final com.umeng.socialize.bean.SocializeEntity platform,
            final SocializeListeners.SnsPostListener postListener) {
        final Intent intent = new Intent(this.activity, TabHostContactActivity.class);
        intent.putExtra("action", 2);
        intent.putExtra("content_photo", this.activity.sharePhotoUrl);
        intent.putExtra("content_title", this.activity.shareContent);
        intent.putExtra("content_desc", this.activity.shareDesc);
        intent.putExtra("post_id", this.activity.sharePostId);
        intent.putExtra("tiezi_title", this.activity.shareTitle);
        this.activity.startActivityForResult(intent, 51);
    }

}
