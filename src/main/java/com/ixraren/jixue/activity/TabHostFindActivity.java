/*
 * Builds the discovery tab: a list of entry rows whose set depends on the user type, plus an ad
 * banner loaded on AdLoadThread. onCreate sizes and hides the banner, wires each row to onClick,
 * then starts the load. showAd parses the reply and, when there is an ad, reveals the banner and
 * loads its page in a WebView. onClick logs a tracking event for most rows and opens a native
 * screen or WapActivity. openWapWithAd passes on the ad id that showAd stored.
 */
package com.ixraren.jixue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraren.jixue.dialog.LoginChecker;
import com.ixraren.jixue.dialog.TrackEvents;
import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.model.search.SearchConfig;
import com.ixraren.jixue.widget.self.CommonListWidget;
import com.ixraren.xuetuan.R;

import org.json.JSONObject;

/** 发现模块 **/
public class TabHostFindActivity extends BaseActivity {

	/**
	 * Banner design size; its height is scaled by the same ratio against the screen's shorter
	 * side.
	 */
	private static final int DESIGN_WIDTH = 720;
	private static final int DESIGN_HEIGHT = 165;
	private static final int DEFAULT_FLAG = 1;
	private static final int NO_VALUE = 0;
	private WebView adWebView;

	RelativeLayout adLayout;
	String adHref;
	String adTitle;
	String adContent;
	String adLink;
	String adImg;

	private String adId;
	
	Handler handler = new FindHandler(this);

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(this, R.layout.activity_tab_host_find);
		((TextView) findViewById(R.id.home)).setText(R.string.tab_find);
		adLayout = (RelativeLayout) findViewById(R.id.webview_layout);
		adWebView = (WebView) findViewById(R.id.adwebview);

		int screenWidth = TupoApplication.screenWidth;
		int screenHeight = TupoApplication.screenHeight;

