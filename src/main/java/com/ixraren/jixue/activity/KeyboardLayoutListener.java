package com.ixraren.jixue.activity;

import android.view.ViewTreeObserver;

/**
 * 监视布局变化事件。当根视图与内容视图的高度差较大时，认为是键盘弹出引起的调整。
 */
class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ChatBaseActivity activity;

    KeyboardLayoutListener(final ChatBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // 获取根视图高度
        int rootBottom = activity.contentLayout.getRootView().getHeight();
        // 获取内容视图高度
        int viewH = activity.contentLayout.getHeight();
        // Example: root 1920 and content 1100 give 820, which is above 100, so message 1 is sent
        // again on each such layout pass.
        int offset = rootBottom - viewH;
        if (offset > 100) {
            // If the height difference is greater than 100, we think it is the
            // keyboard pops up.
            activity.uiHandler.sendEmptyMessage(1);
        }
    }
}
