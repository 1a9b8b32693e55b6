/*
 * Shows one chat text full screen in a WebView, enlarged, centred and in a bundled font, with
 * emotion codes turned into images. The text arrives as the "text" extra; touches on the page go
 * to BigTextTouchListener and clicks on the surrounding layout to BigTextClickListener.
 */
package com.ixraren.jixue.activity;

import com.ixraren.xuetuan.R;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ixraren.jixue.dialog.EmotionText;

/**
 *show chat text int full screen
 */
public class ChatShowBigTextActivity extends BaseActivity {
    private WebView webView;
    private WebSettings webSettings;
    /**
     * Gesture fields with package access; nothing in this class reads them.
     */
    float downY;
    long startTime;
    float downX;

    @Override
    protected void onCreate(Bundle bundle){
        super.onCreate(bundle);
        setContentLayout(this, R.layout.activity_chat_show_text);

        String content = getIntent().getStringExtra("text");
        findViewById(R.id.big_text_rl).setOnClickListener(new BigTextClickListener(this));

        webView = (WebView) findViewById(R.id.webview);

        webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);

        webSettings.setTextSize(WebSettings.TextSize.LARGER);
        webSettings.setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        webView.requestFocus();

        // The text is HTML-escaped first, so its own markup shows as text, and only then are
        // emotions swapped for image tags, which stay live; a missing extra passes null straight
        // on.
        String content1 =
            "<head><meta http-equiv='content-type' content='text/html;' charset='UTF-8'>"
        +"<style> @font-face {font-family: 'MyFont';" +
        "src: url('file:///android_asset/fonts/droid_sans_fallback.ttf');" +
        "} " +
        "body{ font-family:'MyFont'}"
        +"</style>"
        +"</head><body>"
        + "<center>"+EmotionText.replaceEmotionsWithImages(content == null ? null : TextUtils.htmlEncode(content))+"<br><br>"
        +"</center></body>";

        // With this base URL, relative image paths in the page resolve against the app's drawable
        // resources.
        webView.loadDataWithBaseURL("file:///android_res/drawable/", content1, "text/html", "utf-8", null);
        webView.setOnTouchListener(new BigTextTouchListener(this));
    }

    @Override
    public void onClick(android.view.View v) {
    }
}
