/*
 * Feeds a ViewPager two pages, each an ImageView of the launcher icon, built on first request,
 * cached in the pages array, added to the container and returned as the page's key object.
 */
package com.ixraren.jixue.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixraren.xuetuan.R;

public class ImagePagerAdapter extends PagerAdapter{

	private View[] pages = new View[2];
	private Context context;
	
	public ImagePagerAdapter(Context context) {
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return pages.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key object returned by instantiateItem is the page view itself, so identity is the
		// match.
		return view == object;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return createPage(container, position);
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		position = position % pages.length;
		// Only detaches the view; its slot in pages stays filled, so createPage reuses it later.
		container.removeView(pages[position]);
	}
	
	// Pages are created lazily and cached for reuse
	public View createPage(ViewGroup container, int position){
		if(pages[position] == null){			
			ImageView img = new ImageView(context);
			img.setImageResource(R.drawable.ic_launcher);
			pages[position] = img;
		}
		container.addView(pages[position]);
		return pages[position];
	}

}
