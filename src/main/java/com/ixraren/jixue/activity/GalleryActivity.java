/*
 * Shows a list of image URLs in a swipeable pager that opens at a given index, with an "n/total"
 * label that follows the page. The show_type extra picks the adapter and the extra control: 1
 * shows plain pages, 2 also shows a delete button, and any other value shows a menu icon and uses
 * GalleryPagerAdapter2 with a page listener. The action sheet built in showActionSheet offers
 * saving the current image and, only for show type 0, forwarding it. When edit_image is set,
 * finish hands resultUrls back to the caller.
 */
package com.ixraren.jixue.activity;

import com.ixraren.xuetuan.R;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.ixraren.jixue.dialog.AppStartup;
import com.ixraren.jixue.widget.self.ActionSheet;
import com.ixraren.jixue.widget.self.CommonTextView;
import com.ixraren.jixue.widget.viewpager.GalleryListeners;
import com.ixraren.jixue.widget.viewpager.GalleryPagerAdapter;
import com.ixraren.jixue.widget.viewpager.GalleryPagerAdapter2;
import com.ixraren.jixue.widget.viewpager.GalleryViewPager;
import com.ixraren.jixue.widget.viewpager.SimpleGalleryAdapter;

import java.util.ArrayList;

public class GalleryActivity extends FragmentActivity implements ViewPager.OnPageChangeListener,
        ActionSheet.ActionSheetListener {

    /**
     * Chosen in onCreate from showType; the pager gets it once and it is not replaced later.
     */
    GalleryPagerAdapter pagerAdapter;
    CommonTextView pageIndexView;

    /**
     * Only the starting page from the intent; later code reads the live page from
     * pager.getCurrentItem() instead.
     */
    private int currentIndex;

    private ImageView menuImage;
    private GalleryViewPager pager;
    private CommonTextView delButton;
    ArrayList<String> imageUrls;
    /**
     * Starts empty in onCreate and is what finish returns under image_url when editImage is true.
     */
    ArrayList<String> resultUrls;
    private ActionSheet actionSheet;
    private int showType;
    private boolean editImage;

    /**
     * Match the button indexes that onOtherButtonClick receives, in the order given to
     * setOtherButtonTitles: save is 0, forward is 1.
     */
    public static final int ACTION_SAVE = 0;
    public static final int ACTION_FORWARD = 1;
    public static final int ACTION_DELETE = 2;

    /**
     * Each helper is built with this activity so it can call back into it.
     */
    private View.OnClickListener deleteClickListener = new GalleryDeleteClickListener(this);
    private GalleryListeners.GalleryItemListener pagerItemListener = new GalleryFinishListener(this);
    private View.OnClickListener menuClickListener = new GalleryClickListener(this);
    private GalleryListeners.GalleryPageListener pageChangeListener = new GalleryPagerListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.ActionSheetStyleIOS7);
        setContentView(R.layout.activity_gallery);
        Bundle bundle = getIntent().getExtras();
        // Bundle.getInt gives 0 when cur_Index is absent, so the pager then opens on the first
        // image.
        currentIndex = bundle.getInt("cur_Index");
        imageUrls = bundle.getStringArrayList("image_url");
        showType = bundle.getInt("show_type", 0);
        editImage = bundle.getBoolean("edit_image", false);
        resultUrls = new ArrayList<String>();
        pager = (GalleryViewPager) findViewById(R.id.pager);
        delButton = (CommonTextView) findViewById(R.id.del_btn);
        pageIndexView = (CommonTextView) findViewById(R.id.page_index);
        menuImage = (ImageView) findViewById(R.id.menu_view);
        switch (showType) {
            case 1:
                pagerAdapter = new SimpleGalleryAdapter(this, imageUrls, pagerItemListener);
                break;
            case 2:
                delButton.setOnClickListener(deleteClickListener);
                delButton.setVisibility(View.VISIBLE);
                pagerAdapter = new SimpleGalleryAdapter(this, imageUrls, pagerItemListener);
                break;
            default: // 0或其它情况
                menuImage.setVisibility(View.VISIBLE);
                menuImage.setOnClickListener(menuClickListener);
                pagerAdapter = new GalleryPagerAdapter2(this, imageUrls, pagerItemListener,
                        pageChangeListener);
                break;
        }
        pager.setAdapter(pagerAdapter);
        // Must follow setAdapter, because the pager can only move to a page its adapter provides.
        pager.setCurrentItem(currentIndex);
        // With a null or empty list the label is left as laid out, which also avoids showing
        // "1/0".
        if (imageUrls != null && imageUrls.size() > 0) {
            // Shows a 1-based position: a start index of 2 among 5 images reads "3/5".
            pageIndexView.setText((currentIndex + 1) + "/" + imageUrls.size());
        }
        // 3. bind event
        pager.setOnPageChangeListener(this);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // 向前一个页面返回数据
        if (editImage) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("image_url", resultUrls);
            // The caller receives result code 200 with the list under the same image_url key used
            // for input.
            setResult(200, intent);
        }
        super.finish();
    }

    public void showActionSheet() {
        // The sheet is built once and reused, so its buttons are fixed by showType as it was on
        // first use; showType itself only changes in onCreate.
        if (actionSheet == null) {
            actionSheet = new ActionSheet(this);
            actionSheet.setCancelButtonTitle("取消");
            switch (showType) {
                case 0:
                    // Only type 0 gets a forward button; every other type, including those that
                    // show the menu icon, offers only saving.
                    actionSheet.setOtherButtonTitles("保存到手机", "转发");
                    break;
                default:
                    actionSheet.setOtherButtonTitles("保存到手机");
                    break;
            }
            actionSheet.setActionSheetListener(this);
            actionSheet.setCancelable(true);
        }
        actionSheet.show();
    }

    @Override
    public void onOtherButtonClick(int index) {
        switch (index) {
            case ACTION_SAVE:
                // Saves the image on the page now showing, not the starting one;
                // GallerySaveCallback is told the outcome.
                AppStartup.saveImage(imageUrls.get(pager.getCurrentItem()), this,
                        new GallerySaveCallback(this));
            break;
            case ACTION_FORWARD:
                // 转发
                Intent intent = new Intent(this, TabHostContactActivity.class);
                // Starts TabHostContactActivity for a result with request code 51, passing the
                // current image URL as picture_url; onActivityResult below only defers to super.
                intent.putExtra("action", 8);
                intent.putExtra("picture_url", imageUrls.get(pager.getCurrentItem()));
                startActivityForResult(intent, 51);
            break;
            default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (imageUrls != null && imageUrls.size() > 0) {
            // Same 1-based label as in onCreate, refreshed on each page change: selecting position
            // 4 of 10 shows "5/10".
            pageIndexView.setText((position + 1) + "/" + imageUrls.size());
        }
    }

}
