/*
 * Carries out chat screen updates on the handler's thread, picking the work by msg.what. The work
 * covers ending a pull, scrolling, reloading adapter messages from recordMap in display mode 1 or
 * 2, refreshing one row, toasts, inserting an @mention, notices, and course start, end, info and
 * toast-hide events. It drops every message once the activity has set isDestroyed. Each read of
 * recordMap is synchronized on the map itself.
 */
package com.ixraren.jixue.activity;

import com.ixraren.xuetuan.R;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.ixraren.jixue.dialog.ToastUtils;
import com.ixraren.jixue.model.PageInfo;

class ChatMessageHandler extends android.os.Handler {
    final ChatBaseActivity activity;

    ChatMessageHandler(final ChatBaseActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("UnusedAssignment")
    @Override
    public void handleMessage(Message msg) {
        if (activity.isDestroyed) {
            return;
        }
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                if (activity.chatList != null) {
                    activity.chatList.onRefreshComplete();
                }
                break;
            case 1:
                activity.scrollToBottom();
                break;
            case 2:
                // arg1 carries the list position to select.
                activity.messageList.setSelection(msg.arg1);
                break;
            case 3:
                activity.chatAdapter.setDisplayMode(1);
                // Locks recordMap while the adapter reads it, pairing with any other code that
                // locks the same map.
                synchronized (activity.recordMap) {
                    activity.chatAdapter.setMessages(activity.recordMap);
                }
                activity.messageList
                        .setSelectionFromTop(activity.chatAdapter.getCount() - 1, 0);
                break;
            case 4:
                activity.chatAdapter.setDisplayMode(1);
                int lastPos = activity.messageList.getLastVisiblePosition();
                synchronized (activity.recordMap) {
                    activity.chatAdapter.setMessages(activity.recordMap);
                }
                // The list jumps to the bottom only when the user is near it. With 100 rows and
                // last visible 90 the gap is 10, under 15, so it scrolls. With last visible 80 the
                // gap is 20, so the new-message tip shows instead.
                if (activity.chatAdapter.getCount() - lastPos < 15) {
                    activity.messageList.setSelectionFromTop(activity.chatAdapter.getCount() - 1, 0);
                } else {
                    // Tips there are new messages
                    activity.newMsgToast.setVisibility(View.VISIBLE);
                }
                break;
            case 5:
                int countBefore = activity.chatAdapter.getCount();
                activity.chatAdapter.setDisplayMode(2);
                synchronized (activity.recordMap) {
                    activity.chatAdapter.setMessages(activity.recordMap);
                }
                // For example, 20 rows before and 35 after give an offset of 15, so the row that
                // was first stays in view under the rows added above it.
                int countAfter = activity.chatAdapter.getCount();
                // Counts the records added this time and is never negative, then ends the refresh
                // and keeps the row that was on top where it was.
                int offset = countAfter > countBefore ? (countAfter - countBefore) : 0;
                if (activity.chatList != null) {
                    activity.chatList.onRefreshComplete();
                    activity.messageList.setSelection(offset);
                }
                break;
            case 6:
                activity.refreshItemAt(msg.arg1);
                break;
            case 7:
                ToastUtils.showToast("数据库打开失败");
                activity.exitChat();
                break;
            case 8:
                int resId = msg.arg1;
                ToastUtils.showToastResId(resId);
                break;
            case 9:
                ToastUtils.showToast(msg.getData().getString("toast"));
                break;
            case 10:
                // Builds the token "@" + name + the blank string resource and maps it to the user
                // id in arg1. It then splices the token in at the cursor. Content "hi there" with
                // the cursor at 3 and name Li becomes "hi " + token + "there", and the cursor
                // lands just after the token.
                String blank = activity.getResources().getString(R.string.blank);
                String atUserName = (String) msg.obj;
                int atUserId = msg.arg1;
                atUserName = "@" + atUserName + blank;
                activity.atUserIds.put(atUserName, atUserId);
                String content = activity.inputView.inputEdit.getText().toString();
                String prevStr = content.substring(0, activity.inputView.inputEdit.getSelectionStart());
                String tailStr = content.substring(activity.inputView.inputEdit.getSelectionStart(), content.length());
                activity.inputView.inputEdit.setText(prevStr + atUserName + tailStr);
                activity.inputView.inputEdit.setSelection((prevStr + atUserName).length());
                break;
            case 11:
                // Null or empty notice text leaves the notice bar unchanged.
                if (TextUtils.isEmpty((CharSequence) msg.obj)) {
                    return;
                }
                activity.noticeText.setText((CharSequence) msg.obj);
                // The dropdown animates in only for contact category 2 or 12.
                if (activity.contact.category == 2
                        || activity.contact.category == 12) {
                    activity.dropdownBar.setVisibility(View.VISIBLE);
                    activity.dropdownBar.startAnimation(activity.slideAnimation);
                }
                break;
            case 12:
                activity.onCourseStarted(msg.arg1);
                break;
            case 13:
                activity.onCourseEnded();
                break;
            case 14:
                // A missing lastest flag counts as true.
                activity.updateCourseInfo((PageInfo) msg
                        .getData().getSerializable("course"), msg.getData()
                        .getBoolean("lastest", true));
                break;
            case 15:
                // The course toast hides only once 2000 ms have passed since toastTime; a message
                // arriving 1500 ms after it was shown is dropped and the toast stays.
                if (System.currentTimeMillis() - activity.toastTime < 2000) {
                    return;
                }
                activity.courseToast.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }


}
