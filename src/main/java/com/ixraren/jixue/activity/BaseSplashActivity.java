/*
 * Shows a swipeable guide whose pages have parallax image layers. Below it sit a row of indicator
 * dots, a marker image that slides along them, and a start button that appears on the last page. A
 * subclass supplies getGuideImages. onCreate runs initViews and then initIndicators, which reads
 * that map, adds one dot per page, has DotSpacingListener measure the dot gap after layout, and
 * attaches the adapter. The adapter, SplashPageTransformer and SplashPageChangeListener all work
 * on the fields here: guideImages, dotSpacing, birdView, startButton and each page's
 * SplashViewHolder tag.
 */
package com.ixraren.jixue.activity;

import com.ixraren.xuetuan.R;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixraren.jixue.dialog.LoginChecker;

import java.util.Map;

public abstract class BaseSplashActivity extends BaseActivity {


    /**
     * Builds one page per guideImages entry; each page is inflated anew and removed on destroy, so
     * no view is reused.
     */
    protected class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return guideImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(BaseSplashActivity.this).inflate(
                    R.layout.layout_splash_viewpager, null);
            SplashViewHolder holder = new SplashViewHolder();
            holder.description = (ImageView) view
                    .findViewById(R.id.splash_dsc);
            holder.fastImage = (ImageView) view
                    .findViewById(R.id.splash_iv_fast);
            holder.slowImage = (ImageView) view
                    .findViewById(R.id.splash_iv_slow);

            // SplashPageTransformer reads this tag to shift the three images, so it must be a
            // SplashViewHolder.
            view.setTag(holder);

            // Map keys must be the page positions 0 to size minus 1. Index 0 goes to description,
            // 1 to fastImage and 2 to slowImage, and further ids are ignored. An array such as {a,
            // b} sets only the first two, so slowImage keeps whatever the layout gives it.
            int[] ids = guideImages.get(position);
            for (int i = 0; i < ids.length; i++) {
                switch (i) {
                    case 0:
                        holder.description.setImageResource(ids[i]);
                        break;
                    case 1:
                        holder.fastImage.setImageResource(ids[i]);
                        break;
                    case 2:
                        holder.slowImage.setImageResource(ids[i]);
                        break;
                    default:
                        break;
                }
            }

            container.addView(view);

            return view;
        }
    }

    /**
     * The share of the page width each layer moves per unit of pager position; the fast layer
     * outruns the page while the other two lag.
     */
    public static final float PARALLAX_DESC_FACTOR = 0.5f;
    public static final float PARALLAX_SLOW_FACTOR = 0.3f;
    public static final float PARALLAX_FAST_FACTOR = 1.5f;

    private ViewPager viewPager;
    LinearLayout dotGroup;
    ImageView birdView;
    Map<Integer, int[]> guideImages;
    /**
     * Pixel gap between the left edges of the first two dots, set after layout; until then it is 0
     * and the marker does not move.
     */
    int dotSpacing;
    public static final int STATE_IDLE = 0;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    LinearLayout startButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this comes before
        // super.onCreate and setContentLayout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentLayout(this, R.layout.activity_splash);
        // initViews must run first because initIndicators uses the dotGroup and viewPager it
        // finds.
        initViews();
        initIndicators();
    }

    private void initIndicators() {
        guideImages = getGuideImages();
        for (int i = 0; i < guideImages.size(); i++) {
            View view = new View(this);
            view.setBackgroundResource(R.drawable.splash_dot);
            // Each dot is a 6 dp square and every dot after the first gets a 21 dp left margin, so
            // neighbouring left edges end up about 27 dp apart.
            int size = LoginChecker.dpToPx(6);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    size, size);
            if (i != 0) {
                params.leftMargin = LoginChecker.dpToPx(21);
            }
            view.setLayoutParams(params);
            dotGroup.addView(view);
        }
        // Calculate dots spacing
        ViewTreeObserver observer = dotGroup.getViewTreeObserver();
        // Child positions are known only after layout, so the spacing is measured in a layout
        // listener rather than here.
        observer.addOnGlobalLayoutListener(new DotSpacingListener(this));
        GuidePagerAdapter adapter = new GuidePagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new SplashPageChangeListener(this));
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.splash_vp);
        startButton = (LinearLayout) findViewById(
                R.id.btn_start);
        dotGroup = (LinearLayout) findViewById(R.id.splash_point_group);
        birdView = (ImageView) findViewById(R.id.splash_iv_bird);

        startButton.setOnClickListener(new OpenMainClickListener(this));
        viewPager.setPageTransformer(true, new SplashPageTransformer(this));
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 获取引导页图片
     *
     * @return 引导页图片集合
     */
    public abstract Map<Integer, int[]> getGuideImages();

    static class SplashViewHolder {
        ImageView description;
        ImageView fastImage;
        ImageView slowImage;
    }

}
