package com.ixraren.jixue.adapter;

import android.os.Message;
import android.view.View;

/**
 * Forwards a long press on a chat message to the adapter's handler.
 */
class MessageLongClickListener implements View.OnLongClickListener {
    private final String text;
    private final int what;
    final ChatMessageAdapter host;

    MessageLongClickListener(final ChatMessageAdapter host, final String text, final int what) {
        this.host = host;
        this.text = text;
        this.what = what;
    }

    @Override
    public boolean onLongClick(final View view) {
        // The message carries what 10, with the text in obj and this listener's int in arg1.
        Message message = host.handler.obtainMessage(10);
        message.obj = this.text;
        message.arg1 = this.what;
        host.handler.sendMessage(message);
        // Returning true consumes the long press, so the normal click does not also fire.
        return true;
    }

}
