/*
 * Backs a chat ListView. setMessages flattens an ordered map of ChatMessage objects into a row
 * list, inserts time rows, and collects image URLs and audio clips in the same order. getView
 * picks a layout from each row's itemKind and reuses a recycled view only when its holder carries
 * the same kind. bindMessage then fills the row through a per-category bind method and attaches
 * click handlers. Taps come back to onClick, which reads the view's tag: a ChatMessage tag starts
 * a text, gallery, audio, file or emoji action, and an Integer tag is a popup menu choice that
 * acts on copyText or imagePath. Audio taps drive the shared AudioPlayer with the playlist built
 * in setMessages, so setMessages must run before any clip is played.
 */
package com.ixraren.jixue.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.ixraren.jixue.activity.ChatActivity;
import com.ixraren.jixue.activity.ChatBaseActivity;
import com.ixraren.jixue.activity.ChatShowBigTextActivity;
import com.ixraren.jixue.activity.ExtraEmojiListActivity;
import com.ixraren.jixue.activity.GalleryActivity;
import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.dialog.AppStartup;
import com.ixraren.jixue.dialog.CacheUtils;
import com.ixraren.jixue.dialog.EmotionText;
import com.ixraren.jixue.dialog.LoginChecker;
import com.ixraren.jixue.dialog.ToastUtils;
import com.ixraren.jixue.image.ImageLoader;
import com.ixraren.jixue.manager.AudioPlayer;
import com.ixraren.jixue.download.DownloadManager;
import com.ixraren.jixue.model.ChatMessage;
import com.ixraren.jixue.model.ChatMessageViewHolder;
import com.ixraren.xuetuan.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Also acts as the click listener for its own row views. onClick tells the targets apart by the
 * tag that each bind method sets on the view it registers.
 */
public class ChatMessageAdapter extends BaseAdapter implements View.OnClickListener {
    public static final int MODE_0 = 0;
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    /**
     * Rows in display order, including synthetic time rows. The list's positions index straight
     * into this list, and getView, getItem and refreshView all read it.
     */
    private ArrayList<ChatMessage> items;
    /**
     * URLs of category 2 messages (their text) and category 104 messages (their payload imageUrl),
     * in row order. The whole list goes to GalleryActivity, and onClick finds a tapped image's
     * start index by an equality search here.
     */
    private ArrayList<String> imageUrls;
    /**
     * Category 3 messages in row order. This list is the playlist handed to AudioPlayer, so
     * indexes into it are playlist indexes.
     */
    private List<ChatMessage> audioMessages;
    /**
     * Maps an audio message's text to its index in audioMessages. Two clips with the same text
     * share one key, and the later index replaces the earlier one.
     */
    private Map<String, Integer> audioIndexByText;
    private AudioPlayer audioPlayer;
    /**
     * -1 keeps every message. Any other value keeps only messages whose senderId equals it. It
     * takes effect on the next setMessages call.
     */
    private int statusFilter;
    Context context;
    Handler handler;
    private String channelId;
    private int chatType;
    private boolean readOnly;
    /**
     * Read by onClick when the copy item of the popup menu is tapped. imagePath is read by the
     * save item, and popup is dismissed after any menu choice.
     */
    String copyText;
    String imagePath;
    PopupWindow popup;
    /** A course runs in this chat (images can go on its board) and the user leads it. */
    boolean whiteboardEnabled;
    /**
     * Holds the owner flag passed to setCourseState, next to the live flag in whiteboardEnabled.
     */
    boolean whiteboardAllowed;
    /**
     * Resolved once in the constructor. White text goes on bubbles sent by "me" or by a
     * channelRole 4 sender, and black text on the rest.
     */
    private int colorWhite;
    private int colorTextBlack;
    boolean showAvatar;
    boolean showSender;
    /**
     * Time of the last text tap that did not open the big text view. It is shared by all text rows
     * and reset to 0 once the view opens.
     */
    private long lastClickTime;

    /**
     * Starts at MODE_1. setDisplayMode keeps it within MODE_0..MODE_3.
     */
    public int displayMode = MODE_1;

    @Override
    public Object getItem(int position) {
        // Returns the ChatMessage at the row position, time rows included.
        return getMessage(position);
    }

    public ChatMessageAdapter(Context context, String channelId, int chatType,
                              Handler handler, boolean readOnly) {
        // -1 means no sender filter until setStatusFilter is called.
        this.statusFilter = -1;
        this.context = context;
        this.channelId = channelId;
        this.chatType = chatType;
        this.handler = handler;
        this.readOnly = readOnly;
        items = new ArrayList<ChatMessage>();
        imageUrls = new ArrayList<String>();
        audioMessages = new ArrayList<ChatMessage>();
        audioIndexByText = new HashMap<String, Integer>();
        // The player is a process-wide instance, so its playlist and state are shared with every
        // other user of AudioPlayer.
        audioPlayer = AudioPlayer.getInstance();
        // The context must implement AudioPlayer.AudioPlayerListener or this cast throws. The shared
        // player's listener is replaced by this context.
        audioPlayer.setListener((AudioPlayer.AudioPlayerListener) context);
        // Colors are looked up once here and reused by bindText and bindAudio on every bind.
        colorWhite = context.getResources().getColor(R.color.white);
        colorTextBlack = context.getResources().getColor(R.color.text_black);
    }

    /** A course runs (images can go on its board) and the user leads it. */
    public void setCourseState(boolean live, boolean owner) {
        // Only stored here. No bind method in this adapter reads either flag.
        whiteboardEnabled = live;
        whiteboardAllowed = owner;
    }

