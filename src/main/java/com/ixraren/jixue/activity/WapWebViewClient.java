/*
 * Decides how links inside the web screen open, based on the screen's shareType. Type 1 loads
 * every link in the same view. Type 2 loads only article links and sends teacher links to the
 * native detail screen. Any other type loads nothing.
 */
package com.ixraren.jixue.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixraren.jixue.keys.ApiUrls;

class WapWebViewClient extends WebViewClient {
	final WapActivity outer;

	 WapWebViewClient(WapActivity a) {
		 outer=a;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		switch (outer.shareType) {
			case 1:
				view.loadUrl(url);
				break;
			case 2:
				//雪粑内链打开效果
				if (url.startsWith(ApiUrls.WAP_ARTICLE_URL)) { 
					view.loadUrl(url);
				} else if (url.startsWith(ApiUrls.WAP_TEACHER_URL)) {
					// The id is the text after the last slash, so a link ending in "/42" opens
					// teacher 42; a non-numeric tail is caught and the link is dropped.
					int index=url.lastIndexOf("/");
					String teacherId=url.substring(index+1);
					try {
						int id=Integer.valueOf(teacherId);
						outer.openTeacherDetail(id);
					} catch (NumberFormatException error) {
						if (TupoApplication.isTestMode) {
							error.printStackTrace();
						}
					} catch (ClassNotFoundException error) {
						if (TupoApplication.isTestMode) {
							error.printStackTrace();
						}
					}
				}
				break;
			default:
		}
		
		// Returning true in every case means the WebView never loads a link on its own; only the
		// loadUrl calls above do.
		return true;
	}

}
