/*
 * On a long press of a text message, shows a single copy-text popup with the adapter as its
 * listener and puts the message text in host.copyText.
 */
package com.ixraren.jixue.adapter;

import com.ixraren.xuetuan.R;

import android.view.View;

import com.ixraren.jixue.dialog.DialogHelper;
import com.ixraren.jixue.model.ChatMessage;

class TextLongClickListener implements
        View.OnLongClickListener {
    final ChatMessageAdapter host;

    private final ChatMessage item;

    TextLongClickListener(ChatMessageAdapter host,
            ChatMessage item) {
        this.host = host;
        this.item = item;
    }

    @Override
    public boolean onLongClick(View view) {
        host.popup = DialogHelper.showPopupTips(
                host.context, view, R.string.popup_copy_text, host);
        host.copyText = item.text;
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }

}
