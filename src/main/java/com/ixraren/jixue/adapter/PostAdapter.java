/*
 * Supplies the list rows for one post's detail screen. setTopic flattens a PostDetail into a
 * content row, an optional hot-comments header with its comments, and an optional all-comments
 * header with its comments. getView picks a layout per row type and binds it through a lazily
 * filled ViewHolder kept in the view's tag. Images load asynchronously: loadImage records url to
 * ImageView, ImageLoadCallback posts the bitmap to PostHandler, and PostHandler calls resizeImage;
 * the click listeners in this package read and change shared fields such as topic, dialog,
 * pendingDeleteId and the selection state.
 */
package com.ixraren.jixue.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.dialog.EmotionText;
import com.ixraren.jixue.dialog.ImageGetterHolder;
import com.ixraren.jixue.dialog.LoginChecker;
import com.ixraren.jixue.dialog.TouchAreaExpander;
import com.ixraren.jixue.image.ImageLoader;
import com.ixraren.jixue.model.PostDetail;
import com.ixraren.jixue.model.Span;
import com.ixraren.xuetuan.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PostAdapter extends BaseAdapter {
	/**
	 * Row types are stored in Item.type and returned by getItemViewType; setTopic creates the
	 * first three.
	 */
	private static final int TYPE_CONTENT = 0, TYPE_COMMENT = 1, TYPE_HEADER = 2, TYPE_FOOTER = 3;
	/**
	 * Number of thumbnail slots, thumb1 to thumb8, that bindContentView fills.
	 */
	private static final int MAX_IMAGES = 8;
	/**
	 * Fallback width in dp for resizeImage when the view has not been measured yet.
	 */
	private static final int MAX_IMAGE_WIDTH = 314;
	private static final int DEFAULT_IMAGE_HEIGHT = 245;
	/**
	 * At or above this star count, the liker line shows the post's total instead of the number of
	 * listed likers.
	 */
	private static final int LIKE_THRESHOLD = 10;
	/**
	 * Selection state that ClearSelectionClickListener clears on any row tap.
	 */
	PopupWindow popupWindow;
	View selectedView;
	Context context;
	/**
	 * Built when the adapter is constructed, so bitmaps are applied on the thread whose Looper was
	 * current at that time.
	 */
	Handler handler = new PostHandler(this);
	/**
	 * Caller's listener, set on each comment's reply-count view, whose tag holds the "id&floor"
	 * text.
	 */
	private OnClickListener clickListener;
	/**
	 * Shared listeners: one carries out deletion of pendingDeleteId, the other only closes dialog.
	 */
	OnClickListener deleteClickListener = new DeleteCommentClickListener(this),
			dismissClickListener = new DismissDialogClickListener(this);
	String postId;
	AlertDialog dialog;
	/**
	 * Id of the comment awaiting deletion; DeleteCommentClickListener uses it once and then sets
	 * it to null.
	 */
	String pendingDeleteId;

	/**
	 * Flat row list rebuilt by setTopic; list positions index it directly.
	 */
	private ArrayList<Item> items;
	PostDetail topic;
	/**
	 * Maps each requested image url to the last ImageView it was requested for, so PostHandler can
	 * find the target.
	 */
	HashMap<String, ImageView> imageViewsByUrl;

	/**
	 * One list row: a type plus, depending on that type, a comment in data or a header label in
	 * text.
	 */
	private class Item {
		public int type;
		// comment for comment rows
		public Object data;
		public String text;

		public Item(int type) {
			this.type = type;
		}

		public Item(int type, String text) {
			this.type = type;
			this.text = text;
		}

		public Item(int type, Object data) {
			this.type = type;
			this.data = data;
		}
	}

	/**
	 * The list starts empty; setTopic must be called before rows appear, and the content and
	 * comment binders read topic.
	 */
	public PostAdapter(Context context, OnClickListener listener, String postId) {
		super();
		this.context = context;
		this.clickListener = listener;
		this.postId = postId;
		items = new ArrayList<PostAdapter.Item>();
		imageViewsByUrl = new HashMap<String, ImageView>();
	}

	/**
	 * Sizes a view for a delivered bitmap: width is twice the bitmap width, capped at the
	 * available width. For example, a 200-px-wide bitmap in a 600-px view gets 400 px, and one 400
	 * px wide gets 600. Height follows the aspect ratio through adjustViewBounds and is capped at
	 * 640 dp.
	 */
	void resizeImage(ImageView iv, Bitmap bitmap) {
		int availableWidth = iv.getMeasuredWidth();
		if (availableWidth <= 0) {
			availableWidth = LoginChecker.dpToPx(MAX_IMAGE_WIDTH);
		}
		// The cast requires the view's params to be LinearLayout params; when there are none, new
		// ones are made.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv.getLayoutParams();
		if (params == null) {
			params = new LinearLayout.LayoutParams(Math.min(bitmap.getWidth() * 2, availableWidth),
					LinearLayout.LayoutParams.WRAP_CONTENT);
		} else {
			params.width = Math.min(bitmap.getWidth() * 2, availableWidth);
		}
		params.setMargins(0, LoginChecker.dpToPx(13), 0, 0);
		iv.setAdjustViewBounds(true);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		iv.setLayoutParams(params);
		iv.setMaxHeight(LoginChecker.dpToPx(640));
		iv.setImageBitmap(bitmap);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	public Item getItemAt(int position) {
		return items.get(position);
	}

	/**
	 * Covers the three row types setTopic produces (0 to 2); getItemViewType must stay below this
	 * count.
	 */
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		return items.get(position).type;
	}

	/**
	 * The position is the id, so ids change whenever setTopic rebuilds the rows.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the child lookups of one inflated row and is stored in the row's tag. Each getter
	 * calls findViewById only until it gets a non-null result; a getter for an id that the row's
	 * layout lacks returns null.
	 */
	private class ViewHolder {
		private View itemView;
		private RelativeLayout tribeNameLayout;
		private View commentDivider;
		private LinearLayout loveLayout;
		private LinearLayout contentDetailLayout;
		private LinearLayout commentLayout;
		private ImageView loveIcon;
		private ImageView deleteIcon;
		private ImageView commentorPhoto;
		private ImageView userPhoto;
		private ImageView thumb8;
		private ImageView thumb7;
		private ImageView thumb6;
		private ImageView thumb5;
		private ImageView thumb4;
		private ImageView thumb3;
		private ImageView thumb2;
		private ImageView thumb1;
		private ImageView addStarIcon;
		private TextView userName;
		private TextView commentHead;
		private TextView lastTime;
		private TextView starMember;
		private TextView contentText;
		private TextView contentTitle;
		private TextView tribeName;
		private TextView commentorName;
		private TextView commentFloor;
		private TextView commentTime;
		private TextView loveNum;
		private TextView commentNum;
		private TextView commentText;

		public ViewHolder(View itemView) {
			this.itemView = itemView;
		}

		public RelativeLayout getTribeNameLayout() {
			if (tribeNameLayout == null) {
				tribeNameLayout = (RelativeLayout) itemView.findViewById(R.id.tribe_name_rl);
			}
			return tribeNameLayout;
		}

		public View getCommentDivider() {
			if (commentDivider == null) {
				commentDivider = itemView.findViewById(R.id.comment_divider);
			}
			return commentDivider;
		}

		/**
		 * This getter widens the touch area on every call, not only on the first lookup, as do
		 * getDeleteIcon and getCommentNum.
		 */
		public LinearLayout getLoveLayout() {
			if (loveLayout == null) {
				loveLayout = (LinearLayout) itemView.findViewById(R.id.love);
			}
			TouchAreaExpander.expandTouchArea(loveLayout);
			return loveLayout;
		}

		public LinearLayout getContentDetailLayout() {
			if (contentDetailLayout == null) {
				contentDetailLayout = (LinearLayout) itemView.findViewById(R.id.content_detail);
			}
			return contentDetailLayout;
		}

		public LinearLayout getCommentLayout() {
			if (commentLayout == null) {
				commentLayout = (LinearLayout) itemView.findViewById(R.id.comment);
			}
			return commentLayout;
		}

		public ImageView getLoveIcon() {
			if (loveIcon == null) {
				loveIcon = (ImageView) itemView.findViewById(R.id.iv_love);
			}
			return loveIcon;
		}

		public ImageView getDeleteIcon() {
			if (deleteIcon == null) {
				deleteIcon = (ImageView) itemView.findViewById(R.id.iv_delete);
			}
			TouchAreaExpander.expandTouchArea(deleteIcon);
			return deleteIcon;
		}

		public ImageView getCommentorPhoto() {
			if (commentorPhoto == null) {
				commentorPhoto = (ImageView) itemView.findViewById(R.id.commentor_photo);
			}
			return commentorPhoto;
		}

		public ImageView getUserPhoto() {
			if (userPhoto == null) {
				userPhoto = (ImageView) itemView.findViewById(R.id.user_photo);
			}
			return userPhoto;
		}

		public ImageView getThumb8() {
			if (thumb8 == null) {
				thumb8 = (ImageView) itemView.findViewById(R.id.iv_8);
			}
			return thumb8;
		}

		public ImageView getThumb7() {
			if (thumb7 == null) {
				thumb7 = (ImageView) itemView.findViewById(R.id.iv_7);
			}
			return thumb7;
		}

		public ImageView getThumb6() {
			if (thumb6 == null) {
				thumb6 = (ImageView) itemView.findViewById(R.id.iv_6);
			}
			return thumb6;
		}

		public ImageView getThumb5() {
			if (thumb5 == null) {
				thumb5 = (ImageView) itemView.findViewById(R.id.iv_5);
			}
			return thumb5;
		}

		public ImageView getThumb4() {
			if (thumb4 == null) {
				thumb4 = (ImageView) itemView.findViewById(R.id.iv_4);
			}
			return thumb4;
		}

		public ImageView getThumb3() {
			if (thumb3 == null) {
				thumb3 = (ImageView) itemView.findViewById(R.id.iv_3);
			}
			return thumb3;
		}

		public ImageView getThumb2() {
			if (thumb2 == null) {
				thumb2 = (ImageView) itemView.findViewById(R.id.iv_2);
			}
			return thumb2;
		}

		public ImageView getThumb1() {
			if (thumb1 == null) {
				thumb1 = (ImageView) itemView.findViewById(R.id.iv_1);
			}
			return thumb1;
		}

		public ImageView getAddStarIcon() {
			if (addStarIcon == null) {
				addStarIcon = (ImageView) itemView.findViewById(R.id.add_star);
			}
			return addStarIcon;
		}

		public TextView getUserName() {
			if (userName == null) {
				userName = (TextView) itemView.findViewById(R.id.user_name);
			}
			return userName;
		}

		public TextView getCommentHead() {
			if (commentHead == null) {
				commentHead = (TextView) itemView.findViewById(R.id.comment_head);
			}
			return commentHead;
		}

		public TextView getLastTime() {
			if (lastTime == null) {
				lastTime = (TextView) itemView.findViewById(R.id.last_time);
			}
			return lastTime;
		}

		public TextView getStarMember() {
			if (starMember == null) {
				starMember = (TextView) itemView.findViewById(R.id.star_member);
			}
			return starMember;
		}

		public TextView getContentText() {
			if (contentText == null) {
				contentText = (TextView) itemView.findViewById(R.id.content_text);
			}
			return contentText;
		}

		public TextView getContentTitle() {
			if (contentTitle == null) {
				contentTitle = (TextView) itemView.findViewById(R.id.content_title);
			}
			return contentTitle;
		}

		public TextView getTribeName() {
			if (tribeName == null) {
				tribeName = (TextView) itemView.findViewById(R.id.tribe_name);
			}
			return tribeName;
		}

		public TextView getCommentorName() {
			if (commentorName == null) {
				commentorName = (TextView) itemView.findViewById(R.id.commentor_name);
			}
			return commentorName;
		}

		public TextView getCommentFloor() {
			if (commentFloor == null) {
				commentFloor = (TextView) itemView.findViewById(R.id.comment_floor);
			}
			return commentFloor;
		}

		public TextView getCommentTime() {
			if (commentTime == null) {
				commentTime = (TextView) itemView.findViewById(R.id.comment_time);
			}
			return commentTime;
		}

		public TextView getLoveNum() {
			if (loveNum == null) {
				loveNum = (TextView) itemView.findViewById(R.id.love_num);
			}
			return loveNum;
		}

		public TextView getCommentNum() {
			if (commentNum == null) {
				commentNum = (TextView) itemView.findViewById(R.id.comment_num);
			}
			TouchAreaExpander.expandTouchArea(commentNum);
			return commentNum;
		}

		public TextView getCommentText() {
			if (commentText == null) {
				commentText = (TextView) itemView.findViewById(R.id.comment_text);
			}
			return commentText;
		}
	}

	/**
	 * Each row type has its own binder and layout; the list hands back a convertView of the same
	 * type, so a reused view carries the holder for the same layout.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		switch (getItemViewType(position)) {
		case TYPE_CONTENT:
			convertView = bindContentView(convertView);
			break;
		case TYPE_COMMENT:
			convertView = bindCommentView(position, convertView);
			break;
		case TYPE_HEADER:
			convertView = bindTypeView(position, convertView);
			break;
		}

		// Every bound row, whatever its type, gets a fresh listener, so a tap on the row closes
		// the popup and clears the selection.
		convertView.setOnClickListener(new ClearSelectionClickListener(this));

		return convertView;
	}

	/**
	 * Binds one comment row. Because rows are recycled, each visibility and listener is set in
	 * both branches so nothing carries over from the comment shown before.
	 */
	private View bindCommentView(int position, View convertView) {
		Item item = getItemAt(position);
		final PostDetail.CommentItem commentItem = (PostDetail.CommentItem) item.data;
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_tiezi_comment, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(commentItem.avatar, holder.getCommentorPhoto());
		holder.getCommentorPhoto().setOnClickListener(new CommentUserClickListener(this, commentItem));
		holder.getCommentorName().setText(commentItem.nickName);
		// The floor label is the floor number followed by "楼"; floor 3 gives "3楼".
		holder.getCommentFloor().setText(commentItem.floor + "楼"); //$NON-NLS-1$
		holder.getCommentTime().setText(commentItem.ctime);
		// comment text
		if (!TextUtils.isEmpty(commentItem.content)) {
			holder.getCommentText().setVisibility(View.VISIBLE);
			EmotionText.linkifyText(context, holder.getCommentText(), commentItem.content);
			holder.getCommentText().setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			holder.getCommentText().setVisibility(View.GONE);
		}

		// comment image
		if (commentItem.images == null || commentItem.images.size() == 0) {
			holder.getCommentLayout().setVisibility(View.GONE);
		} else {
			holder.getCommentLayout().setVisibility(View.VISIBLE);
			// Only the first comment image is shown, in thumb1.
			loadImage(commentItem.images.get(0), holder.getThumb1());
			holder.getThumb1().setOnClickListener(new GalleryClickListener2(this, commentItem));
		}

		// like
		holder.getLoveNum().setText((commentItem.starCount != 0 ? commentItem.starCount + "" : "")); //$NON-NLS-1$
		// The like count set just above is empty text when zero and "5" for 5; the heart icon
		// follows starred.
		holder.getLoveIcon()
				.setImageResource(commentItem.starred ? R.drawable.love_yes : R.drawable.love_no);

		holder.getLoveLayout().setOnClickListener(
				new CommentLikeListener(this, commentItem, holder.getLoveIcon(), holder.getLoveNum()));

		// reply
		holder.getCommentNum().setTag(commentItem.id + "&" + commentItem.floor); //$NON-NLS-1$

		// The reply view's tag, set just above, joins comment id and floor with "&": id "57" on
		// floor 4 gives "57&4".
		holder.getCommentNum().setOnClickListener(clickListener);

		// The delete icon appears only on comments whose userId equals the session user's id as
		// text.
		if (commentItem.userId.equals(TupoApplication.session.userId + "")) { //$NON-NLS-1$
			holder.getDeleteIcon().setVisibility(View.VISIBLE);
			holder.getDeleteIcon().setOnClickListener(new CommentDeleteListener(this, commentItem));

		} else {
			holder.getDeleteIcon().setVisibility(View.GONE);
		}

		// bind the divider
		if (commentItem.equals(topic.comments.get(topic.comments.size() - 1))) {
			// Hidden only on the row whose comment equals the last element of the full comment
			// list.
			holder.getCommentDivider().setVisibility(View.GONE);
		} else {
			holder.getCommentDivider().setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Binds a section header row with the label setTopic gave it, which includes the comment
	 * count.
	 */
	private View bindTypeView(int position, View convertView) {
		Item item = getItemAt(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_tiezi_comment_type, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.getCommentHead().setText(item.text);
		return convertView;
	}

	/**
	 * Binds the single content row from topic.post and topic-level data: tribe, author, star
	 * state, liker line, title, body and up to eight images.
	 */
	private View bindContentView(View convertView) {
		ViewHolder holder;

		final PostDetail.PostInfo topicMaster = topic.post;

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_tiezi_content, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// bind
		holder.getTribeName().setText(topic.tribe.name);

		holder.getTribeNameLayout().setOnClickListener(new TribeDetailsClickListener(this));

		ImageLoader.getInstance().displayImage(topicMaster.photo, holder.getUserPhoto());
		holder.getUserPhoto().setOnClickListener(new UserProfileClickListener(this, topicMaster));

		holder.getUserName().setText(topicMaster.nickName);

		holder.getLastTime().setText(topicMaster.lastTime);

		// add star
		holder.getAddStarIcon()
				.setImageResource((topic.isStarred ? R.drawable.love_big_red : R.drawable.love_big));
		holder.getAddStarIcon().setOnClickListener(new ZanClickListener(this, holder.getAddStarIcon()));

		// star member
		int startMember = topic.starUsers.size();
		if (startMember != 0) {
			holder.getStarMember().setVisibility(View.VISIBLE);
			String member = null;
			for (int i = 0; i < startMember; i++) {
				// Builds " name1,name2,...name" followed by the count. For likers A and B with
				// starCount 3 the text is " A,B 2人赞过"; with starCount 12 it is " A,B等12人赞过". Below
				// the threshold the number is the count of listed likers; at or above it, the
				// number is the post's starCount.
				member = (member == null ? " " : member) + topic.starUsers.get(i).name
						+ (i == startMember - 1 ? ((topic.post.starCount >= LIKE_THRESHOLD ? "等" + topic.post.starCount : " " + startMember) + "人赞过") : ",");
			}
			holder.getStarMember().setText(member);
		} else {
			holder.getStarMember().setVisibility(View.GONE);
		}

		// Title
		if (!TextUtils.isEmpty(topicMaster.title)) {
			EmotionText.linkifyText(context, holder.getContentTitle(), topicMaster.title + " ");
		}

		// content text
		if (!TextUtils.isEmpty(topicMaster.content)) {
			holder.getContentText().setVisibility(View.VISIBLE);
			EmotionText.linkifyText(context, holder.getContentText(), topicMaster.content);
			holder.getContentText().setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			holder.getContentText().setVisibility(View.GONE);
		}

		// topic images
		if (topicMaster.imageUrls == null || topicMaster.imageUrls.size() == 0) {
			holder.getContentDetailLayout().setVisibility(View.GONE);
		} else {
			holder.getContentDetailLayout().setVisibility(View.VISIBLE);

			// Slot i shows url i; slots past the end of the list or with an empty url are hidden.
			// For example, three urls show thumb1 to thumb3 and hide the other five. Urls beyond
			// the eighth are never shown.
			for (int i = 0; i < MAX_IMAGES; i++) {
				ImageView iv;
				switch (i) {
				case 0:
					iv = holder.getThumb1();
					break;
				case 1:
					iv = holder.getThumb2();
					break;
				case 2:
					iv = holder.getThumb3();
					break;
				case 3:
					iv = holder.getThumb4();
					break;
				case 4:
					iv = holder.getThumb5();
					break;
				case 5:
					iv = holder.getThumb6();
					break;
				case 6:
					iv = holder.getThumb7();
					break;
				default:
					iv = holder.getThumb8();
					break;
				}

				if (i >= topicMaster.imageUrls.size() || TextUtils.isEmpty(topicMaster.imageUrls.get(i))) {
					iv.setVisibility(View.GONE);
				} else {
					iv.setVisibility(View.VISIBLE);
					// The placeholder is set before the async load so a recycled view does not
					// keep the previous row's image until the new bitmap arrives.
					iv.setImageResource(R.drawable.default_icon);
					loadImage(topicMaster.imageUrls.get(i), iv);
					if (iv != null) {
						iv.setOnClickListener(new GalleryClickListener(this, topicMaster, i));
					}
				}
			}
		}

		return convertView;
	}

	/**
	 * Registers the view under its url before starting the load so PostHandler can route the
	 * bitmap back; a later call for the same url replaces the target. The Span from
	 * ImageGetterHolder.getSize supplies the two size arguments, start then end.
	 */
	private void loadImage(String url, ImageView iv) {
		imageViewsByUrl.put(url, iv);
		Span size = ImageGetterHolder.getSize(iv);
		ImageLoader.getInstance().loadBitmap(context, url, new ImageLoadCallback(this, url), size.start, size.end);
	}

	/**
	 * Rebuilds all rows from topic; a null topic is ignored and the old rows stay. The order is
	 * the content row, then the hot header and hot comments, then the all-comments header and
	 * comments, each section only when non-empty. For example, 2 hot comments and 5 comments give
	 * 1+1+2+1+5 = 10 rows.
	 */
	public void setTopic(PostDetail topic) {
		if (topic == null)
			return;
		this.topic = topic;
		items.clear();

		items.add(new Item(TYPE_CONTENT));
		int size = topic.hotComments.size();
		if (size > 0) {
			items.add(new Item(TYPE_HEADER, "热门评论(" + size + ")"));
			for (int i = 0; i < size; i++) {
				items.add(new Item(TYPE_COMMENT, topic.hotComments.get(i)));
			}
		}

		size = topic.comments.size();
		if (size > 0) {
			items.add(new Item(TYPE_HEADER, "全部评论(" + size + ")"));
			for (int i = 0; i < size; i++) {
				items.add(new Item(TYPE_COMMENT, topic.comments.get(i)));
			}
		}

		// Makes the attached list re-query getCount and rebind the visible rows.
		notifyDataSetChanged();
	}

	/**
	 * An empty id does nothing. Only the first match in each list is removed, and only removal
	 * from the full list lowers commentsCount. The rows are then rebuilt.
	 */
	void removeComment(String commentId) {
		if (!TextUtils.isEmpty(commentId)) {
			for (int i = 0; i < topic.hotComments.size(); i++) {
				if (commentId.equals(topic.hotComments.get(i).id)) {
					topic.hotComments.remove(i);
					break;
				}
			}

			for (int i = 0; i < topic.comments.size(); i++) {
				if (commentId.equals(topic.comments.get(i).id)) {
					topic.comments.remove(i);
					topic.commentsCount--;
					break;
				}
			}

			// Rebuilding through setTopic refreshes the header counts, which come from the list
			// sizes rather than from commentsCount.
			setTopic(topic);
		}
	}
}
