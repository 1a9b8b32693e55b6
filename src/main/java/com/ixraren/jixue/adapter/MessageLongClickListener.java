package com.ixraren.jixue.adapter;

import android.os.Message;
import android.view.View;

/**
 * Forwards a long press on a sender's avatar to the adapter's handler.
 */
class MessageLongClickListener implements View.OnLongClickListener {
    private final String userName;
    private final int userId;
    final ChatMessageAdapter host;

    MessageLongClickListener(final ChatMessageAdapter host, final String userName, final int userId) {
        this.host = host;
        this.userName = userName;
        this.userId = userId;
    }

    @Override
    public boolean onLongClick(final View view) {
        // What 10 asks the chat screen to insert an @mention of this user: the name goes in obj
        // and the user id in arg1.
        Message message = host.handler.obtainMessage(10);
        message.obj = this.userName;
        message.arg1 = this.userId;
        host.handler.sendMessage(message);
        // Returning true consumes the long press, so the normal click does not also fire.
        return true;
    }

}
