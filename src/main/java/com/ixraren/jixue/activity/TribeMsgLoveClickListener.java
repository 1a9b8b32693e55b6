/*
 * Toggles the like on one post row. It sends the star or unstar request, then at once flips the
 * cached ArchivePost and updates the row's icon and count, without waiting for the response.
 */
package com.ixraren.jixue.activity;

import com.ixraren.xuetuan.R;

import android.view.View;
import android.widget.ImageView;

import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.model.ArchivePost;
import com.ixraren.jixue.parser.RequestTask;
import com.ixraren.jixue.widget.self.CommonTextView;

class TribeMsgLoveClickListener implements View.OnClickListener {

    private final ArchivePost item;
    final TribeMsgTieziAdapter adapter;
    private final ImageView icon;
    private final CommonTextView countView;

    TribeMsgLoveClickListener(TribeMsgTieziAdapter adapter, ArchivePost item, ImageView icon,
            CommonTextView countView) {
        this.adapter = adapter;
        this.item = item;
        this.icon = icon;
        this.countView = countView;
    }

    @Override
    public void onClick(View v) {
        // The method is chosen from the state before the flip, so an unliked post sends "star".
        new RequestTask(25, ApiUrls.TRIBE_TIEZI_URL, RequestTask.MODE_POST, this.adapter.activity, 0).executeTask("id",
                this.item.tieziId, "method", this.item.loved ? "unstar" : "star");
        this.item.loved = !this.item.loved;
        // Example: loved false with loveCount 4 becomes loved true with 5. Unliking a count of 1
        // gives 0, which is shown as empty text.
        this.item.loveCount += this.item.loved ? 1 : -1;
        this.icon.setImageResource(this.item.loved ? R.drawable.love_yes
                : R.drawable.love_no);
        this.countView.setText((this.item.loveCount > 0) ? this.item.loveCount + "" : "");
    }

}
