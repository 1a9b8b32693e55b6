/*
 * Turns a tribe's data into list rows and binds each row type to its own layout. setTribeDetail
 * rebuilds the items list and calls notifyDataSetChanged. getView then switches on each row's
 * stored type, and a bind method inflates or reuses a row, fills it from the row's data or from
 * tribe, and attaches fresh click listeners. The listener classes in this package read and write
 * the adapter's package-private state: context for intents and requests, tribe for follow and
 * rebuild, showAll for collapsing, and dialog with pendingTieziId for the two-step delete.
 */
package com.ixraren.jixue.adapter;

import com.ixraren.xuetuan.R;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.dialog.EmotionText;
import com.ixraren.jixue.dialog.TouchAreaExpander;
import com.ixraren.jixue.image.ImageLoader;
import com.ixraren.jixue.model.ChannelInfo;
import com.ixraren.jixue.model.Comment;
import com.ixraren.jixue.model.GroupInfo;
import com.ixraren.jixue.model.MemberFlags;

import java.util.ArrayList;

/**
 * Flattens one GroupInfo into typed rows in a fixed order: one content header, pinned post rows, an
 * optional xuetuan section (title, entries, arrow), then an optional activity section (title,
 * posts). Rows change only in setTribeDetail.
 */
public class TribeDetailAdapter extends BaseAdapter {
    /**
     * Row types are stored in ListItem.type and returned by getItemViewType. They must stay within
     * 0 to getViewTypeCount() minus 1 for ListView recycling; setTribeDetail only produces
     * TYPE_CONTENT through TYPE_ARROW, 0 to 5.
     */
    private final static int TYPE_CONTENT = 0;
    private final static int TYPE_TITLE = 1;
    private final static int TYPE_TOPIC = 2;
    private final static int TYPE_XUETUAN = 3;
    private final static int TYPE_TOP_TRIBE = 4;
    private final static int TYPE_ARROW = 5;
    /**
     * Its value 6 serves as the view type count, covering the six types 0 to 5.
     */
    private final static int TYPE_RESERVED = 6;
    private final static int TYPE_TOP_TRIBE_ALT = 4;
    private final static int TYPE_TOPIC_ALT = 3;

    /**
     * Read by every listener for logging, intents and requests; the delete and follow listeners
     * cast it to BaseActivity.
     */
    Context context;
    /**
     * The last non-null GroupInfo passed to setTribeDetail, null until then; bindContentView,
     * JoinQuitListener and ShowAllToggleListener read it.
     */
    GroupInfo tribe;
    /**
     * Flattened rows, replaced only in setTribeDetail, so getCount and positions always match the
     * last rebuild.
     */
    private ArrayList<ListItem> items;
    /**
     * true limits the xuetuan section to at most three entries and false lists them all;
     * ShowAllToggleListener flips it and rebuilds.
     */
    boolean showAll = true;

    /**
     * The delete confirm dialog last shown by DeleteTieziClickListener; both dialog button
     * listeners dismiss it.
     */
    AlertDialog dialog;
    /**
     * Post id awaiting confirmation: set when the delete icon is tapped, then sent and cleared by
     * DeleteConfirmListener.
     */
    String pendingTieziId;
    /**
     * One shared pair of dialog listeners, created with the adapter and reused for every delete
     * dialog.
     */
    View.OnClickListener confirmDeleteListener = new DeleteConfirmListener(this);
    View.OnClickListener dismissListener = new DismissDialogListener(this);

    public TribeDetailAdapter(Context context) {
        super();
        this.context = context;
        items = new ArrayList<ListItem>();
    }

    /**
     * ListView keeps one recycle pool per type, so a convertView handed to a bind method was built
     * by that same bind method and carries its ViewHolder.
     */
    @Override
    public int getViewTypeCount() {
        return TYPE_RESERVED;
    }

