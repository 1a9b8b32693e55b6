package com.ixraren.jixue.widget.self;

import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.ixraren.jixue.activity.WapActivity;

/**
 * A link in text: tapping it opens the page in the app's web screen.
 */
public class TupoUrlSpan extends ClickableSpan {
	private final Context context;
	private final String url;

	public TupoUrlSpan(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	@Override
	public void onClick(View widget) {
		Intent intent = new Intent(context, WapActivity.class);
		intent.putExtra("href", url.startsWith("http") ? url : "http://" + url);
		intent.putExtra("wap_type", 1);
		context.startActivity(intent);
	}
}