    public void setStatusFilter(int status) {
        // The new filter does not touch the current rows. It applies from the next setMessages
        // call.
        statusFilter = status;
    }

    public int indexOf(ChatMessage message) {
        // Uses ChatMessage.equals, so it finds the message object in items, or returns -1.
        return items.indexOf(message);
    }

    /**
     * Converts an index in audioMessages to the clip's row position. Example: rows [time, audio A,
     * text, audio B] and index 1 give 3. An index outside audioMessages throws.
     */
    public int audioIndexAt(int index) {
        return indexOf(audioMessages.get(index));
    }

    /**
     * Any value outside 0..3 falls back to MODE_1 instead of being stored.
     */
    public void setDisplayMode(int mode) {
        switch (mode) {
            case MODE_2:
            case MODE_0:
            case MODE_1:
            case MODE_3:
                displayMode = mode;
                break;
            default:
                displayMode = MODE_1;
                break;
        }
    }

    /**
     * Rebuilds every derived list from scratch on each call. A null map leaves all lists and the
     * view untouched and sends no change notification.
     */
    public void setMessages(LinkedHashMap<String, ChatMessage> map) {
        if (map != null) {
            long time = 0;
            // count advances for every map entry, even ones the filter drops, and again for each
            // time row. rowIndex therefore equals the position in items only when statusFilter is
            // -1.
            int count = -1;
            int audioIndex = 0;
            // All four lists are cleared together, because audioIndexByText indexes audioMessages
            // and onClick pairs imageUrls with the rows.
            items.clear();
            imageUrls.clear();
            audioMessages.clear();
            audioIndexByText.clear();
            if (chatType == 21) {
            }
            for (ChatMessage message : map.values()) {
                count++;
                // Entries dropped by the filter keep rowIndex -1.
                message.rowIndex = -1;
                if (statusFilter == -1 || message.senderId == statusFilter) {
                    // 与上一条时间间隔较大时插入时间条目
                    boolean needTime = false;
                    // A time row is added when serverTime differs by more than 300000000 from the
                    // serverTime of the last time row, not the previous message. time starts at 0,
                    // so the first shown message normally gets a row. Example: 1000000000 adds a
                    // row. 1200000000 adds none. 1350000000 adds one, because it is 350000000 from
                    // 1000000000.
                    if (Math.abs(message.serverTime - time) > 300000000L) {
                        needTime = true;
                        time = message.serverTime;
                    }
                    if (needTime) {
                        // Time rows are not in the map. They are built fresh on each call with
                        // only serverTime and itemKind 8, which getView and the status queries
                        // recognize.
                        ChatMessage timeMessage = new ChatMessage();
                        timeMessage.serverTime = message.serverTime;
                        timeMessage.itemKind = 8;
                        // The time row takes the current count, so the message added after it
                        // lands one row later.
                        count++;
                        items.add(timeMessage);
                    }
                    items.add(message);
                    message.rowIndex = count;
                    if (message.category == 2) {
                        // For category 2 the message text is the image URL. onClick and bindImage
                        // match against the same text.
                        imageUrls.add(message.getText());
                    }
                    if (message.category == 104) {
                        // getPayload for this chatType must return a non-null PicturePayload here,
                        // because nothing in this loop catches a failure.
                        imageUrls.add(((ChatMessage.PicturePayload) message.getPayload(chatType)).imageUrl);
                    }
                    if (message.category == 3) {
                        audioMessages.add(message);
                        // audioIndex counts only the clips kept by the filter, so it always
                        // matches the clip's position in audioMessages.
                        audioIndexByText.put(message.getText(), Integer.valueOf(audioIndex));
                        audioIndex++;
                    }
                }
            }
            // Notifies the list's observers so that getCount and getView are queried again with
            // the new rows.
            super.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Counts time rows as well as messages.
        return items.size();
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType returns itemKind, so every itemKind must lie in 0..27. A larger value
        // would break view recycling in the list.
        return 28;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the row's itemKind, so time rows (8) never share recycled views with
        // message rows.
        return items.get(position).itemKind;
    }

    public ChatMessage getMessage(int position) {
        return items.get(position);
    }

    /**
     * Builds a new list on each call and compares status with senderId, the same field that
     * statusFilter matches.
     */
    public ArrayList<ChatMessage> getMessagesByStatus(int status){
        ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();
        for (int i = 0; i < items.size(); i++) {
            ChatMessage message = items.get(i);
            // Time rows (itemKind 8) carry no status of their own and are skipped. countByStatus
            // below uses the same rule.
            if (message.itemKind != 8 && status == message.senderId) {
                messages.add(message);
            }
        }
        return messages;
    }
    public int countByStatus(int status) {
        int count = 0;
        for (int i = 0; i < items.size(); i++) {
            ChatMessage message = items.get(i);
            if (message.itemKind != 8 && status == message.senderId) {
                count++;
            }
        }
        return count;
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so a message's id changes whenever rows are inserted before it.
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ChatMessageViewHolder holder;
        // itemKind picks the layout: 8 is a time row, and every other value maps to a layout
        // below.
        int direction = items.get(position).itemKind;
        // Direction 8 is a time row with only a formatted serverTime. Recycled time views come back
        // with the time holder because the view type equals the direction.
        if (direction == 8) {
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(
                        R.layout.list_chat_time_item, null);
                holder = new ChatMessageViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ChatMessageViewHolder) convertView.getTag();
            }
            holder.getChatTime().setText(
                    LoginChecker.formatTime(items.get(position).serverTime));
        } else {
            int resId;
            // The holder's getPosition returns the item kind stored by setPosition when the view
            // was inflated, not a list position. A recycled view is reused only when that kind
            // matches this row.
            if (convertView == null
                    || ((ChatMessageViewHolder) convertView.getTag())
                            .getPosition() != direction) {
                resId = 0;
                // Kinds 0-3 use "you" layouts and 4-7 the matching "me" layouts, with 9 sharing
                // the "you" text layout. From 10 on, even kinds use "me" layouts and odd kinds
                // "you" layouts, except 16 and 17, which share the course status layout. Any kind
                // without a case leaves resId at 0, which inflate cannot resolve.
                switch (direction) {
                    case 0:
                    case 9:
                        resId = R.layout.list_chat_you_text_item;
                        break;
                    case 1:
                    case 25:
                        resId = R.layout.list_chat_you_image_item;
                        break;
                    case 2:
                        resId = R.layout.list_chat_you_audio_item;
                        break;
                    case 3:
                        resId = R.layout.list_chat_you_map_item;
                        break;
                    case 4:
                        resId = R.layout.list_chat_me_text_item;
                        break;
                    case 5:
                    case 24:
                        resId = R.layout.list_chat_me_image_item;
                        break;
                    case 6:
                        resId = R.layout.list_chat_me_audio_item;
                        break;
                    case 7:
                        resId = R.layout.list_chat_me_map_item;
                        break;
                    case 10:
                        resId = R.layout.list_chat_me_hongbao_item;
                        break;
                    case 11:
                        resId = R.layout.list_chat_you_hongbao_item;
                        break;
                    case 12:
                        resId = R.layout.list_chat_me_emoji_item;
                        break;
                    case 13:
                        resId = R.layout.list_chat_you_emoji_item;
                        break;
                    case 14:
                        resId = R.layout.list_chat_me_share_tribe_tiezi_item;
                        break;
                    case 15:
                        resId = R.layout.list_chat_you_share_tribe_tiezi_item;
                        break;
                    case 16:
                    case 17:
                        resId = R.layout.list_chat_course_status_item;
                        break;
                    case 18:
                        resId = R.layout.list_chat_me_share_course_item;
                        break;
                    case 19:
                        resId = R.layout.list_chat_you_share_course_item;
                        break;
                    case 20:
                        resId = R.layout.list_chat_me_name_card_item;
                        break;
                    case 21:
                        resId = R.layout.list_chat_you_name_card_item;
                        break;
                    case 22:
                        resId = R.layout.list_chat_me_xuetuan_card_item;
                        break;
                    case 23:
                        resId = R.layout.list_chat_you_xuetuan_card_item;
                        break;
                    case 26:
                        resId = R.layout.list_chat_me_bin_item;
                        break;
                    case 27:
                        resId = R.layout.list_chat_you_bin_item;
                        break;
                }
                // Inflated with a null parent, so the root's layout attributes from XML get no
                // parent to apply them.
                view = LayoutInflater.from(context).inflate(resId, null);
                holder = new ChatMessageViewHolder(view);
                // Stores the kind so that a later recycle of this view can be checked against the
                // new row.
                holder.setPosition(direction);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ChatMessageViewHolder) convertView.getTag();
            }
            // Runs for fresh and recycled views alike, so every bind method must overwrite
            // whatever state the previous row left.
            bindMessage(holder, position);
        }
        return view;
    }

    /**
     * Categories 112 and 113 only set the lesson status image. Every other category gets status,
     * sender info, its own content, the avatar click handler and, when allowed, the avatar long
     * press and avatar image.
     */
    private void bindMessage(ChatMessageViewHolder holder, int position) {
        boolean showPhoto = false;
        ChatMessage message = items.get(position);
        int category = message.category;
        switch (category) {
            case 112:
                holder.getLessonStatus().setImageResource(R.drawable.lesson_start);
                break;
            case 113:
                holder.getLessonStatus().setImageResource(R.drawable.lesson_end);
                break;
            default: {
                // 团长
                boolean tuanzhang = message.channelRole == 4;
                bindStatus(holder, message);
                bindSenderInfo(holder, message, tuanzhang);
                // These are message categories, separate from the itemKind that chose the layout.
                // A category without a case, such as 4, binds no content and keeps what the
                // recycled view showed.
                switch (category) {
                    case 1:
                        bindText(holder, message, tuanzhang);
                        break;
                    case 2:
                        bindImage(holder, message);
                        break;
                    case 3:
                        bindAudio(holder, message, tuanzhang);
                        break;
                    case 5:
                        bindFile(holder, message);
                        break;
                    case 6:
                        bindEmoji(holder, message);
                        break;
                    case 101:
                        bindUserCard(holder, message);
                        break;
                    case 102:
                        bindRedPacket(holder, message);
                        break;
                    case 103:
                        bindChannel(holder, message);
                        break;
                    case 104:
                        bindPicture(holder, message);
                        break;
                    case 111:
                        bindTuanInvite(holder, message);
                        break;
                    case 121:
                        bindTribe(holder, message);
                        break;
                    default:
                        break;
                }
                // The avatar click is always set, but the avatar long press only when the adapter
                // is not read-only.
                bindClick(holder, message);
                if (!readOnly) {
                    bindLongClick(holder, message);
                }
                // sender must be non-null. The values tested are "others", "system" and, for
                // everything else, the regular avatar path.
                if (message.sender.equals("others")) {
                    // In the "others" channel, senderId 2000 shows the system avatar instead of
                    // a cached one.
                    if (message.senderId == 2000) {
                        holder.getPhoto().setImageResource(R.drawable.icon_msg_xitong_photo);
                    } else {
                        int userType = message.senderUserType;
                        if (chatType == 0 || chatType != 10) {
                        }
                        showPhoto = true;
                    }
                } else if (message.sender.equals("system")) {
                    // System messages always show the built-in avatar and never touch the avatar
                    // cache.
                    holder.getPhoto().setImageResource(R.drawable.icon_msg_xitong_photo);
                } else {
                    showPhoto = true;
                }
                if (showPhoto) {
                    // The map is static and created lazily on the first avatar shown, so it is
                    // shared by every adapter instance in the process.
                    if (ChatBaseActivity.latestTimes == null) {
                        ChatBaseActivity.latestTimes = new HashMap<>();
                    }
                    // The avatar cache is static on ChatBaseActivity and keyed by senderId. The
                    // first URL seen for a key is kept and later URLs for that key are ignored.
                    // The pair's first value is the insertion time.
                    if (ChatBaseActivity.latestTimes.get(message.senderId) == null) {
                        ChatBaseActivity.latestTimes.put(message.senderId,
                                new Pair<>(System.currentTimeMillis(), message.senderPhoto));
                    }
                    // Shows the cached URL, not necessarily this message's own senderPhoto. The
                    // boxed senderId used for the lookup matches the key used when storing.
                    ImageLoader.getInstance().displayImage(
                            ChatBaseActivity.latestTimes.get(Integer.valueOf(message.senderId)).second,
                            holder.getPhoto());
                }
                break;
            }
        }
    }

    /**
     * Starts the spinner. The drawable set from anim_bt_loading must be an AnimationDrawable, or
     * the cast fails.
     */
    private void showLoading(ChatMessageViewHolder holder) {
        holder.getLocalStatus().setImageResource(R.drawable.anim_bt_loading);
        ((AnimationDrawable) holder.getLocalStatus().getDrawable()).start();
    }

    /**
     * Long-pressing the avatar passes the sender's name and id to MessageLongClickListener.
     */
    private void bindLongClick(ChatMessageViewHolder holder, ChatMessage message) {
        String senderName = message.senderName;
        int senderId = message.senderId;
        holder.getPhoto().setOnLongClickListener(
                new MessageLongClickListener(this, senderName, senderId));
    }

    private void bindClick(ChatMessageViewHolder holder, ChatMessage message) {
        int senderId = message.senderId;
        String senderName = message.senderName;
        // senderUserType picks the student or teacher page, and senderId is
        // the id of the user to open. The avatar long press uses senderName and senderId.
        int userType = message.senderUserType;
        holder.getPhoto().setOnClickListener(
                new UserClickListener(this, userType, senderId, senderName));
    }

    /**
     * Dispatches on the tag set by the bind methods. ChatMessage tags come from content views, and
     * Integer tags are string resource ids of popup menu items.
     */
    @Override
    public void onClick(View v) {
        Object target = v.getTag();
        if (target instanceof ChatMessage) {
            ChatMessage message = (ChatMessage) target;
            // origin 2 marks a message with a local send status, as shown by bindStatus. Failed
            // ones are resent and uploading ones ignore taps before any category action.
            if(message.origin == 2){
                if(message.sendState == 2){//重发
                    ((ChatBaseActivity)context).onRecordSent(message);
                    return;// 重发 不执行后续操作
                }else
                if(message.sendState == 1){// 上传中不做任何响应
                    return;
                }
            }
            int i;
            ChatMessage.PicturePayload payload ;
            switch (message.category) {
                case 1:
                    // A single text tap only records the time. openBigText opens the text on the
                    // second tap within a second.
                    openBigText(v, message);
                    return;
                case 2:
                    // A linear search by URL gives the gallery start index, and the first match
                    // wins when URLs repeat. Example: list [a, b, a] with a tapped gives 0. A URL
                    // not in the list opens the gallery at 0.
                    i = 0;
                    while (i < imageUrls.size()) {
                        if (imageUrls.get(i).equals(message.getText())) {
                            break;
                        }
                        i++;
                    }
                    if (i >= imageUrls.size()) {
                        i = 0;
                    }
                    openGallery(i);
                    return;
                case 3:
                    handleAudioClick(message);
                    return;
                case 5:
                    // When ensureDownloaded returns false, only a waiting toast is shown. The
                    // attachment opens on a later tap once it reports the file as available.
                    if (DownloadManager.getInstance().ensureDownloaded(message.blobUrl, message.blobName)) {
                        try {
                            // The cache path comes from the same blobUrl and blobName that were
                            // given to ensureDownloaded.
                            File file = new File(CacheUtils.getCachePath(message.blobUrl, message.blobName));
                            Intent intent = new Intent();
                            // FLAG_ACTIVITY_NEW_TASK lets the viewer start even when context is
                            // not an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(file), CacheUtils.getMimeType(file));
                            context.startActivity(intent);
                            return;
                        } catch (Exception e) {
                            ToastUtils.showToast("附件无法打开，请下载相关软件！");
                            return;
                        }
                    } else {
                        ToastUtils.showToast("下载中，请稍候···");
                        return;
                    }
                case 6:
                    // Tapping any emoji message opens the emoji list, whatever emoji it holds.
                    context.startActivity(new Intent(context, ExtraEmojiListActivity.class));
                    return;
                case 104:
                    // Same index search as for category 2, but keyed by the payload URL that
                    // setMessages added to imageUrls.
                    payload = (ChatMessage.PicturePayload) message.getPayload(chatType);
                    i = 0;
                    while (i < imageUrls.size()) {
                        if (imageUrls.get(i).equals(payload.imageUrl)) {
                            break;
                        }
                        i++;
                    }
                    if (i >= imageUrls.size()) {
                        i = 0;
                    }
                    openGallery(i);
                default:
            }
        } else if (target instanceof Integer) {
            // The tag holds the menu item's string resource id, so the ids are compared with
            // R.string values.
            int menuType = ((Integer) target).intValue();
            if (menuType == R.string.popup_copy_text) {
                LoginChecker.copyToClipboard(context, copyText);
                ToastUtils.showToastResId(R.string.toast_copy_text);
            } else if (menuType == R.string.popup_save_image && imagePath != null) {
                AppStartup.saveImage(imagePath, context, new BitmapSaveCallback(this));
            }
            // The popup is closed after any menu choice, including one that matched neither item.
            if (popup != null) {
                popup.dismiss();
            }
        }
    }

    /**
     * Sends the whole image list with the start index. The extra keys "cur_Index" and "image_url"
     * must match those read by GalleryActivity.
     */
    private void openGallery(int index) {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putExtra("cur_Index", index);
        intent.putStringArrayListExtra("image_url", imageUrls);
        context.startActivity(intent);
    }

    /**
     * Two taps within 1000 ms open the full text, and the reset to 0 makes a third tap start a new
     * pair. Example: taps at 5000 and 5800 open it, while taps at 5000 and 6200 only record 6200.
     * The timer is shared, so taps on two different text rows can also pair up.
     */
    private void openBigText(View v, ChatMessage message) {
        long time = System.currentTimeMillis();
        if (time - lastClickTime <= 1000) {
            Intent bigText = new Intent(context, ChatShowBigTextActivity.class);
            bigText.putExtra("text", message.text);
            context.startActivity(bigText);
            lastClickTime =0;
        } else {
            lastClickTime = time;
        }
    }

    /**
     * The message must be in audioIndexByText from the latest setMessages; otherwise get returns
     * null and intValue throws. On the current clip, state 0 starts playback, 1 pauses and 2
     * resumes. A different clip always goes to playAudio.
     */
    private void handleAudioClick(ChatMessage message) {
        int index = audioIndexByText.get(message.getText()).intValue();
        if (index == audioPlayer.getCurrentIndex()) {
            switch (audioPlayer.getState()) {
                case 0:
                    playAudio(message);
                    break;
                case 1:
                    audioPlayer.pause();
                    break;
                case 2:
                    audioPlayer.resume();
                    break;
                default:
            }
        } else {
            playAudio(message);
        }
    }

    /**
     * Hands the full clip list, the start index and channelId to the player. The remaining count
     * is the number of clips after this one. Example: 5 clips and index 1 give 3.
     */
    private void playAudio(ChatMessage message) {
        Integer index = audioIndexByText.get(message.getText());
        if (index != null && index.intValue() < audioMessages.size()) {
            audioPlayer.setRemainingCount((audioMessages.size() - index.intValue()) - 1);
            audioPlayer.setPlaylist(audioMessages, index.intValue(), channelId);
            // When the player is not already playing, the clip's text serves as the download key,
            // as in bindAudio, and a "downloading" toast is shown.
            if (!audioPlayer.isPlaying()) {
                ChatMessage audioMessage = audioMessages.get(index.intValue());
                if (!TextUtils.isEmpty(audioMessage.getText())) {
                    ToastUtils.showToast("下载中");
                    DownloadManager.getInstance().ensureDownloaded(audioMessage.getText(), audioMessage.blobName);
                }
            }
        }
    }

    /**
     * Rebinds one existing row view in place without notifying the list. The caller must pass the
     * view that currently shows that position, and a view without a holder tag is ignored.
     */
    public void refreshView(View item, int position) {
        if (item != null) {
            ChatMessageViewHolder holder = (ChatMessageViewHolder) item.getTag();
            if (holder != null) {
                bindMessage(holder, position);
            }
        }
    }

    public void setFlags(boolean showAvatar, boolean showSender) {
        // Only stored. No bind method in this adapter reads either flag.
        this.showAvatar = showAvatar;
        this.showSender = showSender;
    }

    private void bindImage(ChatMessageViewHolder holder, ChatMessage message) {
        ImageRequest[] uris;
        // Unless origin is 1, the local cache file is tried first and blobUrl is the
        // fallback URL. Fresco shows the first request that is available. sendState 3 switches
        // the cache name from the timestamp to blobUrl.
        if (message.origin != 1) {
            String imageName = String.valueOf(message.timestamp);
            if (message.sendState == 3) {
                imageName = message.blobUrl;
            }
            uris = new ImageRequest[]{
                    ImageRequest.fromUri(Uri.parse("file://" + CacheUtils.getCachePath(imageName, message.blobName))),
                    ImageRequest.fromUri(Uri.parse(message.blobUrl))
            };
        } else {
            uris = new ImageRequest[]{
                    ImageRequest.fromUri(Uri.parse(message.thumbUrl)),
            };
        }

        // getImage must return a SimpleDraweeView in image layouts. ImageSizeListener receives the
        // same view for sizing once the image loads.
        SimpleDraweeView imageView = (SimpleDraweeView) holder.getImage();
        ImageView ivSize = holder.getImage();
        ImageSizeListener imageSizeListener = new ImageSizeListener(this, ivSize);
        // Passing the old controller lets Fresco reuse the recycled view's controller instead of
        // building a new pipeline hookup.
        imageView.setController(Fresco.newDraweeControllerBuilder()
                .setFirstAvailableImageRequests(uris)
                .setOldController(imageView.getController())
                .setControllerListener(imageSizeListener)
                .build());

        for (int position = 0; position < imageUrls.size()
                && !imageUrls.get(position).equals(message.getText()); position++) {
        }
        // The message tag routes taps to onClick case 2. The long press is attached only when the
        // message text is non-empty.
        holder.getImageLayout().setTag(message);
        holder.getImageLayout().setOnClickListener(this);
        String imageInfo = message.getText();
        if (!TextUtils.isEmpty(imageInfo)) {
            holder.getImageLayout().setOnLongClickListener(
                    new ImageLongClickListener(this, imageInfo));
        }
    }

    private void bindAudio(ChatMessageViewHolder holder, ChatMessage message,
                           boolean isTuanzhang) {
        // Own messages and leader messages get white text on the darker bubbles, and all others
        // get black.
        if (isTuanzhang || message.sender.equals("me")) {
            holder.getAudioText().setTextColor(colorWhite);
        } else {
            holder.getAudioText().setTextColor(colorTextBlack);
        }
        int minLength = context.getResources().getDimensionPixelSize(R.dimen.msg_audio_length_min);
        // Bubble width scales linearly with audioLength (the clip length), up to 60 at the max
        // dimension, and is raised to the min dimension. There is no upper clamp, so values above
        // 60 exceed the max. Example: max 200px and length 15 give 50px. With a min of 60px the
        // width becomes 60px.
        int length = (context.getResources().getDimensionPixelSize(R.dimen.msg_audio_length_max) * message.audioLength) / 60;
        if (length < minLength) {
            length = minLength;
        }
        String fileName = message.blobName;
        // Read clips follow the shared player state: state 1 shows the animated icon and state 2 a
        // still one. Any other state leaves the icons as the recycled view had them. Unread clips
        // always show the "3" icons.
        if (message.read) {
            switch (audioPlayer.getState()) {
                case 1:
                    holder.getAudioPlay().setVisibility(View.VISIBLE);
                    holder.getAudioPlayNull().setVisibility(View.INVISIBLE);
                    ((AnimationDrawable) holder.getAudioPlay().getDrawable()).start();
                    break;
                case 2:
                    holder.getAudioPlay().setVisibility(View.INVISIBLE);
                    holder.getAudioPlayNull().setVisibility(View.VISIBLE);
                    holder.getAudioPlayNull().setImageResource(
                            TupoApplication.session.userId == message.senderId
                                    ? R.drawable.audio_play_me2
                                    : R.drawable.audio_play_you2);
                    break;
                default:
                    break;
            }
        } else {
            holder.getAudioPlay().setVisibility(View.INVISIBLE);
            holder.getAudioPlayNull().setVisibility(View.VISIBLE);
            holder.getAudioPlayNull().setImageResource(
                    TupoApplication.session.userId == message.senderId
                            ? R.drawable.audio_play_me3
                            : R.drawable.audio_play_you3);
        }
        // The width is written straight into the existing layout params of the audio layout.
        holder.getAudioLayout().getLayoutParams().width = length;
        // Shows the clip length followed by a double prime mark.
        holder.getAudioText().setText(message.audioLength + " \u2033");
        if (holder.getAudioSign() != null) {
            // resendable 1 hides the audio sign, and any other value shows it. Layouts without the
            // sign view skip this step.
            if (message.resendable == 1) {
                holder.getAudioSign().setVisibility(View.INVISIBLE);
            } else {
                holder.getAudioSign().setVisibility(View.VISIBLE);
            }
        }
        // Clips with origin 1 are fetched as soon as they are bound, before any tap.
        if (message.origin == 1) {
            DownloadManager.getInstance().ensureDownloaded(message.getText(), fileName);
        }
        // The message tag routes taps on the clip to onClick, then to handleAudioClick.
        holder.getAudioTextLayout().setTag(message);
        holder.getAudioTextLayout().setOnClickListener(this);
    }

    private void bindEmoji(ChatMessageViewHolder holder, ChatMessage message) {
        // blobId and the message text identify the emoji for EmotionText. The tag and listener
        // route taps to onClick case 6.
        EmotionText.loadEmotionImage(message.blobId, message.getText(), (SimpleDraweeView) holder.getImage());
        holder.getImage().setTag(message);
        holder.getImage().setOnClickListener(this);
    }

    /**
     * A null payload, or a failure while reading it, leaves the recycled view's old title and
     * content. Exceptions are printed, not rethrown.
     */
    private void bindRedPacket(ChatMessageViewHolder holder, ChatMessage message) {
        try {
            ChatMessage.RedPacketPayload payload = (ChatMessage.RedPacketPayload) message.getPayload(chatType);
            if (payload != null) {
                holder.getHongbaoTitle().setText(payload.title);
                holder.getHongbaoContent().setText(payload.content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void bindText(ChatMessageViewHolder holder, ChatMessage message,
                          boolean isTuanzhang) {
        if (isTuanzhang || message.sender.equals("me")) {
            holder.getMessage().setTextColor(colorWhite);
        } else {
            holder.getMessage().setTextColor(colorTextBlack);
        }
        // The tag and click listener route taps to onClick case 1 for the double-tap check, and
        // the long press goes to TextLongClickListener.
        holder.getMessage().setTag(message);
        holder.getMessage().setOnClickListener(this);
        holder.getMessage().setOnLongClickListener(
                new TextLongClickListener(this, message));
        // Chat type 21 renders the text as HTML and returns before emotion and link handling or a
        // movement method is applied.
        if (chatType == 21) {
            holder.getMessage().setText(Html.fromHtml(message.text));
            return;
        }
        EmotionText.linkifyText(context, holder.getMessage(), message.text);
        // LinkMovementMethod makes the spans set by linkifyText clickable inside the TextView.
        holder.getMessage().setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void bindFile(ChatMessageViewHolder holder, ChatMessage message) {
        // The type label is the blobName's extension in upper case, and the name label comes from
        // the same blobName.
        holder.getAttachType().setText(CacheUtils.getFileExtension(message.blobName).toUpperCase());
        holder.getAttachName().setText(CacheUtils.getFileName(message.blobName));
        // blobSize is the size in bytes. Example: 1536 becomes "1.50KB" and 512 becomes ".50KB". A
        // size that formats to zero leaves the size text untouched.
        float fileSize = message.blobSize / 1024.0f;
        String decimal = new DecimalFormat(".00").format((double) fileSize);
        if (Float.valueOf(decimal).floatValue() > 0.0f) {
            holder.getAttachSize().setText(decimal + "KB");
        }
        holder.getMessageLayout().setTag(message);
        holder.getMessageLayout().setOnClickListener(this);
    }

    /**
     * Rows neither from origin 2 nor sent by "me" keep the status view as the recycled view left
     * it.
     */
    private void bindStatus(ChatMessageViewHolder holder, ChatMessage message) {
        // Only origin 2 shows the status icon: sendState 1 shows a spinner, 2 a failure icon
        // that can be tapped, anything else hides it.
        if (message.origin == 2) {
            holder.getLocalStatus().setVisibility(View.VISIBLE);
            // MessageClickListener gets the message so that a tap on the status icon can act on
            // that message.
            holder.getLocalStatus().setOnClickListener(new MessageClickListener(this, message));
            switch (message.sendState) {
                case 1:
                    showLoading(holder);
                    break;
                case 2:
                    holder.getLocalStatus().setImageResource(R.drawable.local_status_loadfail);
                    break;
                default:
                    holder.getLocalStatus().setVisibility(View.INVISIBLE);
                    break;
            }
        } else if (message.sender.equals("me")) {
            holder.getLocalStatus().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only chat types 2 and 12 show names, role badges and per-role bubble backgrounds. Other
     * types hide the name row and keep the layout's own backgrounds.
     */
    private void bindSenderInfo(ChatMessageViewHolder holder, ChatMessage message, boolean tuanzhang) {
        int category = message.category;
        switch (chatType) {
            case 2:
            case 12:
                if (!message.sender.equals("me")) {
                    holder.getNameLayout().setVisibility(View.VISIBLE);
                    holder.getUserName().setText(message.senderName);
                    if (tuanzhang) {
                        // 是团长
                        switch (category) {
                            case 1:
                                holder.getMessageLayout().setBackgroundResource(R.drawable.chat_back_you_tuanzhang);
                                break;
                            case 2:
                                holder.getImageLayout().setBackgroundResource(R.drawable.chat_back_you_tuanzhang);
                                break;
                            case 3:
                                holder.getAudioLayout().setBackgroundResource(R.drawable.chat_back_you_tuanzhang);
                                break;
                            case 5:
                                holder.getMessageLayout().setBackgroundResource(R.drawable.chat_back_you_tuanzhang);
                                break;
                        }
                    } else {
                        // 非团长
                        switch (category) { // 根据消息类型设置气泡背景
                            case 1:
                                holder.getMessageLayout().setBackgroundResource(R.drawable.chat_back_you);
                                break;
                            case 2:
                                holder.getImageLayout().setBackgroundResource(R.drawable.chat_back_you);
                                break;
                            case 3:
                                holder.getAudioLayout().setBackgroundResource(R.drawable.chat_back_you);
                                break;
                            case 5:
                                holder.getMessageLayout().setBackgroundResource(R.drawable.chat_back_you);
                                break;

                        }
                    }
                    // channelRole 4, 6, 7 and 8 show a role badge. Any other value hides the badge
                    // row.
                    switch (message.channelRole) {
                        case 4:
                            holder.getUserSign().setVisibility(View.VISIBLE);
                            holder.getUserSign()
                                    .setText(R.string.tuanzhang);
                            break;
                        case 6:
                            holder.getUserSign().setVisibility(View.VISIBLE);
                            holder.getUserSign()
                                    .setText(R.string.xueba);
                            break;
                        case 7:
                            holder.getUserSign().setVisibility(View.VISIBLE);
                            holder.getUserSign()
                                    .setText(R.string.tuanfu);
                            break;
                        case 8:
                            holder.getUserSign().setVisibility(View.VISIBLE);
                            holder.getUserSign()
                                    .setText(R.string.guanguan);
                            break;
                        default:
                            holder.getUserSign().setVisibility(View.GONE);
                            break;
                    }
                } else if (tuanzhang) {
                    // 我是团长
                    switch (category) { // 根据消息类型设置气泡背景
                        case 1:
                            holder.getMessageLayout().setBackgroundResource(
                                    R.drawable.chat_back_me_tuanzhang);
                            break;
                        case 2:
                            holder.getImageLayout().setBackgroundResource(
                                    R.drawable.chat_back_me_tuanzhang);
                            break;
                        case 3:
                            holder.getAudioLayout().setBackgroundResource(
                                    R.drawable.chat_back_me_tuanzhang);
                            break;
                        case 5:
                            holder.getMessageLayout().setBackgroundResource(
                                    R.drawable.chat_back_me_tuanzhang);
                            break;
                    }
                } else {
                    // 我非团长
                    switch (category) { // 根据消息类型设置气泡背景
                        case 1:
                            holder.getMessageLayout().setBackgroundResource(R.drawable.chat_back_me);
                            break;
                        case 2:
                            holder.getImageLayout().setBackgroundResource(R.drawable.chat_back_me);
                            break;
                        case 3:
                            holder.getAudioLayout().setBackgroundResource(R.drawable.chat_back_me);
                            break;
                        case 5:
                            holder.getMessageLayout().setBackgroundResource(R.drawable.chat_back_me);
                            break;
                    }
                }
                break;
            default:
                holder.getNameLayout().setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The tag and listener send taps to onClick case 104, which opens the gallery at this
     * payload's URL. A null payload binds nothing.
     */
    private void bindPicture(ChatMessageViewHolder holder, ChatMessage message) {
        try {
            ChatMessage.PicturePayload payload = (ChatMessage.PicturePayload) message.getPayload(chatType);
            if (payload != null) {
                ImageLoader.getInstance().displayImage(payload.imageUrl, holder.getImage());
                holder.getImageLayout().setTag(message);
                holder.getImageLayout().setOnClickListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the channel card from the payload and opens it through ChannelClickListener. A failed
     * or null payload leaves the recycled card as it was.
     */
    private void bindChannel(ChatMessageViewHolder holder, ChatMessage message) {
        try {
            ChatMessage.ChannelPayload payload = (ChatMessage.ChannelPayload) message.getPayload(chatType);
            if (payload != null) {
                holder.getTuanName().setText(payload.channelName);
                holder.getTuanInfo().setText("团长:" + payload.leaderName + " | " + payload.leaderSchool);
                holder.getTuanDesc().setText(payload.description);
                ImageLoader.getInstance().displayImage(payload.leaderPhoto, holder.getTuanPhoto());
                holder.getMessageLayout().setOnClickListener(new ChannelClickListener(this, payload));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindUserCard(ChatMessageViewHolder holder, ChatMessage message) {
        try {
            ChatMessage.UserCardPayload payload = (ChatMessage.UserCardPayload) message.getPayload(chatType);
            if (payload != null) {
                // sex 0 selects one card background, and any other value the other one.
                if (payload.sex == 0) {
                    holder.getMessageLayout().setBackgroundResource(R.drawable.share_name_card_nan);
                } else {
                    holder.getMessageLayout().setBackgroundResource(R.drawable.share_name_card_nv);
                }
                ImageLoader.getInstance().displayImage(payload.photo, holder.getCardPhoto());// 头像
                int userId = payload.userId;
                String nameString = payload.name;
                holder.getCardText1().setText(nameString);
                holder.getCardText2().setText(payload.school);
                holder.getCardText3().setText(payload.education);
                // DetailClickListener gets the card user's type, id and name, like the avatar
                // click does for a sender.
                holder.getMessageLayout().setOnClickListener(new DetailClickListener(this, payload.userType, userId, nameString));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The card shows title, summary, image and tribe name. The long press receives the title as
     * its postType argument and the summary as its content.
     */
    private void bindTribe(ChatMessageViewHolder holder, ChatMessage message) {
        try {
            ChatMessage.TribePayload payload = (ChatMessage.TribePayload) message.getPayload(chatType);
            if (payload != null) {
                holder.getShareTitle().setText(payload.title);
                holder.getShareSummary().setText(payload.summary);
                ImageLoader.getInstance().displayImage(payload.imageUrl, holder.getShareImage());
                holder.getTribeName().setText(payload.tribeName);
                String postId = payload.postId;
                holder.getMessageLayout().setOnClickListener(new TieziDetailClickListener(this, postId));
                String imageUrl = payload.imageUrl;
                String postContent = payload.summary;
                String tribeName = payload.tribeName;
                String postType = payload.title;
                holder.getMessageLayout().setOnLongClickListener(
                        new PostLongClickListener(this, imageUrl, postContent, tribeName, postId, postType));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The invite card opens the course by courseId. The long-press listener receives the
     * description as its title argument, the courseName as its summary and the photo as its image.
     */
    private void bindTuanInvite(ChatMessageViewHolder holder, ChatMessage message) {
        try {
            ChatMessage.TuanInvitePayload payload = (ChatMessage.TuanInvitePayload) message.getPayload(chatType);
            if (payload != null) {
                holder.getShareTitle().setText("【团课】-" + payload.courseName);
                holder.getShareSummary().setText("团长: " + payload.leaderName + " | " + payload.leaderSchool + "; " + payload.timeStr);
                int courseId = payload.courseId;
                holder.getMessageLayout().setOnClickListener(new CourseClickListener(this, courseId));
                String imgUrl = payload.photo;
                String courseTitle = payload.description;
                String courseSummary = payload.courseName;
                holder.getMessageLayout().setOnLongClickListener(
                        new CourseLongClickListener(this, imgUrl, courseTitle, courseSummary, courseId)
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
