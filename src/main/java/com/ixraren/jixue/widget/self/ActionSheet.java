/*
 * A bottom-anchored dialog whose buttons are built anew on each show() call from the titles and
 * listener set beforehand. A tap on any other button dismisses the dialog before passing the
 * button's index to the listener. The cancel button is added only when a title is set, and it goes
 * through Dialog.cancel(). The window is made transparent, full width and pinned to the bottom, so
 * the 1-pixel bottom margins leave gaps between the white buttons.
 */
package com.ixraren.jixue.widget.self;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A sheet of buttons at the bottom of the screen: the other buttons in the order given, then the
 * cancel button. A tap on another button closes the sheet and tells the listener its index.
 */
public class ActionSheet extends Dialog {

    public interface ActionSheetListener {
        void onOtherButtonClick(int index);
    }

    private String cancelTitle;
    private String[] otherTitles = new String[0];
    private ActionSheetListener listener;

    public ActionSheet(Context context) {
        super(context);
        // This must run before setContentView, which is why it is in the constructor and not in
        // show().
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setCancelButtonTitle(String title) {
        cancelTitle = title;
    }

    public void setOtherButtonTitles(String... titles) {
        otherTitles = titles;
    }

    public void setActionSheetListener(ActionSheetListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        LinearLayout sheet = new LinearLayout(getContext());
        sheet.setOrientation(LinearLayout.VERTICAL);
        // index is a final copy of i, so each click listener captures its own position.
        for (int i = 0; i < otherTitles.length; i++) {
            final int index = i;
            sheet.addView(button(otherTitles[i], new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first means the listener can open another dialog without this one
                    // still showing.
                    dismiss();
                    if (listener != null) {
                        listener.onOtherButtonClick(index);
                    }
                }
            }));
        }
        if (cancelTitle != null) {
            View cancel = button(cancelTitle, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cancel() fires any cancel listener set on the Dialog and then dismisses it.
                    cancel();
                }
            });
            ((LinearLayout.LayoutParams) cancel.getLayoutParams()).topMargin = dp(8);
            sheet.addView(cancel);
        }
        setContentView(sheet);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        super.show();
    }

    private TextView button(String title, View.OnClickListener click) {
        TextView button = new TextView(getContext());
        button.setText(title);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(18);
        button.setTextColor(0xff007aff);
        button.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
        // One raw pixel, not dp, so the divider stays hairline at every density.
        params.bottomMargin = 1;
        button.setLayoutParams(params);
        button.setOnClickListener(click);
        return button;
    }

    private int dp(int value) {
        // At density 2.0, 48dp gives 96 pixels; the cast truncates any fraction.
        return (int) (value * getContext().getResources().getDisplayMetrics().density);
    }
}
