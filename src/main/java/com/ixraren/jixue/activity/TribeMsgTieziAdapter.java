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

/**
 * Reads activity.tieziItems on every call, and the position doubles as the item id.
 */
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
        if (convertView == null) {
            convertView = View
                    .inflate(this.activity, R.layout.item_tribe_msg_tiezi, null);
            // Holder names do not follow the view ids: title holds the day, time the comment
            // count, content the love count, viewCount the post title, and avatarImage the delete
            // view.
            holder = this.activity.new TieziViewHolder();
            holder.title = (CommonTextView) convertView.findViewById(R.id.day_tiezi);
            holder.subtitle = (CommonTextView) convertView
                    .findViewById(R.id.month_tiezi);
            holder.author = (CommonTextView) convertView.findViewById(R.id.time_tiezi);
            holder.time = (CommonTextView) convertView.findViewById(R.id.comment_num);
            holder.content = (CommonTextView) convertView
                    .findViewById(R.id.love_num);
            holder.replyCount = (CommonTextView) convertView
                    .findViewById(R.id.pic_nums);
            holder.viewCount = (CommonTextView) convertView
                    .findViewById(R.id.tiezi_title);
            holder.tag = (CommonTextView) convertView.findViewById(R.id.tiezi_intro);
            holder.status = (CommonTextView) convertView.findViewById(R.id.tribe_name);
            holder.avatarImage = (ImageView) convertView.findViewById(R.id.delete);
            holder.icon = (ImageView) convertView.findViewById(R.id.topic_pic);
            holder.badge = (ImageView) convertView.findViewById(R.id.iv_love);
            holder.root = (RelativeLayout) convertView.findViewById(R.id.pic);
            holder.container = (LinearLayout) convertView
                    .findViewById(R.id.tiezi_in_tribe);
            convertView.setTag(holder);
        } else {
            holder = (TribeMsgActivity.TieziViewHolder) convertView.getTag();
        }

        // Today shows "今天" and hides the month. Other days show the day number and the month text.
        if (post.isToday) {// 今天
            holder.subtitle.setVisibility(View.GONE);
            holder.title.setText("今天");
        } else {
            holder.subtitle.setVisibility(View.VISIBLE);
            holder.subtitle.setText(post.month);
            holder.title.setText(post.day + "");
        }
        holder.author.setText(post.utime);
        // New listeners are bound on every call, so a recycled row never acts on the post it
        // showed before.
        holder.avatarImage.setOnClickListener(new TribeMsgDeleteClickListener(this, post));
        // A zero count shows as empty text rather than "0". The same applies to love and picture
        // counts.
        holder.time.setText((post.commentCount > 0) ? post.commentCount + "" : "");
        holder.time.setOnClickListener(new TribeMsgCommentClickListener(this, post));
        holder.content.setText((post.loveCount > 0) ? post.loveCount + "" : "");
        holder.badge.setImageResource(post.loved ? R.drawable.love_yes
                : R.drawable.love_no);
        // The love listener gets the badge and count views, so it can update them in place without
        // a list redraw.
        holder.badge.setOnClickListener(new TribeMsgLoveClickListener(this, post, holder.badge,
                holder.content));

        // The picture block is shown only when picUrl is non-empty. A picCount of 0 leaves its
        // label blank.
        if (!TextUtils.isEmpty(post.picUrl)) {// 帖子有配图
            holder.root.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(post.picUrl, holder.icon);
            holder.replyCount.setText((post.picCount > 0) ? post.picCount + "" : "");
        } else {
            holder.root.setVisibility(View.GONE);
        }
        holder.viewCount.setText(post.title);
        holder.tag.setText(post.summary);
        holder.status.setText(post.tribeName);
        // Tapping this area opens the post's tribe, not the post itself.
        holder.container.setOnClickListener(new TribeMsgTribeClickListener(this, post));

        return convertView;
    }

}
