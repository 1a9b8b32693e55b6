/*
 * Click handler for one category cell of the finder grid: it starts XuetuanFinderSecondActivity
 * from the owning adapter's context, passing the clicked category as the "category" extra.
 */
package com.ixraren.jixue.adapter;

import android.content.Intent;
import android.view.View;

import com.ixraren.jixue.activity.XuetuanFinderSecondActivity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Opens the finder page of the clicked category.
 */
class CategoryClickListener implements View.OnClickListener {

final FinderListAdapter owner;
	private final ArrayList categories;
	private final int position;

		CategoryClickListener(FinderListAdapter adapter, ArrayList cate, int i) {
			owner = adapter;
			categories = cate;
			position = i;
		}

		@Override
		public void onClick(View v) {
			Intent xf = new Intent(owner.context,
					XuetuanFinderSecondActivity.class);
			// The element is cast to Serializable, so each category in the list must implement it
			// or the cast throws ClassCastException.
			xf.putExtra("category", (Serializable) categories.get(position));
			owner.context.startActivity(xf);
		}
	}
