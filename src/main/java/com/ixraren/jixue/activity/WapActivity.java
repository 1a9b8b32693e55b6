/*
 * Shows a web page in a WebView with JavaScript on, titled by the "name" extra, and lets an ad
 * page be shared. The share button appears only when a "link" extra is present. A tap on it passes
 * the ad's title, content, link and image to ShareUtils and lists the share channels in a dialog.
 * Link handling inside the page goes to WapWebViewClient, which is given this activity.
 */
package com.ixraren.jixue.activity;

import com.ixraren.xuetuan.R;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixraren.jixue.dialog.CookieUtil;
import com.ixraren.jixue.dialog.ShareUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import java.util.List;

/**
 * A web page inside the app (extras href, name, wap_type). An ad page (extras title, content,
 * link, img) can be shared.
 */
public class WapActivity extends BaseActivity {
	/** 1: every link opens here; 2: only article links, and teacher links open the teacher's page. */
	int shareType;
	/**
	 * The channels listed in the share dialog, taken once when the activity is created.
	 */
	List<SHARE_MEDIA> shareItems = ShareUtils.getChannels();
	UMSocialService shareService;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(this, R.layout.activity_wap);
		Intent intent = getIntent();
		shareType = intent.getIntExtra("wap_type", 1);
		shareService = ShareUtils.initSocialService(this);
		String href = intent.getStringExtra("href");
		((TextView) findViewById(R.id.title)).setText(intent.getStringExtra("name"));
		findViewById(R.id.home).setOnClickListener(this);
		View share = findViewById(R.id.bt_right);
		share.setOnClickListener(this);
		// Ads are told apart from plain pages only by whether "link" is present; its value is not
		// checked here.
		share.setVisibility(intent.hasExtra("link") ? View.VISIBLE : View.GONE);
		webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WapWebViewClient(this));
		// Cookies are synced for href before loadUrl, so whatever CookieUtil sets is in place for
		// the first request.
		CookieUtil.syncCookies(this, href);
		webView.loadUrl(href);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.home) {
			finishActivity();
		} else if (v.getId() == R.id.bt_right) {
			Intent intent = getIntent();
			ShareUtils.shareContent(this, shareService, intent.getStringExtra("title"), intent.getStringExtra("content"),
					intent.getStringExtra("link"), intent.getStringExtra("img"));
			// ArrayAdapter shows each channel by its toString text; ShareTargetClickListener
			// handles the pick.
			ListView list = new ListView(this);
			list.setAdapter(new ArrayAdapter<SHARE_MEDIA>(this, android.R.layout.simple_list_item_1, shareItems));
			list.setOnItemClickListener(new ShareTargetClickListener(this, true));
			new AlertDialog.Builder(this).setView(list).show();
		}
	}

	/**
	 * Opens a teacher's page with the id under "user_id", the same extra key the member list uses
	 * when it opens TeacherDetailActivity.
	 */
	void openTeacherDetail(int teacherId) throws ClassNotFoundException {
		Intent intent = new Intent(this, TeacherDetailActivity.class);
		intent.putExtra("user_id", teacherId);
		startActivity(intent);
	}
}