		// Uses the shorter side so landscape does not widen the banner: a width of 1080 gives 1080
		// * 165 / 720 = 247 after integer division.
		if (TupoApplication.screenWidth > TupoApplication.screenHeight)
			screenWidth = TupoApplication.screenHeight;
		int webHeight = screenWidth * DESIGN_HEIGHT / DESIGN_WIDTH;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, webHeight);
		params.setMargins(0, LoginChecker.dpToPx(15), 0, 0);
		adLayout.setLayoutParams(params);
		// Hidden until showAd finds an ad.
		adLayout.setVisibility(View.GONE);
		// User type 1 gets the ask row and loses the answer_race row; every other type gets
		// answer_race, set up with the ask icon, instead of ask.
		if (TupoApplication.userType ==  1) {
			findViewById(R.id.answer_race).setVisibility(View.GONE);
			CommonListWidget searchTeacher = (CommonListWidget) findViewById(R.id.search_teacher);
			searchTeacher.setup(R.drawable.icon_find_search_teacher, R.string.find_search_teacher, true, 0);
        	searchTeacher.setOnClickListener(this);        	
        	CommonListWidget askWidget = (CommonListWidget) findViewById(R.id.ask_problem);
        	askWidget.setup(R.drawable.icon_find_ask, R.string.find_ask, true, 3);
        	askWidget.setOnClickListener(this);
		} else {
			findViewById(R.id.ask_problem).setVisibility(View.GONE);
			CommonListWidget searchTeacher = (CommonListWidget) findViewById(R.id.search_teacher);
			searchTeacher.setup(R.drawable.icon_find_search_teacher, R.string.find_search_teacher, true, 3);
        	searchTeacher.setOnClickListener(this);        	
        	CommonListWidget askWidget = (CommonListWidget) findViewById(R.id.answer_race);
        	askWidget.setup(R.drawable.icon_find_ask, R.string.find_answer_race, true, DEFAULT_FLAG);
        	askWidget.setOnClickListener(this);	
		}
		CommonListWidget searchXuetuan = (CommonListWidget) findViewById(R.id.search_xuetuan);
		searchXuetuan.setup(R.drawable.icon_find_search_xuetuan, R.string.find_search_xuetuan, true, 2);
		searchXuetuan.setOnClickListener(this);
		CommonListWidget rankingWidget = (CommonListWidget) findViewById(R.id.xueba_paiming);
		rankingWidget.setup(R.drawable.icon_find_xuebapaiming , R.string.find_xuebapaiming, true, 2);
		rankingWidget.setOnClickListener(this);
		CommonListWidget articlesWidget = (CommonListWidget) findViewById(R.id.xueba_miji);
		articlesWidget.setup(R.drawable.icon_find_miji , R.string.find_xuebamiji, true, 3);
		articlesWidget.setOnClickListener(this);
		loadAd();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.search_xuetuan) {
			TrackEvents.logClickEvent(this, "find_click_xuetuanlist");
			startActivity(new Intent(this, XuetuanFinderActivity.class));
		} else if (id == R.id.ask_problem) {
			TrackEvents.logClickEvent(this, "find_click_askissue");
			if (LoginChecker.checkLogin(this)) {
				try {
					// Loaded by name through reflection; if the class cannot be found or started,
					// the exception is swallowed and printed only in test mode, so the tap does
					// nothing.
					Class<?> clazz = Class.forName("com.ixraren.jixue.student.activity.SubmitIssueActivity");
					Intent intent = new Intent(this, clazz);
					intent.putExtra("issue_type", 0);
					startActivity(intent);
				} catch (Exception e) {
					if (TupoApplication.isTestMode)
						e.printStackTrace();
				}
			}
		} else if (id == R.id.xueba_miji) {
			TrackEvents.logClickEvent(this, "find_click_xuebamiji");
			openWap(ApiUrls.XUEBA_MIJI_URL, getResources().getString(R.string.find_xuebamiji), 2);
		} else if (id == R.id.xueba_paiming) {
			TrackEvents.logClickEvent(this, "find_click_xuebapaiming");
			openWap(ApiUrls.XUEBA_PAIMING_URL, getResources().getString(R.string.find_xuebapaiming), 2);
		} else if (id == R.id.tupo_com ) {
			openWap(ApiUrls.HOME_SITE_URL, getResources().getString(R.string.find_xuebapaiming), 1);
		} else if (id == R.id.search_teacher) {
			TrackEvents.logClickEvent(this, "find_click_searchteacher");
			Intent intent = new Intent(this, SearchTeacherActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("search_config", new SearchConfig());
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (id == R.id.answer_race) {
			// Both ask_problem and answer_race go on only when LoginChecker.checkLogin returns
			// true.
			if (LoginChecker.checkLogin(this)) {
				startActivity(new Intent(this, TabHostIssueActivity.class));
			}
		}
	}
	
	final void loadAd() {
		new AdLoadThread(this).start();
	}
	
	void showAd(String resp) throws Exception {
		// Needs detail.has_ad; when it is true, a missing string key throws JSONException to the
		// caller after the banner layout has already been made visible.
		JSONObject detail = new JSONObject(resp).getJSONObject("detail");
		if(detail.getBoolean("has_ad")) {
    		adLayout.setVisibility(View.VISIBLE);
    		adHref = detail.getString("href");
    		adTitle = detail.getString("title");
    		adContent = detail.getString("content");
    		adLink = detail.getString("link");
    		adImg = detail.getString("img");
    		adId = detail.getString("ad_id");
    		adWebView.setVisibility(View.VISIBLE);
    		// JavaScript is enabled for the ad page, and AdWebViewClient, built with this
    		// activity, receives its page events.
    		adWebView.getSettings().setJavaScriptEnabled(true);
    		adWebView.setWebViewClient(new AdWebViewClient(this));
    		adWebView.loadUrl(adHref);
    	} else
    		adLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Adds the ad_id saved by showAd, so the id is null if this runs before an ad has loaded.
	 */
	final void openWapWithAd(String href, String name, int shareType, String title, String desc, String shareHref, String img) {
		Intent intent = new Intent(this, WapActivity.class);
		intent.putExtra("href", href);
		intent.putExtra("name", name);
		intent.putExtra("wap_type", shareType);
		intent.putExtra("title", title);
		intent.putExtra("content", desc);
		intent.putExtra("link", shareHref);
		intent.putExtra("img", img);
		intent.putExtra("ad_id", adId);
		startActivity(intent);
	}
	
	/**
	 * Plain WapActivity launch without ad or share extras.
	 */
	private void openWap(String url, String name, int wap_type) {
		Intent intent = new Intent(this, WapActivity.class);
		intent.putExtra("href", url);
		intent.putExtra("name",
		        name);
		intent.putExtra("wap_type", wap_type);
		startActivity(intent);
	}

	/**
	 * No work on network changes or in initData; the ad loads once, from onCreate.
	 */
	@Override
	public void onNetStateChanged(boolean isAvailable) {

	}

	@Override
	public void initData() {

	}
}
