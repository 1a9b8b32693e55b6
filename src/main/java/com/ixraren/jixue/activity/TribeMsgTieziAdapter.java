/*
 * Binds the activity's tieziItems to post rows, reading the list on each call. Each row is
 * inflated once from item_tribe_msg_tiezi and keeps a TieziViewHolder as its tag. Every bind fills
 * in the date, time, counts, like state, picture, title, summary and tribe name. It also attaches
 * new delete, comment, love and tribe listeners that capture the current ArchivePost, so a
 * recycled row acts on the post it now shows.
 */
package com.ixraren.jixue.activity;

import com.ixraren.xuetuan.R;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixraren.jixue.image.ImageLoader;
import com.ixraren.jixue.model.ArchivePost;
import com.ixraren.jixue.widget.self.CommonTextView;

class TribeMsgTieziAdapter extends BaseAdapter {

    final TribeMsgActivity activity;

    TribeMsgTieziAdapter(TribeMsgActivity activity) {
        this.activity = activity;
    }

    public ArchivePost getTieziItem(int position) {
        return this.activity.tieziItems.get(position);
    }

    public int getCount() {
        return this.activity.tieziItems.size();
    }

    public Object getItem(int position) {
        return getTieziItem(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        TribeMsgActivity.TieziViewHolder holder;
        ArchivePost post = getTieziItem(position);
        // With no recycled row, the layout is inflated and every view is looked up once, then
        // cached in the holder.
        if (convertView == null) {
            convertView = View
                    .inflate(this.activity, R.layout.item_tribe_msg_tiezi, null);
            holder = this.activity.new TieziViewHolder();
            holder.dayText = (CommonTextView) convertView.findViewById(R.id.day_tiezi);
            holder.monthText = (CommonTextView) convertView
                    .findViewById(R.id.month_tiezi);
            holder.timeText = (CommonTextView) convertView.findViewById(R.id.time_tiezi);
            holder.commentCount = (CommonTextView) convertView.findViewById(R.id.comment_num);
            holder.loveCount = (CommonTextView) convertView
                    .findViewById(R.id.love_num);
            holder.picCount = (CommonTextView) convertView
                    .findViewById(R.id.pic_nums);
            holder.titleText = (CommonTextView) convertView
                    .findViewById(R.id.tiezi_title);
            holder.summaryText = (CommonTextView) convertView.findViewById(R.id.tiezi_intro);
            holder.tribeNameText = (CommonTextView) convertView.findViewById(R.id.tribe_name);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.delete);
            holder.picture = (ImageView) convertView.findViewById(R.id.topic_pic);
            holder.loveIcon = (ImageView) convertView.findViewById(R.id.iv_love);
            holder.picLayout = (RelativeLayout) convertView.findViewById(R.id.pic);
            holder.tribeLayout = (LinearLayout) convertView
                    .findViewById(R.id.tiezi_in_tribe);
            convertView.setTag(holder);
        } else {
            holder = (TribeMsgActivity.TieziViewHolder) convertView.getTag();
        }

        // A post from today shows only a day label and hides the month. Other posts show the month
        // and the numeric day, and monthText is made visible again because a recycled row may have
        // hidden it.
        if (post.isToday) {// 今天
            holder.monthText.setVisibility(View.GONE);
            holder.dayText.setText("今天");
        } else {
            holder.monthText.setVisibility(View.VISIBLE);
            holder.monthText.setText(post.month);
            holder.dayText.setText(post.day + "");
        }
        holder.timeText.setText(post.utime);
        holder.deleteButton.setOnClickListener(new TribeMsgDeleteClickListener(this, post));
        // Zero or negative counts show as empty text, so 0 comments shows nothing and 3 shows "3".
        holder.commentCount.setText((post.commentCount > 0) ? post.commentCount + "" : "");
        holder.commentCount.setOnClickListener(new TribeMsgCommentClickListener(this, post));
        holder.loveCount.setText((post.loveCount > 0) ? post.loveCount + "" : "");
        holder.loveIcon.setImageResource(post.loved ? R.drawable.love_yes
                : R.drawable.love_no);
        // The love listener gets the icon and count views so that it can update them in place
        // after a tap.
        holder.loveIcon.setOnClickListener(new TribeMsgLoveClickListener(this, post, holder.loveIcon,
                holder.loveCount));

        // A non-empty picture URL shows the preview, and its picCount follows the same
        // empty-when-zero rule.
        if (!TextUtils.isEmpty(post.picUrl)) {// 帖子有配图
            holder.picLayout.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(post.picUrl, holder.picture);
            holder.picCount.setText((post.picCount > 0) ? post.picCount + "" : "");
        } else {
            holder.picLayout.setVisibility(View.GONE);
        }
        holder.titleText.setText(post.title);
        holder.summaryText.setText(post.summary);
        holder.tribeNameText.setText(post.tribeName);
        // Tapping the tribe area opens the tribe of the post in this row.
        holder.tribeLayout.setOnClickListener(new TribeMsgTribeClickListener(this, post));

        return convertView;
    }

}
