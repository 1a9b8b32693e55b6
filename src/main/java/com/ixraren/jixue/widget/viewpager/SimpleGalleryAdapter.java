/*
 * Builds one ImageItemView per path when the pager asks for a page. On each change of the shown
 * page, it gives the pager that page's zooming view, and the pager then leaves pinches and zoomed
 * pans to it.
 */
package com.ixraren.jixue.widget.viewpager;

import android.content.Context;
import android.view.ViewGroup;

import java.util.List;

/** Pages over picture files on the phone; a tap on a page closes the gallery. */
public class SimpleGalleryAdapter extends GalleryPagerAdapter {

    private final GalleryListeners.GalleryItemListener pressListener;

    public SimpleGalleryAdapter(Context context, List<String> paths,
            GalleryListeners.GalleryItemListener pressListener) {
        super(context, paths);
        this.pressListener = pressListener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageItemView page = new ImageItemView(context);
        // -1 is MATCH_PARENT, so each page fills the pager.
        page.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        page.setFile(imageUrls.get(position));
        page.getImageView().setPressListener(pressListener);
        // Index 0 adds the page below the pages already there; the base class's destroyItem
        // removes it again.
        container.addView(page, 0);
        return page;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The cast needs this adapter to be set on a GalleryViewPager only.
        super.setPrimaryItem(container, position, object);
        ((GalleryViewPager) container).currentView = ((ImageItemView) object).getImageView();
    }
}
