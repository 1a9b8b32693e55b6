/*
 * Routes a tap in the teacher share grid by the drawable id that the adapter holds at that
 * position. The in-app icon logs an event and opens TabHostContactActivity for a result, passing
 * the teacher's photo, name, subtitle and user id. The link icon only closes the dialog. Any other
 * icon logs an event and is looked up in ShareIconAdapter.shareTargets, and the result goes to
 * ShareUtils with the activity's share service. The activity's dialog is dismissed in every case.
 */
package com.ixraren.jixue.activity;

import com.ixraren.xuetuan.R;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.ixraren.jixue.adapter.ShareIconAdapter;
import com.ixraren.jixue.dialog.ShareUtils;
import com.ixraren.jixue.dialog.TrackEvents;

class TeacherShareClickListener implements AdapterView.OnItemClickListener {

    final TeacherDetailActivity activity;

    TeacherShareClickListener(TeacherDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view,
            final int position, final long id) {
        // The cast assumes the adapter's items are boxed drawable resource ids, and the branch is
        // picked by comparing them.
        final int image = (Integer) ((Adapter) parent.getAdapter()).getItem(position);
        if (image == R.drawable.share_icon_xuetuan) {
            TrackEvents.logClickEvent(this.activity, "teacher_click_share_toxuetuan");
            final Intent intent = new Intent(this.activity, TabHostContactActivity.class);
            intent.putExtra("action", 7);
            intent.putExtra("content_photo", this.activity.photoUrl);
            intent.putExtra("content_title", this.activity.teacherName);
            intent.putExtra("content_desc", this.activity.teacherSubtitle);
            intent.putExtra("user_id", this.activity.userId);
            this.activity.startActivityForResult(intent, 51);
        } else if (image != R.drawable.share_icon_link) {
            TrackEvents.logClickEvent(this.activity, "teacher_click_share_toothers");
            // The same image id is the key used to find the share target.
            ShareUtils.shareToPlatform(this.activity, this.activity.shareService,
                    ShareIconAdapter.shareTargets.get(image));
        }

        this.activity.dialog.dismiss();
    }

}
