/*
 * Prepares a reply to one comment, but only after LoginChecker passes. The clicked view's tag is
 * split into an id and a floor number, and the id becomes the activity's replyToId. The comment
 * box is then filled with a reply prefix naming that floor, the keyboard opens, the emotion panel
 * hides and the list scrolls to that comment.
 */
package com.ixraren.jixue.activity;

import com.ixraren.xuetuan.R;

import android.view.View;
import android.widget.ListView;

import com.ixraren.jixue.dialog.LoginChecker;

class TieziReplyClickListener implements View.OnClickListener {

    final TieziDetailActivity activity;

    TieziReplyClickListener(TieziDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (LoginChecker.checkLogin(this.activity)) {
            this.activity.inputEdit.requestFocus();
            // Example: a tag "812&5" sets replyToId to "812", writes the prefix for floor 5, and
            // selects list row 6. The tag needs both parts, and the second part must be numeric.
            final String[] info = v.getTag().toString().split("&");
            this.activity.replyToId = info[0];
            final String blank = "回复" + info[1] + "楼:"
                    + this.activity.getResources().getString(R.string.blank);
            this.activity.inputEdit.setText(blank);
            // The cursor moves to the end so that typing continues after the prefix.
            this.activity.inputEdit.setSelection(this.activity.inputEdit.getText().length());

            this.activity.toggleKeyboard();
            this.activity.emotionPanel.setVisibility(View.GONE);

            ((ListView) this.activity.listView.getRefreshableView()).setSelection(Integer
                    .valueOf(info[1]) + 1);
        }
    }

}
