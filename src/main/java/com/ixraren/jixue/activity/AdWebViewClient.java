package com.ixraren.jixue.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** A tap on a link in the ad banner opens it full size in WapActivity, where the ad can be shared. */
class AdWebViewClient extends WebViewClient {
	final TabHostFindActivity activity;

	AdWebViewClient(TabHostFindActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		activity.openWapWithAd(url, activity.adTitle, 1, activity.adTitle, activity.adContent, activity.adLink,
				activity.adImg);
		return true;
	}
}
