/*
 * Builds a grid of image thumbnails followed by one add-image cell while fewer than maxCount
 * images are present. getCount adds the extra cell when images.size() is below maxCount. getView
 * draws a thumbnail for each path and the add-button background for the trailing position. For
 * example, 2 paths with the default max of 4 give 3 cells, while 4 paths give 4 cells and no add
 * cell.
 */
package com.ixraren.jixue.adapter;

import com.ixraren.xuetuan.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.dialog.AppStartup;

import java.util.ArrayList;

public class ImageGridAdapter2 extends BaseAdapter {

    /**
     * Number of images at which the add cell stops being counted; setMaxCount replaces it per
     * instance.
     */
    private static final int DEFAULT_MAX_COUNT = 4;
    private ArrayList<String> images;
    private int maxCount = DEFAULT_MAX_COUNT;

    public ImageGridAdapter2(Context ctx, ArrayList<String> images) {
	this.images = images;
    }

    @Override
    public int getCount() {
	return images.size() < maxCount ? images.size() + 1 : images.size();
    }

    @Override
    public Object getItem(int position) {
	return images.get(position);
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	View view = null;
	// Positions below images.size() hold thumbnails. The position equal to the size is the add
	// cell, and with an empty list the only cell, position 0, is the add cell.
	if (images.size() != 0 && position != images.size()) {
	    if (view == null) {
		view = LayoutInflater.from(TupoApplication.instance).inflate(
			R.layout.grid_extra_image_item, null);
	    }
	    // Each call decodes the thumbnail again from the stored path, passing 70 and 70 as the
	    // size.
	    Bitmap b = AppStartup.decodeThumbnail(images.get(position), 70, 70);
	    ImageView image = (ImageView) view
		    .findViewById(R.id.issue_image);
	    image.setImageBitmap(b);
	} else if (view == null) {
	    view = LayoutInflater.from(TupoApplication.instance).inflate(
		    R.layout.grid_extra_image_item, null);
	    ImageView image = (ImageView) view
		    .findViewById(R.id.issue_image);
	    image.setBackgroundResource(R.drawable.submit_issue_add_image_btn);
	}
	return view;
    }

    /**
     * Does not notify the grid, so the new limit applies only when getCount is next read.
     */
    public void setMaxCount(int count) {
	this.maxCount = count;
    }

}
