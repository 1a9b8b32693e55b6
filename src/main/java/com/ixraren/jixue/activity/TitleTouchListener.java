/*
 * Returns true, swallowing the touch, only while loadState is 2. Touches inside the top-left
 * square whose side is the title height always pass through.
 */
package com.ixraren.jixue.activity;

import com.ixraren.xuetuan.R;

import android.view.MotionEvent;
import android.view.View;


class TitleTouchListener implements View.OnTouchListener {
    final BaseActivity activity;

    TitleTouchListener(final BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float titleHeight = activity.getResources().getDimension(R.dimen.activity_title_height);
        // Touches in the top-left corner square are never consumed
        if (event.getX() < titleHeight && event.getY() < titleHeight) {
            return false;
        }
        // With a 48 px title height, a touch at (30, 20) passes through, while one at (200, 20) is
        // swallowed when loadState is 2.
        return activity.loadState == 2;
    }
}
