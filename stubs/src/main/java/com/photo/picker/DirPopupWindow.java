// Stand-in for the photo picker's DirPopupWindow: lists the picture folders and reports the tapped one.
package com.photo.picker;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.photo.picker.bean.ImageFolder;

import java.util.ArrayList;
import java.util.List;

public class DirPopupWindow extends PopupWindow {
    public interface OnDirSelectedListener { void onDirSelected(ImageFolder folder); }

    private OnDirSelectedListener listener;

    public DirPopupWindow(int width, int height, List<ImageFolder> folders, View contentView) {
        super(width, height);
        ListView list = findList(contentView);
        if (list == null) contentView = list = new ListView(contentView.getContext());
        setContentView(contentView);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        List<String> labels = new ArrayList<String>();
        for (ImageFolder f : folders) labels.add(f.getName() + "(" + f.getCount() + "张)");
        list.setAdapter(new ArrayAdapter<String>(contentView.getContext(), android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) listener.onDirSelected(folders.get(position));
        });
    }

    private static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    public void setOnDirSelectedListener(OnDirSelectedListener listener) { this.listener = listener; }
}
