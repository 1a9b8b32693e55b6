package com.ixraren.jixue.widget.indicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixraren.jixue.adapter.EmotionAdapter;
import com.ixraren.jixue.adapter.ProfileAdapter;
import com.ixraren.jixue.dialog.EmotionText;
import com.ixraren.jixue.dialog.LoginChecker;

import java.util.ArrayList;

/**
 * The emotion panel: pages of emoji (20 and the delete key each), then one page for each sticker
 * pack installed, with a row of dots under them.
 */
public class ViewPagerIndicatorView extends LinearLayout implements ViewPager.OnPageChangeListener {
	private static final int PAGE_SIZE = 20;
	private final ViewPager pager;
	private final LinearLayout dots;
	private final ArrayList<View> pages = new ArrayList<View>();

	public ViewPagerIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		pager = new ViewPager(context);
		pager.setId(View.generateViewId());
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		dots = new LinearLayout(context);
		dots.setGravity(Gravity.CENTER);
		addView(dots, new LayoutParams(LayoutParams.MATCH_PARENT, LoginChecker.dpToPx(16)));
		pager.addOnPageChangeListener(this);
	}

	/** Builds the pages again (the sticker packs may have changed) with these listeners. */
	public void setOnItemClickListeners(AdapterView.OnItemClickListener emojiListener, AdapterView.OnItemClickListener stickerListener) {
		pages.clear();
		for (int offset = 0; offset < EmotionText.emotionNames.length; offset += PAGE_SIZE) {
			pages.add(grid(new EmotionAdapter(getContext(), offset, PAGE_SIZE, PAGE_SIZE + 1), 7, emojiListener));
		}
		for (ProfileAdapter pack : ProfileAdapter.installedPacks(getContext())) {
			pages.add(grid(pack, 4, stickerListener));
		}
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		dots.removeAllViews();
		for (int i = 0; i < pages.size(); i++) {
			TextView dot = new TextView(getContext());
			dot.setText("●");
			dot.setPadding(4, 0, 4, 0);
			dots.addView(dot);
		}
		onPageSelected(0);
	}

	private GridView grid(android.widget.ListAdapter adapter, int columns, AdapterView.OnItemClickListener listener) {
		GridView grid = new GridView(getContext());
		grid.setNumColumns(columns);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(listener);
		return grid;
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			((TextView) dots.getChildAt(i)).setTextColor(i == position ? 0xFF666666 : 0xFFCCCCCC);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
