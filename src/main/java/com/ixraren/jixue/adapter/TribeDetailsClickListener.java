/*
 * Opens the tribe details screen for the tribe that owns the adapter's current topic, passing that
 * tribe's id as tribe_id.
 */
package com.ixraren.jixue.adapter;

import android.content.Intent;
import android.view.View;

import com.ixraren.jixue.activity.TribeDetailsActivity;

class TribeDetailsClickListener implements View.OnClickListener {
	final PostAdapter host;

	TribeDetailsClickListener(final PostAdapter host) {
		this.host = host;
	}

	@Override
	public void onClick(final View v) {
		Intent intent = new Intent(host.context, TribeDetailsActivity.class);
		intent.putExtra("tribe_id", host.topic.tribe.id);
		host.context.startActivity(intent);

	}
}