    /**
     * Counts the flattened rows, not the tribe's posts; with no setTribeDetail call yet it is 0.
     */
    public int getCount() {
        return items.size();
    }

    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    /**
     * Used by the bind methods; an index outside 0 to getCount() minus 1 throws from ArrayList.
     */
    public ListItem getItemAt(int position) {
        return items.get(position);
    }

    public Object getItem(int position) {
        return getItemAt(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever a rebuild adds or drops rows
        // above.
        return position;
    }

    /**
     * Each bind method inflates and tags a new row when convertView is null, and otherwise reuses
     * the holder from its tag.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        switch (getItemViewType(position)) {
            case TYPE_CONTENT:
                view = bindContentView(convertView);
                break;

            case TYPE_TITLE:
                view = bindTitleView(position, convertView);
                break;

            case TYPE_TOPIC:
                view = bindTopicView(position, convertView);
                break;

            case TYPE_XUETUAN:
                view = bindXuetuanView(position, convertView);
                break;

            case TYPE_TOP_TRIBE:
                view = bindTopTribeView(position, convertView);
                break;

            case TYPE_ARROW:
                view = bindArrowView(position, convertView);
                break;

            // Returns convertView unchanged; setTribeDetail creates no row of another type.
            default:
                break;
        }
        return view;
    }

    /**
     * The arrow row carries no data; it only wires the arrow image to ShowAllToggleListener, with
     * a new listener on every bind.
     */
    private View bindArrowView(int position, View convertView) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_tribe_detail_arrow, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        vh.getArrow().setOnClickListener(new ShowAllToggleListener(this));

        return convertView;
    }

    /**
     * Rebuilds every row from scratch, and a null argument returns at once, keeping the old rows
     * and tribe. Example: 2 pinned posts, 5 xuetuans with showAll true and 4 posts give 1 + 2 + (1
     * + 3 + 1) + (1 + 4) = 13 rows.
     */
    public void setTribeDetail(GroupInfo tribe) {
        if (tribe != null) {
            // Clearing first stops repeated calls, such as each arrow tap, from stacking duplicate
            // rows.
            items.clear();
            this.tribe = tribe;
            items.add(new ListItem(TYPE_CONTENT));
            // A null pinnedPosts list adds no pinned post rows.
            for (int i = 0; tribe.pinnedPosts != null && i < tribe.pinnedPosts.size(); i++) {
                items.add(new ListItem(TYPE_TOP_TRIBE, tribe.pinnedPosts.get(i)));
            }
            // A null xuetuans list skips the whole section, arrow included.
            if (tribe.xuetuans != null) {
                final int nums = tribe.xuetuans.size();
                // An empty xuetuan list adds neither title nor arrow, so the arrow only exists when
                // there is a section to expand.
                if (nums != 0) {
                    // The title shows the full count even when only three entries follow, e.g.
                    // 专属学团(5).
                    items.add(new ListItem(TYPE_TITLE, "专属学团(" + nums + ")"));
                    // collapsed list shows at most three entries
                    final int length = showAll ? (3 < nums ? 3 : nums) : nums;
                    // With 5 xuetuans this adds 3 rows while showAll is true and 5 once the arrow
                    // sets it false.
                    for (int i = 0; i < length; i++) {
                        items.add(new ListItem(TYPE_XUETUAN, tribe.xuetuans.get(i)));
                    }
                    items.add(new ListItem(TYPE_ARROW));
                }
            }
            // A non-null but empty posts list still adds the 部落动态 title with no post rows under
            // it; a null list adds neither.
            if (tribe.posts != null) {
                final int nums = tribe.posts.size();
                items.add(new ListItem(TYPE_TITLE, "部落动态"));
                for (int i = 0; i < nums; i++) {
                    items.add(new ListItem(TYPE_TOPIC, tribe.posts.get(i)));
                }
            }
            // Comes after the rows are final, so the ListView queries getCount again and rebinds
            // visible rows.
            notifyDataSetChanged();
        }
    }

