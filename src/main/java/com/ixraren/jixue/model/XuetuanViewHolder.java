/*
 * Caches the child views of one xuetuan list row. The constructor only stores the root. Each
 * getter finds its id under that root on its first call, keeps the result in its own private field
 * and returns the cached view from then on. Getters can be called in any order, and any whose id
 * is missing from the inflated layout return null. A holder belongs to one row view, and its
 * cached views are never refreshed.
 */
package com.ixraren.jixue.model;

import com.ixraren.xuetuan.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


public class XuetuanViewHolder {

    /**
     * Every lookup searches under this view. Reusing the holder for a different root would return
     * views from the first one.
     */
    private View rootView;
    /**
     * Only stores the root view. No findViewById call happens until the first getter runs.
     */
    public XuetuanViewHolder(View view){
        rootView = view;
    }

    private TextView xuetuanNameView;
    public TextView getXuetuanName() {
        // A null field means the view has not been found yet. When the id is absent, each call
        // searches again and returns null.
        if(xuetuanNameView == null) {
            // The TextView cast throws ClassCastException on the first call if xuetuan_name is
            // bound to another widget type.
            xuetuanNameView = (TextView) rootView.findViewById(R.id.xuetuan_name);
        }
        return xuetuanNameView;
    }


    private TextView leaderNameView;
    public TextView getLeaderName() {
        if(leaderNameView == null) {
            leaderNameView = (TextView) rootView.findViewById(R.id.leader_name);
        }
        return leaderNameView;
    }


    private TextView memberNumView;
    /**
     * The getter name getXuetuanMemberNum and the field name memberNumView both point at
     * R.id.xuetuan_member_num. Match by the id when editing layouts.
     */
    public TextView getXuetuanMemberNum() {
        if(memberNumView == null) {
            memberNumView = (TextView) rootView.findViewById(R.id.xuetuan_member_num);
        }
        return memberNumView;
    }


    private TextView tag1View;
    /**
     * tag1 to tag4 are four fixed slots with separate ids and caches. A row with fewer tags still
     * gets all four getters.
     */
    public TextView getTag1() {
        if(tag1View == null) {
            tag1View = (TextView) rootView.findViewById(R.id.tag1);
        }
        return tag1View;
    }


    private TextView tag2View;
    public TextView getTag2() {
        if(tag2View == null) {
            tag2View = (TextView) rootView.findViewById(R.id.tag2);
        }
        return tag2View;
    }


    private TextView tag3View;
    public TextView getTag3() {
        if(tag3View == null) {
            tag3View = (TextView) rootView.findViewById(R.id.tag3);
        }
        return tag3View;
    }


    private TextView tag4View;
    public TextView getTag4() {
        if(tag4View == null) {
            tag4View = (TextView) rootView.findViewById(R.id.tag4);
        }
        return tag4View;
    }


    private TextView classStatusView;
    /**
     * class_status is cast to TextView here, while ChatMessageViewHolder reads lesson_status as an
     * ImageView.
     */
    public TextView getClassStatus() {
        if(classStatusView == null) {
            classStatusView = (TextView) rootView.findViewById(R.id.class_status);
        }
        return classStatusView;
    }


    private ImageView photoImageView;
    /**
     * getPhotoImage and getPhoto both look up R.id.photo, so they return the same
     * view through separate cache fields.
     */
    public ImageView getPhotoImage() {
        if(photoImageView == null) {
            photoImageView = (ImageView) rootView.findViewById(R.id.photo);
        }
        return photoImageView;
    }


    private ImageView leaderPhotoView;
    /**
     * Uses R.id.leader_photo, the same id that ChatMessageViewHolder.getTuanPhoto looks up.
     */
    public ImageView getLeaderPhoto() {
        if(leaderPhotoView == null) {
            leaderPhotoView = (ImageView) rootView.findViewById(R.id.leader_photo);
        }
        return leaderPhotoView;
    }


    private View dividerView;
    /**
     * divider and back_view are returned as plain Views, so no cast can fail for them.
     */
    public View getDivider() {
        if(dividerView == null) {
            dividerView = rootView.findViewById(R.id.divider);
        }
        return dividerView;
    }


    private View backView;
    public View getBackView() {
        if(backView == null) {
            backView = rootView.findViewById(R.id.back_view);
        }
        return backView;
    }


    private ImageView photoView;
    public ImageView getPhoto() {
        if(photoView == null) {
            photoView = (ImageView) rootView.findViewById(R.id.photo);
        }
        return photoView;
    }


    private ImageView tuanzhangPhotoView;
    /**
     * tuanzhang_photo is a separate id from leader_photo and photo, and it is cached on its own.
     */
    public ImageView getTuanzhangPhoto() {
        if(tuanzhangPhotoView == null) {
            tuanzhangPhotoView = (ImageView) rootView.findViewById(R.id.tuanzhang_photo);
        }
        return tuanzhangPhotoView;
    }


    private ImageView centerIconView;
    /**
     * center_icon is an ImageView, while center is a TextView. They are two distinct ids with
     * separate caches.
     */
    public ImageView getCenterIcon() {
        if(centerIconView == null) {
            centerIconView = (ImageView) rootView.findViewById(R.id.center_icon);
        }
        return centerIconView;
    }


    private TextView topView;
    /**
     * top, top_left, top_left2, top_right, center, bottom and right are text slots named by
     * position. Each is found and cached independently.
     */
    public TextView getTop() {
        if(topView == null) {
            topView = (TextView) rootView.findViewById(R.id.top);
        }
        return topView;
    }

    private TextView topLeftView;
    public TextView getTopLeft() {
        if(topLeftView == null) {
            topLeftView = (TextView) rootView.findViewById(R.id.top_left);
        }
        return topLeftView;
    }

    private TextView topLeft2View;
    public TextView getTopLeft2() {
        if(topLeft2View == null) {
            topLeft2View = (TextView) rootView.findViewById(R.id.top_left2);
        }
        return topLeft2View;
    }


    private TextView topRightView;
    public TextView getTopRight() {
        if(topRightView == null) {
            topRightView = (TextView) rootView.findViewById(R.id.top_right);
        }
        return topRightView;
    }


    private TextView centerView;
    public TextView getCenter() {
        if(centerView == null) {
            centerView = (TextView) rootView.findViewById(R.id.center);
        }
        return centerView;
    }


    private TextView bottomView;
    public TextView getBottom() {
        if(bottomView == null) {
            bottomView = (TextView) rootView.findViewById(R.id.bottom);
        }
        return bottomView;
    }

    private TextView rightView;
    /**
     * right is the last of the positional text slots and follows the same lookup-once rule.
     */
    public TextView getRight() {
        if(rightView == null) {
            rightView = (TextView) rootView.findViewById(R.id.right);
        }
        return rightView;
    }
}
