// Stand-in for the photo picker's AlbumGridAdapter: a folder's thumbnails; a tap (un)selects the picture's path into the static list.
package com.photo.picker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumGridAdapter extends BaseAdapter {
    public static List<String> selected = new ArrayList<String>();

    private final Context context;
    private final List<String> fileNames;
    private final String dir;
    private final TextView actionView, sendView;
    private final CharSequence sendLabel;

    public AlbumGridAdapter(Context context, List<String> fileNames, String dir, TextView actionView, TextView sendView) {
        this.context = context;
        this.fileNames = fileNames;
        this.dir = dir;
        this.actionView = actionView;
        this.sendView = sendView;
        this.sendLabel = sendView.getText().toString().replaceFirst("\\(\\d+\\)$", "");
        updateLabels();
    }

    @Override public int getCount() { return fileNames.size(); }
    @Override public String getItem(int position) { return dir + File.separator + fileNames.get(position); }
    @Override public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        int size = (int) (100 * context.getResources().getDisplayMetrics().density);
        image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String path = getItem(position);
        image.setImageBitmap(thumbnail(path, size));
        mark(image, path);
        image.setOnClickListener(v -> {
            if (!selected.remove(path)) selected.add(path);
            mark(image, path);
            updateLabels();
        });
        return image;
    }

    private static void mark(ImageView image, String path) {
        if (selected.contains(path)) image.setColorFilter(0x77000000); else image.clearColorFilter();
    }

    private void updateLabels() {
        int n = selected.size();
        actionView.setText("已选" + n + "张");
        sendView.setText(n > 0 ? sendLabel + "(" + n + ")" : sendLabel);
    }

    private static Bitmap thumbnail(String path, int size) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        o.inSampleSize = 1;
        while (o.outWidth / (o.inSampleSize * 2) >= size && o.outHeight / (o.inSampleSize * 2) >= size) o.inSampleSize *= 2;
        o.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, o);
    }
}
