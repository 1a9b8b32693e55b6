/*
 * Caches the child views of one chat list row so that each view is found by id only once. The
 * constructor stores the row's root view. Each getter looks up its id under that root on its first
 * call, casts the view, keeps it in a private field and returns that field afterwards. The getters
 * are independent and can be called in any order. A getter whose id is not in the row's layout
 * returns null. position is a separate int that callers set and read back.
 */
package com.ixraren.jixue.model;

import com.ixraren.xuetuan.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


public class ChatMessageViewHolder {
    /**
     * Defaults to 0 until setPosition is called. No range check is made, so it holds whatever
     * index the caller passes.
     */
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int p) {
        position = p;
    }

    /**
     * Fixed at construction. Every cached view belongs to this root, so the holder must stay
     * paired with the view it was built for.
     */
    private View rootView;

    /**
     * No lookups happen here. Building a holder costs nothing until a getter is called.
     */
    public ChatMessageViewHolder(View view) {
        rootView = view;
    }

    /**
     * The getter names (getTuanName, getTuanInfo, getTuanDesc) differ from their ids
     * (card_xuetuan_name, card_xuetuan_leader, card_xuetuan_dsc). When a layout changes, match
     * views by the id, not by the getter name.
     */
    private TextView cardNameView;

    public TextView getTuanName() {
        // The null check is the cache-miss test. If the layout has no view with this id,
        // findViewById returns null, nothing is cached, and the lookup repeats on every call.
        if (cardNameView == null) {
            // The cast throws ClassCastException on the first call if this id belongs to a view
            // that is not a TextView.
            cardNameView = (TextView) rootView.findViewById(R.id.card_xuetuan_name);
        }
        return cardNameView;
    }

    private TextView cardLeaderView;

    public TextView getTuanInfo() {
        if (cardLeaderView == null) {
            cardLeaderView = (TextView) rootView.findViewById(R.id.card_xuetuan_leader);
        }
        return cardLeaderView;
    }

    private TextView cardDscView;

    public TextView getTuanDesc() {
        if (cardDscView == null) {
            cardDscView = (TextView) rootView.findViewById(R.id.card_xuetuan_dsc);
        }
        return cardDscView;
    }

    private ImageView lessonStatusView;

    /**
     * lesson_status is cast to ImageView here. A layout that uses this id for another widget type
     * fails on the first call.
     */
    public ImageView getLessonStatus() {
        if (lessonStatusView == null) {
            lessonStatusView = (ImageView) rootView.findViewById(R.id.lesson_status);
        }
        return lessonStatusView;
    }

    private ImageView leaderPhotoView;

    /**
     * Looks up R.id.leader_photo, the same id that XuetuanViewHolder.getLeaderPhoto uses, even
     * though this getter is named getTuanPhoto.
     */
    public ImageView getTuanPhoto() {
        if (leaderPhotoView == null) {
            leaderPhotoView = (ImageView) rootView.findViewById(R.id.leader_photo);
        }
        return leaderPhotoView;
    }

    private TextView tribeNameView;

    public TextView getTribeName() {
        if (tribeNameView == null) {
            tribeNameView = (TextView) rootView.findViewById(R.id.tribe_name);
        }
        return tribeNameView;
    }

    private TextView shareTitleView;

    /**
     * The share title, image and summary use three separate ids and caches. A row can hold any
     * subset of them, and the missing ones return null.
     */
    public TextView getShareTitle() {
        if (shareTitleView == null) {
            shareTitleView = (TextView) rootView.findViewById(R.id.share_title);
        }
        return shareTitleView;
    }

    private ImageView shareImageView;

    public ImageView getShareImage() {
        if (shareImageView == null) {
            shareImageView = (ImageView) rootView.findViewById(R.id.share_image);
        }
        return shareImageView;
    }

    private TextView shareSummaryView;

    public TextView getShareSummary() {
        if (shareSummaryView == null) {
            shareSummaryView = (TextView) rootView.findViewById(R.id.share_summary);
        }
        return shareSummaryView;
    }

    private TextView hongbaoTitleView;

    /**
     * hongbao_title and hongbao_content are two separate TextViews, each cached in its own field.
     */
    public TextView getHongbaoTitle() {
        if (hongbaoTitleView == null) {
            hongbaoTitleView = (TextView) rootView.findViewById(R.id.hongbao_title);
        }
        return hongbaoTitleView;
    }

    private TextView hongbaoContentView;

    public TextView getHongbaoContent() {
        if (hongbaoContentView == null) {
            hongbaoContentView = (TextView) rootView.findViewById(R.id.hongbao_content);
        }
        return hongbaoContentView;
    }

    private ImageView localStatusView;

    /**
     * local_status is a separate ImageView from audio_play and photo, and it has its own cache
     * field.
     */
    public ImageView getLocalStatus() {
        if (localStatusView == null) {
            localStatusView = (ImageView) rootView.findViewById(R.id.local_status);
        }
        return localStatusView;
    }

    private View audioLayoutView;

    /**
     * Returned as a plain View without a cast, so any widget class bound to audio_layout works,
     * and no ClassCastException can occur here.
     */
    public View getAudioLayout() {
        if (audioLayoutView == null) {
            audioLayoutView = rootView.findViewById(R.id.audio_layout);
        }
        return audioLayoutView;
    }

    private View audioTextLayoutView;

    public View getAudioTextLayout() {
        if (audioTextLayoutView == null) {
            audioTextLayoutView = rootView.findViewById(R.id.audio_text_layout);
        }
        return audioTextLayoutView;
    }

    private ImageView audioPlayView;

    public ImageView getAudioPlay() {
        if (audioPlayView == null) {
            audioPlayView = (ImageView) rootView.findViewById(R.id.audio_play);
        }
        return audioPlayView;
    }

    private ImageView audioPlayNullView;

    /**
     * audio_play_null is a different id from audio_play. The two getters cache independently, and
     * a layout may contain one, both or neither.
     */
    public ImageView getAudioPlayNull() {
        if (audioPlayNullView == null) {
            audioPlayNullView = (ImageView) rootView.findViewById(R.id.audio_play_null);
        }
        return audioPlayNullView;
    }

    private View audioSignView;

    /**
     * audio_sign is returned uncast as a View, like the other layout getters.
     */
    public View getAudioSign() {
        if (audioSignView == null) {
            audioSignView = rootView.findViewById(R.id.audio_sign);
        }
        return audioSignView;
    }

    private TextView audioTextView;

    public TextView getAudioText() {
        if (audioTextView == null) {
            audioTextView = (TextView) rootView.findViewById(R.id.audio_text);
        }
        return audioTextView;
    }

    private TextView chatTimeView;

    /**
     * chat_time is looked up once and cached like the other text views.
     */
    public TextView getChatTime() {
        if (chatTimeView == null) {
            chatTimeView = (TextView) rootView.findViewById(R.id.chat_time);
        }
        return chatTimeView;
    }

    private TextView messageView;

    public TextView getMessage() {
        if (messageView == null) {
            messageView = (TextView) rootView.findViewById(R.id.message);
        }
        return messageView;
    }

    private View messageLayoutView;

    /**
     * message_layout and image_layout are returned as plain Views, while message and image are
     * cast to TextView and ImageView.
     */
    public View getMessageLayout() {
        if (messageLayoutView == null) {
            messageLayoutView = rootView.findViewById(R.id.message_layout);
        }
        return messageLayoutView;
    }

    private View imageLayoutView;

    public View getImageLayout() {
        if (imageLayoutView == null) {
            imageLayoutView = rootView.findViewById(R.id.image_layout);
        }
        return imageLayoutView;
    }

    private ImageView imageView;

    public ImageView getImage() {
        if (imageView == null) {
            imageView = (ImageView) rootView.findViewById(R.id.image);
        }
        return imageView;
    }

    private TextView userNameView;

    public TextView getUserName() {
        if (userNameView == null) {
            userNameView = (TextView) rootView.findViewById(R.id.user_name);
        }
        return userNameView;
    }


    private TextView userSignView;

    public TextView getUserSign() {
        if (userSignView == null) {
            userSignView = (TextView) rootView.findViewById(R.id.user_sign);
        }
        return userSignView;
    }

    private View nameLayoutView;

    public View getNameLayout() {
        if (nameLayoutView == null) {
            nameLayoutView = rootView.findViewById(R.id.name_layout);
        }
        return nameLayoutView;
    }


    private ImageView photoView;

    /**
     * photo and card_photo are distinct ids, and each getter keeps its own cached ImageView.
     */
    public ImageView getPhoto() {
        if (photoView == null) {
            photoView = (ImageView) rootView.findViewById(R.id.photo);
        }
        return photoView;
    }

    private ImageView cardPhotoView;

    public ImageView getCardPhoto() {
        if (cardPhotoView == null) {
            cardPhotoView = (ImageView) rootView.findViewById(R.id.card_photo);
        }
        return cardPhotoView;
    }

    private TextView cardText1View;

    /**
     * card_text_1 to card_text_3 are three separate ids, each looked up and cached on its own.
     */
    public TextView getCardText1() {
        if (cardText1View == null) {
            cardText1View = (TextView) rootView.findViewById(R.id.card_text_1);
        }
        return cardText1View;
    }

    private TextView cardText2View;

    public TextView getCardText2() {
        if (cardText2View == null) {
            cardText2View = (TextView) rootView.findViewById(R.id.card_text_2);
        }
        return cardText2View;
    }

    private TextView cardText3View;

    public TextView getCardText3() {
        if (cardText3View == null) {
            cardText3View = (TextView) rootView.findViewById(R.id.card_text_3);
        }
        return cardText3View;
    }

    private TextView attachTypeView;

    /**
     * The attachment type, name and size views each take one lookup on first use.
     */
    public TextView getAttachType() {
        if (attachTypeView == null) {
            attachTypeView = (TextView) rootView.findViewById(R.id.attach_type);
        }
        return attachTypeView;
    }

    private TextView attachNameView;

    public TextView getAttachName() {
        if (attachNameView == null) {
            attachNameView = (TextView) rootView.findViewById(R.id.attach_name);
        }
        return attachNameView;
    }

    private TextView attachSizeView;

    public TextView getAttachSize() {
        if (attachSizeView == null) {
            attachSizeView = (TextView) rootView.findViewById(R.id.attach_size);
        }
        return attachSizeView;
    }
}