    /**
     * One row. type picks the bind method; text is used only by title rows, and data only by
     * pinned post, xuetuan and post rows, which cast it to MemberFlags, ChannelInfo and Comment.
     * Content and arrow rows carry neither.
     */
    private class ListItem {
        public int type;
        public String text;
        public Object data;

        public ListItem(int type, String text) {
            super();
            this.type = type;
            this.text = text;
        }

        /**
         * A String argument binds to the String constructor as the more specific overload, so
         * title text never lands in data.
         */
        public ListItem(int type, Object data) {
            super();
            this.type = type;
            this.data = data;
        }

        public ListItem(int type) {
            super();
            this.type = type;
        }

    }

    /**
     * 显示置顶/精华帖子
     */
    private View bindTopTribeView(int position, View convertView) {
        // The cast relies on setTribeDetail putting only MemberFlags into TYPE_TOP_TRIBE rows.
        final MemberFlags tiezi = (MemberFlags) getItemAt(position).data;
        ViewHolder vh;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_top_tribe, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        vh.getTopTitle().setText(tiezi.title);
        // isTop true shows the first label on the blue background; false shows the second on red.
        vh.getTopTag().setText(tiezi.isTop ? "置顶" : "精华");
        vh.getTopTag().setBackgroundResource(
                tiezi.isTop ? R.drawable.top_tribe_bg_blue : R.drawable.top_tribe_bg_red);
        // A new listener on each bind keeps the tap tied to the post the recycled row shows now.
        convertView.setOnClickListener(new TopTieziClickListener(this, tiezi));

        return convertView;
    }

    /**
     * 显示专属学团
     */
    private View bindXuetuanView(int position, View convertView) {
        // The cast relies on TYPE_XUETUAN rows holding entries from tribe.xuetuans.
        final ChannelInfo xuetuan = (ChannelInfo) getItemAt(position).data;
        ViewHolder vh;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_tribe_xuetuan, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        vh.getName().setText(xuetuan.name);
        TextView tag;
        // Four fixed tag slots. Slot i shows tags.get(i) when it exists; tags beyond four are
        // not shown. Unused slots are hidden so recycled rows drop stale text. tags must be
        // non-null.
        for (int i = 0; i < 4; i++) {
            // Maps the loop index to a slot: 0 to tag1, 1 to tag2, 2 to tag3 and 3 to tag4.
            switch (i) {
                case 0:
                    tag = vh.getTag1();
                    break;
                case 1:
                    tag = vh.getTag2();
                    break;
                case 2:
                    tag = vh.getTag3();
                    break;
                default:
                    tag = vh.getTag4();
                    break;
            }
            if (tag != null && i < xuetuan.tags.size()) {
                // The selected state follows lessonStatus == 0 and is applied to every visible tag.
                tag.setSelected(xuetuan.lessonStatus == 0);
                String tagName = xuetuan.tags.get(i);
                tag.setText(tagName);
                tag.setVisibility(View.VISIBLE);
            } else {
                tag.setVisibility(View.GONE);
            }
        }

        // leader must be non-null. Its photo is requested on every bind.
        ImageLoader.getInstance().displayImage(xuetuan.leader.photoUrl, vh.getTuanzhangPhoto());

        // An empty iconUrl skips loading and clears the view's current image.
        if (!TextUtils.isEmpty(xuetuan.iconUrl)) {
            ImageLoader.getInstance().displayImage(xuetuan.iconUrl, vh.getPhoto());
        } else {
            vh.getPhoto().setImageDrawable(null);
        }

        // A tap anywhere on the row opens this xuetuan's detail.
        convertView.setOnClickListener(new XuetuanClickListener(this, xuetuan));

        return convertView;
    }

