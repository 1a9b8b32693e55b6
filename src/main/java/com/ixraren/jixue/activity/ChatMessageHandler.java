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
        // Messages that arrive after the activity is destroyed are dropped before any view is
        // touched.
        if (activity.isDestroyed) {
            return;
        }
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                if (activity.chatList != null) {
                    activity.chatList.f();
                }
                break;
            case 1:
                activity.scrollToBottom();
                break;
            case 2:
                activity.messageList.setSelection(msg.arg1);
                break;
            case 3:
                activity.chatAdapter.setRecordMode(1);
                activity.chatAdapter.addRecords(activity.recordMap);
                activity.messageList
                        .setSelectionFromTop(activity.chatAdapter.getCount() - 1, 0);
                break;
            case 4:
                activity.chatAdapter.setRecordMode(1);
                int lastPos = activity.messageList.getLastVisiblePosition();
                activity.chatAdapter.addRecords(activity.recordMap);
                // Scrolls only when fewer than 15 rows lie past the last visible one. With 40
                // rows, row 30 scrolls and row 20 shows the tip.
                if (activity.chatAdapter.getCount() - lastPos < 15) {
                    activity.messageList.setSelectionFromTop(activity.chatAdapter.getCount() - 1, 0);
                } else {
                    // Tips there are new messages
                    activity.newMsgToast.setVisibility(View.VISIBLE);
                }
                break;
            case 5:
                int preIndex = activity.chatAdapter.getCount();
                activity.chatAdapter.setRecordMode(2);
                activity.chatAdapter.addRecords(activity.recordMap);
                int afterIndex = activity.chatAdapter.getCount();
                // Counts the records added this time and is never negative, then passes the count
                // to chatList.c.
                int offset = afterIndex > preIndex ? (afterIndex - preIndex) : 0;
                if (activity.chatList != null) {
                    activity.chatList.c(offset);
                }
                break;
            case 6:
                activity.scrollChatList(msg.arg1);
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
                String blank = activity.getResources().getString(R.string.blank);
                String atUserName = (String) msg.obj;
                int atUserId = msg.arg1;
                // The key is "@" plus the name plus the blank resource, and atUserIds maps that
                // text to the user id.
                atUserName = "@" + atUserName + blank;
                activity.atUserIds.put(atUserName, atUserId);
                String content = activity.inputView.editText.getText().toString();
                // Inserts at the selection start and puts the cursor after the mention: "hi" with
                // cursor 2 and name Bo becomes "hi@Bo" plus blank.
                String prevStr = content.substring(0, activity.inputView.editText.getSelectionStart());
                String tailStr = content.substring(activity.inputView.editText.getSelectionStart(), content.length());
                activity.inputView.editText.setText(prevStr + atUserName + tailStr);
                activity.inputView.editText.setSelection((prevStr + atUserName).length());
                break;
            case 11:
                // An empty notice returns early, leaving the text and bar unchanged.
                if (TextUtils.isEmpty((CharSequence) msg.obj)) {
                    return;
                }
                activity.noticeText.setText((CharSequence) msg.obj);
                // The dropdown animates in only for contact status 2 or 12.
                if (activity.contact.status == 2
                        || activity.contact.status == 12) {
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
                activity.fixFirstPage((PageInfo) msg
                        .getData().getSerializable("course"), msg.getData()
                        .getBoolean("lastest", true));
                break;
            case 15:
                // Ignored within 2000 ms of toastTime, so the course toast stays at least that
                // long.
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
