/*
 * Binds the activity's replyItems to reply rows, reading the list on every call so that handler
 * replacements and appends show after a notify. Each row inflates item_tribe_msg_reply once and
 * keeps its views in a ReplyViewHolder stored as the row's tag. Each bind fills in the avatar,
 * name and time, chooses text or a love icon by relatedType, and shows either a picture preview or
 * a title line for the related post.
 */
package com.ixraren.jixue.activity;

import com.ixraren.xuetuan.R;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixraren.jixue.dialog.EmotionText;
import com.ixraren.jixue.image.ImageLoader;
import com.ixraren.jixue.model.Message2;
import com.ixraren.jixue.widget.self.CommonTextView;

class TribeMsgReplyAdapter extends BaseAdapter {

    final TribeMsgActivity activity;

    TribeMsgReplyAdapter(TribeMsgActivity activity) {
        this.activity = activity;
    }

    /**
     * Indexes replyItems directly, so the position must be within the current list.
     */
    public Message2 getReplyItem(int position) {
        return this.activity.replyItems.get(position);
    }

    public int getCount() {
        // The count comes from the same live list, which keeps getView positions in range.
        return this.activity.replyItems.size();
    }

    public Object getItem(int position) {
        return getReplyItem(position);
    }

    public long getItemId(int position) {
        // Rows have no stable ids, so the position is used.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        TribeMsgActivity.ReplyViewHolder holder;
        final Message2 reply = getReplyItem(position);
        // A null convertView means there is no recycled row, so the views are looked up once and
        // cached; a recycled row takes its holder back from the tag.
        if (convertView == null) {
            convertView = View.inflate(this.activity, R.layout.item_tribe_msg_reply,
                    null);
            // ReplyViewHolder is an inner class, so it is created through the activity instance.
            holder = this.activity.new ReplyViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.user_photo);
            holder.userName = (CommonTextView) convertView.findViewById(R.id.user_name);
            holder.content = (CommonTextView) convertView
                    .findViewById(R.id.reply_content);
            holder.loveIcon = (ImageView) convertView.findViewById(R.id.iv_love);
            holder.time = (CommonTextView) convertView.findViewById(R.id.reply_time);
            holder.picLayout = (RelativeLayout) convertView.findViewById(R.id.pic);
            holder.picture = (ImageView) convertView.findViewById(R.id.topic_pic);
            holder.picCount = (CommonTextView) convertView.findViewById(R.id.pic_nums);
            holder.tieziTitle = (CommonTextView) convertView
                    .findViewById(R.id.tiezi_title);
            convertView.setTag(holder);
        } else {
            holder = (TribeMsgActivity.ReplyViewHolder) convertView.getTag();
        }

        ImageLoader.getInstance().displayImage(reply.avatar, holder.avatar);
        holder.userName.setText(reply.name);
        holder.time.setText(reply.ctime);

        // Types 0 and 1 show the text and hide the love icon; 2 and 3 do the reverse. Any other type
        // leaves both as the recycled row had them.
        switch (reply.relatedType) {
            case 0:
            case 1:
                holder.loveIcon.setVisibility(View.GONE);
                holder.content.setVisibility(View.VISIBLE);
                // Example: content "ok" with imageCount 2 becomes "ok[图片]", and with 0 it stays
                // "ok". EmotionText then renders the string into the view.
                final String content = reply.content + (reply.imageCount > 0 ? "[图片]" : "");
                EmotionText.setEmotionText(holder.content, content);
                break;
            case 2:
            case 3:
                holder.loveIcon.setVisibility(View.VISIBLE);
                holder.content.setVisibility(View.GONE);
                break;
        }

        // A tieziId of zero or below hides the preview and shows a fixed notice instead of the
        // title.
        if (reply.tieziId <= 0) {
            holder.picLayout.setVisibility(View.GONE);
            holder.tieziTitle.setVisibility(View.VISIBLE);
            holder.tieziTitle.setText("此贴不存在！");
        } else {
            // The preview needs both a positive picCount and a non-empty URL. For example,
            // picCount 3 shows "3图". Otherwise relatedContent is shown.
            if ((reply.picCount > 0) && (!TextUtils.isEmpty(reply.topicPicUrl))) {
                holder.picLayout.setVisibility(View.VISIBLE);
                holder.tieziTitle.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(reply.topicPicUrl, holder.picture);
                holder.picCount.setText(reply.picCount + "图");
            } else {
                holder.picLayout.setVisibility(View.GONE);
                holder.tieziTitle.setVisibility(View.VISIBLE);
                // Every branch here sets the visibility of both picLayout and tieziTitle, so a
                // recycled row never keeps an earlier row's state for them.
                holder.tieziTitle.setText(reply.relatedContent);
            }
        }

        return convertView;
    }

}
