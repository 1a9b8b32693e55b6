/*
 * Supplies the emotion panel's ViewPager with one GridView per page, built fresh in
 * instantiateItem and removed in destroyItem. Every grid shares the one click listener the screen
 * passed in.
 */
package com.ixraren.jixue.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ixraren.jixue.dialog.EmotionText;

/**
 * The emotion panel's pages: each page is a grid of 20 emotions and a delete key, shown by an
 * EmotionAdapter; taps go to the listener the screen gives.
 */
public class EmotionPagerAdapter extends PagerAdapter {
	private static final int PAGE_SIZE = 20;
	private static final int COLUMNS = 7;

	private final Context context;
	private final AdapterView.OnItemClickListener listener;

	public EmotionPagerAdapter(Context context, AdapterView.OnItemClickListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// Ceiling division: with 45 emotions, (45 + 19) / 20 = 3 pages, so a partly filled last
		// page still counts.
		return (EmotionText.emotionResIds.length + PAGE_SIZE - 1) / PAGE_SIZE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		GridView grid = new GridView(context);
		grid.setNumColumns(COLUMNS);
		// Each page starts at emotion position × 20, so the third page (position 2) starts at
		// index 40.
		grid.setAdapter(new EmotionAdapter(context, position * PAGE_SIZE, PAGE_SIZE, PAGE_SIZE + 1));
		grid.setOnItemClickListener(listener);
		container.addView(grid);
		return grid;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
