/*
 * Builds an Intent for the detail screen that matches the tapped item's type and passes the item's
 * id under the key that screen reads.
 */
package com.ixraren.jixue.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/** A tap on a home row opens its teacher, xuetuan, article or tribe. */
class RecommendItemClickListener implements AdapterView.OnItemClickListener {
	RecommendItemClickListener(TabHostRecommendActivity recommendActivity) {
		this.activity = recommendActivity;
	}

	final TabHostRecommendActivity activity;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list's adapter counts the refresh header, so the row is read through it.
		TabHostRecommendActivity.RecommendItem item = (TabHostRecommendActivity.RecommendItem) ((Adapter) parent.getAdapter()).getItem(position);
		Intent intent;
		// The teacher and article screens get the id as an int, but the xuetuan and tribe screens
		// get it as a string, and the xuetuan screen also gets its name.
		switch (item.type) {
		case 1:
			intent = new Intent(activity, TeacherDetailActivity.class);
			intent.putExtra("request_code", TeacherDetailActivity.REQUEST_FROM_LIST);
			intent.putExtra("user_id", item.id);
			break;
		case 2:
			intent = new Intent(activity, XuetuanDetailActivity.class);
			intent.putExtra("channel_id", item.id + "");
			intent.putExtra("channel_name", item.name);
			break;
		case 3:
			intent = new Intent(activity, XuebaMijiDetailActivity.class);
			intent.putExtra("doc_id", item.id);
			break;
		case 4:
			intent = new Intent(activity, TribeDetailsActivity.class);
			intent.putExtra("tribe_id", item.id + "");
			break;
		// A type outside 1 to 4 makes the tap do nothing.
		default:
			return;
		}
		activity.startActivity(intent);
	}
}
