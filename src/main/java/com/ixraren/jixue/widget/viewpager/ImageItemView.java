/*
 * Builds one gallery page: a full-size ViewPagerWidget that shows a default icon until a real
 * image arrives. setUrl starts an ImageLoader request whose callback hands the bitmap to this
 * view's BitmapHandler, so the image is set on the thread that built the view. setFile instead
 * decodes a path through AppStartup and sets it at once on the caller's thread.
 */
package com.ixraren.jixue.widget.viewpager;

import com.ixraren.xuetuan.R;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ixraren.jixue.dialog.AppStartup;
import com.ixraren.jixue.image.ImageLoader;

public class ImageItemView extends RelativeLayout {
    /**
     * Created during construction, so it is bound to the constructing thread's looper, and loaded
     * bitmaps are delivered through it.
     */
    Handler handler = new BitmapHandler(this);
    protected ViewPagerWidget imageView;
    protected ProgressBar progressBar;
    protected Context context;

    public ImageItemView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public ViewPagerWidget getImageView() {
        return imageView;
    }

    public ImageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    protected void initViews() {
        imageView = new ViewPagerWidget(context);
        LayoutParams lp = new LayoutParams(-1, -1);
        imageView.setLayoutParams(lp);
        imageView.setImageBitmap(AppStartup.decodeBitmap(R.drawable.default_icon));
        addView(imageView);
    }

    public void setUrl(String url) {
        ImageLoader.getInstance().load(context, url, new BitmapLoadCallback(this));
    }

    public void setFile(String path) {
        imageView.setImageBitmap(AppStartup.decodeBitmap(path));
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        imageView.setScaleType(scaleType);
    }
}