    /**
     * 显示部落动态
     */
    private View bindTopicView(int position, View convertView) {
        // The cast relies on TYPE_TOPIC rows holding entries from tribe.posts.
        final Comment topic = (Comment) getItemAt(position).data;
        ViewHolder vh;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_tribe_detail_dongtai, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // only the author may delete the post
        if (topic.userId.equals(String.valueOf(TupoApplication.session.userId))) {
            // topic.userId must be non-null for the comparison, and it is matched as text against
            // the session's user id.
            vh.getIvDelete().setVisibility(View.VISIBLE);
            vh.getIvDelete().setOnClickListener(new DeleteTieziClickListener(this, topic));
        } else {
            // Hiding the icon again matters for recycled rows that last showed the user's own
            // post.
            vh.getIvDelete().setVisibility(View.GONE);
        }

        // The avatar is loaded on each bind, and tapping it opens the author screen through
        // SenderClickListener.
        ImageLoader.getInstance().displayImage(topic.avatar, vh.getUserPhoto());
        vh.getUserPhoto().setOnClickListener(new SenderClickListener(this, topic));

        vh.getUserName().setText(topic.nickName);
        vh.getLastTime().setText(topic.lastTime);
        // A picCount of 0 or less hides the picture block; a count of 3 shows picUrl with the
        // label 3图.
        if (topic.picCount <= 0) {
            vh.getPic().setVisibility(View.GONE);
        } else {
            vh.getPic().setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(topic.picUrl, vh.getTopicPic());
            vh.getPicNums().setText(topic.picCount + "图");
        }
        vh.getClanTitle().setText(topic.title);

        EmotionText.linkifyText(context, vh.getClanIntro(), topic.intro);
        // Counts of 0 or less show empty text instead of a number, matching how LoveToggleListener
        // updates the love count.
        vh.getCommentNum().setText(topic.commentCount <= 0 ? "" : String.valueOf(topic.commentCount));
        vh.getLoveNum().setText(topic.loveCount <= 0 ? "" : String.valueOf(topic.loveCount));

        // LoveToggleListener changes this flag together with the icon, so a later rebind shows the
        // same state.
        vh.getIvLove().setImageResource(topic.loved ? R.drawable.love_yes : R.drawable.love_no);

        // The intro area opens the post, and the comment count opens it with is_comment once the
        // user is logged in.
        vh.getIntros().setOnClickListener(new TieziClickListener(this, topic));
        vh.getCommentNum().setOnClickListener(new TieziCommentClickListener(this, topic));

        ImageView ivLove = vh.getIvLove();
        TextView loveNum = vh.getLoveNum();
        // The listener gets this row's icon and count views so it can update them in place without
        // a rebuild.
        vh.getLove().setOnClickListener(new LoveToggleListener(this, topic, ivLove, loveNum));

        // The divider is hidden only when this post equals the data of the last row; since posts
        // are added last, that is the final post row whenever posts is non-empty.
        if (topic.equals(items.get(items.size() - 1).data)) {
            vh.getDivider().setVisibility(View.GONE);
        } else {
            vh.getDivider().setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * 显示标题
     */
    private View bindTitleView(int position, View convertView) {
        // Title rows take their text from item.text, either the xuetuan heading with its count or
        // 部落动态.
        final ListItem item = getItemAt(position);
        ViewHolder vh;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_tribe_detail_dongtai_title, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        vh.getTitle().setText(item.text);

        return convertView;
    }

    /**
     * 显示部落内容
     */
    private View bindContentView(View convertView) {
        // Every value comes from the adapter's tribe rather than the row, since setTribeDetail
        // adds exactly one content row per rebuild.
        ViewHolder vh;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_tribe_detail_content, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // tribe and its profile must be set. A content row only exists after setTribeDetail has
        // stored a non-null tribe.
        ImageLoader.getInstance().displayImage(tribe.profile.photoUrl, vh.getClanPhoto());
        // These counts go through String.valueOf, so zero shows as 0 here, unlike the post counts.
        vh.getClanName().setText(tribe.profile.name);
        vh.getTopicsNum().setText(String.valueOf(tribe.profile.topicCount));
        vh.getNewFollows().setText(String.valueOf(tribe.profile.newFollowCount));
        vh.getTopicMembers().setText(String.valueOf(tribe.profile.memberCount));
        // following true shows the followed label. JoinQuitListener reads the same flag to choose
        // between follow and unfollow.
        vh.getJoinTribe().setText(tribe.following ? "已关注" : "关注");
        vh.getJoinTribe().setOnClickListener(new JoinQuitListener(this));

        return convertView;
    }

    /**
     * One holder class serves all six layouts. Each getter looks up its view on first call and
     * caches it, so a row only calls the getters for ids its layout has. findViewById returns null
     * for a missing id, and the null check then repeats the lookup on the next call.
     */
    private class ViewHolder {

        private View itemView;
        private LinearLayout love;
        private RelativeLayout pic;
        private RelativeLayout intros;

        private ImageView arrow;
        private ImageView topicPic;
        private ImageView ivLove;
        private ImageView ivDelete;
        private ImageView clanPhoto;
        private ImageView userPhoto;

        private TextView loveNum;
        private TextView lastTime;
        private TextView picNums;
        private TextView clanTitle;
        private TextView clanIntro;
        private TextView commentNum;
        private TextView userName;
        private TextView title;

        private TextView topTag;
        private TextView topTitle;

        private TextView tag1;
        private TextView tag2;
        private TextView tag3;
        private TextView tag4;
        private TextView name;

        private ImageView photo;
        private ImageView tuanzhangPhoto;
        private TextView clanName;

        private TextView topicsNum;

        private TextView newFollows;

        private TextView topicMenbers;

        private TextView joinTribe;

        private View divider;

        public ViewHolder(View itemView) {
            super();
            this.itemView = itemView;
        }

        public ImageView getArrow() {
            if (arrow == null) {
                arrow = (ImageView) itemView.findViewById(R.id.arrow);
            }
            return arrow;
        }

        public TextView getTopicsNum() {
            if (topicsNum == null) {
                topicsNum = (TextView) itemView.findViewById(R.id.topics_num);
            }
            return topicsNum;
        }

        public TextView getNewFollows() {
            if (newFollows == null) {
                newFollows = (TextView) itemView.findViewById(R.id.new_follows);
            }
            return newFollows;
        }

        public TextView getTopicMembers() {
            if (topicMenbers == null) {
                topicMenbers = (TextView) itemView.findViewById(R.id.topic_menbers);
            }
            return topicMenbers;
        }

        public TextView getJoinTribe() {
            if (joinTribe == null) {
                joinTribe = (TextView) itemView.findViewById(R.id.join_tribe);
            }
            return joinTribe;
        }

        public TextView getClanName() {
            if (clanName == null) {
                clanName = (TextView) itemView.findViewById(R.id.clan_name);
            }
            return clanName;
        }

        public ImageView getClanPhoto() {
            if (clanPhoto == null) {
                clanPhoto = (ImageView) itemView.findViewById(R.id.clan_photo);
            }
            return clanPhoto;
        }

        public View getDivider() {
            if (divider == null) {
                divider = itemView.findViewById(R.id.divider);
            }
            return divider;
        }

        public LinearLayout getLove() {
            if (love == null) {
                love = (LinearLayout) itemView.findViewById(R.id.love);
            }
            // Unlike the plain getters, this one calls TouchAreaExpander.expandTouchArea on every
            // call, so each bind repeats it.
            TouchAreaExpander.expandTouchArea(love);
            return love;
        }

        public RelativeLayout getPic() {
            if (pic == null) {
                pic = (RelativeLayout) itemView.findViewById(R.id.pic);
            }
            return pic;
        }

        public RelativeLayout getIntros() {
            if (intros == null) {
                intros = (RelativeLayout) itemView.findViewById(R.id.intros);
            }
            return intros;
        }

        public ImageView getTopicPic() {
            if (topicPic == null) {
                topicPic = (ImageView) itemView.findViewById(R.id.topic_pic);
            }
            return topicPic;
        }

        public ImageView getIvLove() {
            if (ivLove == null) {
                ivLove = (ImageView) itemView.findViewById(R.id.iv_love);
            }
            return ivLove;
        }

        public ImageView getIvDelete() {
            if (ivDelete == null) {
                ivDelete = (ImageView) itemView.findViewById(R.id.iv_delete);
            }
            // The touch area is expanded on every call, as in getLove.
            TouchAreaExpander.expandTouchArea(ivDelete);

            return ivDelete;
        }

        public ImageView getUserPhoto() {
            if (userPhoto == null) {
                userPhoto = (ImageView) itemView.findViewById(R.id.user_photo);
            }
            return userPhoto;
        }

        public TextView getLoveNum() {
            if (loveNum == null) {
                loveNum = (TextView) itemView.findViewById(R.id.love_num);
            }
            return loveNum;
        }

        public TextView getLastTime() {
            if (lastTime == null) {
                lastTime = (TextView) itemView.findViewById(R.id.last_time);
            }
            return lastTime;
        }

        public TextView getPicNums() {
            if (picNums == null) {
                picNums = (TextView) itemView.findViewById(R.id.pic_nums);
            }
            return picNums;
        }

        public TextView getClanTitle() {
            if (clanTitle == null) {
                clanTitle = (TextView) itemView.findViewById(R.id.clan_title);
            }
            return clanTitle;
        }

        public TextView getClanIntro() {
            if (clanIntro == null) {
                clanIntro = (TextView) itemView.findViewById(R.id.clan_intro);
            }
            return clanIntro;
        }

        public TextView getCommentNum() {
            if (commentNum == null) {
                commentNum = (TextView) itemView.findViewById(R.id.comment_num);
            }
            // The touch area is expanded on every call, as in getLove.
            TouchAreaExpander.expandTouchArea(commentNum);

            return commentNum;
        }

        public TextView getUserName() {
            if (userName == null) {
                userName = (TextView) itemView.findViewById(R.id.user_name);
            }
            return userName;
        }

        public TextView getTitle() {
            if (title == null) {
                title = (TextView) itemView.findViewById(R.id.title);
            }
            return title;
        }

        public TextView getTopTag() {
            if (topTag == null) {
                topTag = (TextView) itemView.findViewById(R.id.top_tag);
            }
            return topTag;
        }

        public TextView getTopTitle() {
            if (topTitle == null) {
                topTitle = (TextView) itemView.findViewById(R.id.top_title);
            }
            return topTitle;
        }

        /**
         * The four tag getters are chosen by index in bindXuetuanView's slot loop.
         */
        public TextView getTag1() {
            if (tag1 == null) {
                tag1 = (TextView) itemView.findViewById(R.id.tag1);
            }
            return tag1;
        }

        public TextView getTag2() {
            if (tag2 == null) {
                tag2 = (TextView) itemView.findViewById(R.id.tag2);
            }
            return tag2;
        }

        public TextView getTag3() {
            if (tag3 == null) {
                tag3 = (TextView) itemView.findViewById(R.id.tag3);
            }
            return tag3;
        }

        public TextView getTag4() {
            if (tag4 == null) {
                tag4 = (TextView) itemView.findViewById(R.id.tag4);
            }
            return tag4;
        }

        public TextView getName() {
            if (name == null) {
                name = (TextView) itemView.findViewById(R.id.name);
            }
            return name;
        }

        public ImageView getPhoto() {
            if (photo == null) {
                photo = (ImageView) itemView.findViewById(R.id.photo);
            }
            return photo;
        }

        public ImageView getTuanzhangPhoto() {
            if (tuanzhangPhoto == null) {
                tuanzhangPhoto = (ImageView) itemView.findViewById(R.id.tuanzhang_photo);
            }
            return tuanzhangPhoto;
        }

    }

}
