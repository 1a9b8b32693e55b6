/*
 * Moves the highlight among category tabs built by XuetuanFinderAdapter.buildCategoryView. A click
 * sets the previously selected tab back to unselected with white text, then selects and recolors
 * the clicked tab and stores its index in the adapter. When the finder activity exists, it also
 * resets paging to that category's id and loads a page.
 */
package com.ixraren.jixue.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.ixraren.jixue.widget.self.FlowLayout;

class CategoryTabClickListener implements View.OnClickListener {
    final XuetuanFinderAdapter adapter;
    private final FlowLayout gridLayout;
    private final TextView tabView;
    private final int tabIndex;

    CategoryTabClickListener(XuetuanFinderAdapter adapter, FlowLayout gridLayout, TextView tabView, int tabIndex) {
        this.adapter = adapter;
        this.gridLayout = gridLayout;
        this.tabView = tabView;
        this.tabIndex = tabIndex;
    }

    @Override
    public void onClick(View view) {
        // selectedIndex still names the old tab at this point, so both reset steps must run before
        // it is overwritten below.
        gridLayout.getChildAt(adapter.selectedIndex).setSelected(false);
        ((TextView)gridLayout.getChildAt(adapter.selectedIndex)).setTextColor(Color.WHITE);
        tabView.setSelected(true);
        tabView.setTextColor(adapter.selectedColor);
        adapter.selectedIndex = tabIndex;
        if (adapter.activity != null) {
            adapter.activity.setPageState(adapter.finderData.recommended.get(adapter.selectedIndex).id, 0);
            adapter.activity.loadMorePage(false);
        }
    }
}
