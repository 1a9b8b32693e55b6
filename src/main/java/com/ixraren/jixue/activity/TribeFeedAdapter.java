/*
 * Binds the activity's posts list to feed rows. Each row's views are looked up once and kept in a
 * holder on the view tag. Every getView call then refills text, images and visibility and attaches
 * fresh click listeners built with the current post, because a recycled row may show a different
 * post than before. Through this adapter's activity field, those listeners send delete, user,
 * detail, comment and like actions back to the activity.
 */
package com.ixraren.jixue.activity;

import com.ixraren.xuetuan.R;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixraren.jixue.model.Comment;
import com.ixraren.jixue.image.ImageLoader;
import com.ixraren.jixue.dialog.TouchAreaExpander;
import com.ixraren.jixue.widget.self.CommonTextView;

class TribeFeedAdapter extends BaseAdapter {

	TribeFeedAdapter(TabHostTribeActivity tabHostTribeActivity) {
		this.activity = tabHostTribeActivity;
	}

	final TabHostTribeActivity activity;

	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Comment feed = getEntry(position);
		View view = null;
		TabHostTribeActivity.ClanDetailHolder holder = null;

		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.item_clan_dongtai, null);
			holder = activity.new ClanDetailHolder();
			holder.userPhoto = (ImageView) convertView.findViewById(R.id.user_photo);
			holder.topicPic = (ImageView) convertView.findViewById(R.id.topic_pic);
			holder.loveIcon = (ImageView) convertView.findViewById(R.id.iv_love);
			holder.deleteIcon = (ImageView) convertView.findViewById(R.id.iv_delete);
			holder.userName = (CommonTextView) convertView.findViewById(R.id.user_name);
			holder.lastTime = (CommonTextView) convertView.findViewById(R.id.last_time);
			holder.picNums = (CommonTextView) convertView.findViewById(R.id.pic_nums);
			holder.clanTitle = (CommonTextView) convertView.findViewById(R.id.clan_title);
			holder.clanIntro = (CommonTextView) convertView.findViewById(R.id.clan_intro);
			holder.commentNum = (CommonTextView) convertView.findViewById(R.id.comment_num);
			holder.loveNum = (CommonTextView) convertView.findViewById(R.id.love_num);
			holder.introLayout = (RelativeLayout) convertView.findViewById(R.id.intros);
			holder.picLayout = (RelativeLayout) convertView.findViewById(R.id.pic);
			holder.loveLayout = (LinearLayout) convertView.findViewById(R.id.love);
			view = convertView;
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (TabHostTribeActivity.ClanDetailHolder) view.getTag();
		}

		// Only the author sees the delete icon: the session's numeric userId is turned into text
		// to match feed.userId, so 42 matches "42". The else branch hides the icon so a recycled
		// row cannot keep another post's icon.
		if (feed.userId.equals(TupoApplication.session.userId + "")) {
			holder.deleteIcon.setVisibility(View.VISIBLE);
			TouchAreaExpander.expandTouchArea(holder.deleteIcon);
			holder.deleteIcon.setOnClickListener(new DeletePostClickListener(this, feed));
		} else {
			holder.deleteIcon.setVisibility(View.GONE);
		}
		ImageLoader.getInstance().displayImage(feed.avatar, holder.userPhoto);

		holder.userPhoto.setOnClickListener(new UserDetailClickListener(this, feed));
		holder.userName.setText(feed.nickName);
		holder.lastTime.setText(feed.lastTime);
		// A post with no pictures hides the picture block; otherwise picUrl loads and the count
		// shows with a suffix, so 3 becomes "3图".
		if (feed.picCount <= 0) {
			holder.picLayout.setVisibility(View.GONE);
		} else {
			holder.picLayout.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(feed.picUrl, holder.topicPic);
			holder.picNums.setText(feed.picCount + "图");
		}
		holder.clanTitle.setText(feed.title);
		holder.clanIntro.setText(feed.intro);
		// Zero counts show as empty text rather than "0".
		holder.commentNum.setText(feed.commentCount == 0 ? "" : feed.commentCount + "");
		holder.loveNum.setText(feed.loveCount == 0 ? "" : feed.loveCount + "");
		// The icon follows feed.loved, which PostLoveClickListener flips on this same object, so a
		// rebind keeps the toggled state.
		holder.loveIcon.setImageResource(feed.loved ? R.drawable.love_yes : R.drawable.love_no);

		holder.introLayout.setOnClickListener(new PostDetailClickListener(this, feed));
		//点击评论
		TouchAreaExpander.expandTouchArea(holder.commentNum);
		holder.commentNum.setOnClickListener(new PostCommentClickListener(this, feed));
		//点击赞
		TouchAreaExpander.expandTouchArea(holder.loveLayout);
		holder.loveLayout.setOnClickListener(new PostLoveClickListener(this, feed, holder.loveIcon, holder.loveNum));

		return view;
	}

	/**
	 * Unlike the clan adapters, this has no range fallback, so position must lie within posts;
	 * getCount likewise needs posts to be non-null.
	 */
	public Comment getEntry(int position) {
		return activity.posts.get(position);
	}

	@Override
	public int getCount() {
		return activity.posts.size();
	}
}
