/*
 * Wraps each subclass layout in a shared frame that holds a loading overlay and a retry view. It
 * also listens for app-wide and connectivity broadcasts and keeps the request tasks to cancel on
 * teardown. onCreate registers both receivers and reads the "source" extra. A subclass then calls
 * setContentLayout or setContentWithMenu, which inflates the frame and fills the view fields.
 * Request callbacks drive showLoading and hideLoading, and onDestroy runs releaseResources, which
 * unregisters the receivers, cancels pendingTasks and finishes.
 */
package com.ixraren.jixue.activity;

import com.ixraren.xuetuan.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixraren.jixue.dialog.ToastUtils;
import com.ixraren.jixue.parser.RequestCallback;
import com.ixraren.jixue.parser.RequestTask;
import com.ixraren.jixue.parser.Result;
import com.ixraren.jixue.widget.slidemenu.SlideMenu;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public abstract class BaseActivity extends FragmentActivity 
		implements View.OnClickListener, RequestCallback {
	/**
	 * These are the values loadState takes; onStateChanged maps any value outside 0..2 to
	 * STATE_ERROR.
	 */
	public static final int STATE_NORMAL=0x00;
	public static final int STATE_LOADING=0x01;
	public static final int STATE_ERROR=0x02;
	/**
	 * Starts at STATE_ERROR, so a showLoading before any onStateChanged still shows the loading
	 * layout.
	 */
	int loadState=STATE_ERROR;

	/**
	 * These view fields are set only by initBaseView and are null before it runs, which is why
	 * showLoading and hideLoading check each one.
	 */
	protected View baseView;
	protected View loadingLayout;
	protected ImageView loadingView;
	protected FrameLayout contentLayout;
	protected View retryView;
	
	/**
	 * Tasks this screen started; releaseResources cancels each non-null entry and then empties the
	 * list. It is created in onCreate, so it is null before that.
	 */
	public ArrayList<RequestTask> pendingTasks;
	/**
	 * Set by showLoading and cleared by hideLoading; volatile so a read from another thread sees
	 * the latest value.
	 */
	protected volatile boolean isLoading;
	protected volatile boolean isDestroyed;

	/**
	 * Taken from the launching intent's "source" extra; 0 when the extra is absent.
	 */
	protected int source=0;
	public void initData() {
	}
	
	private AnimationDrawable loadingAnimation;
	public Dialog loadingDialog;	
	/** The dialog the screen shows now, dismissed by its listeners. */
	public Dialog dialog;

	/**
	 * Each receiver gets this screen when the screen is built; onCreate registers them and
	 * releaseResources unregisters them.
	 */
	private BroadcastReceiver appReceiver= new StateChangeReceiver(this);
	private BroadcastReceiver networkReceiver=new NetworkStateReceiver(this);

	private IntentFilter localFilter;
	private IntentFilter connFilter;
	/**
	 * Sends "net.state.changed" with isNetAvailable true only when an active network exists and
	 * reports itself available; no active network gives false. It goes out through sendBroadcast,
	 * the same channel networkReceiver listens on, so this screen hears its own broadcast.
	 */
	public void sendNetStateBroadcast() {
		ConnectivityManager connMgr=(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo active=connMgr.getActiveNetworkInfo();
		Intent intent=new Intent("net.state.changed");
		boolean available =active!=null && active.isAvailable();
		intent.putExtra("isNetAvailable", available);
		sendBroadcast(intent);
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//App运行状态改变广播
		localFilter=new IntentFilter();
		localFilter.addAction("close.all.activity");
        localFilter.addAction("state.changed");
		// These two actions are registered on the application's local manager, so they must be
		// unregistered through that same manager.
		TupoApplication.localBroadcastManager.registerReceiver(appReceiver, localFilter);
		
		//网络状态改变广播
		connFilter=new IntentFilter();
		connFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		connFilter.addAction("net.state.changed");
		// System-wide registration that hears both the platform connectivity action and the
		// broadcast from sendNetStateBroadcast.
		registerReceiver(networkReceiver, connFilter);
		source=getIntent().getIntExtra("source", 0);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);		
		pendingTasks=new ArrayList<RequestTask>();
	}

	/**
	 * Needs a setContent method to have run first, since retryView is null before that; the retry
	 * view's parent must be a RelativeLayout for this cast.
	 */
	protected void resetRetryMargin() {
		RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)retryView.getLayoutParams();
		params.topMargin=0;
		retryView.setLayoutParams(params);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the call in onPause, so the analytics library records the span while this
		// screen is visible.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onStateChanged(int newState) {
		// Example: 1 stays 1, while -1 or 7 become 2 (STATE_ERROR). showLoading then shows the
		// overlay for any state other than STATE_NORMAL.
		loadState=newState<STATE_NORMAL || newState>STATE_ERROR? STATE_ERROR:newState;
		showLoading();
	}

	@Override
	public void onSuccess(Result result) {
		hideLoading();
		// A nonzero code toasts resultData and stops. Otherwise detailMessage is toasted only when
		// it is non-empty.
		if (result.data.resultCode!=0)  {
			ToastUtils.showToast(result.data.resultData);
			return;
		} 
	  
		if (!TextUtils.isEmpty(result.data.detailMessage)) {
				ToastUtils.showToast(result.data.detailMessage);
		}
	}

	@Override
	public void onDataLoaded(Result result){

	}

	@Override
	public void onFailure(int requestId, int errorCode, String message) {
		hideLoading();
	}

	
	protected void setContentLayout(Activity activity, int layoutId) {
		initBaseView(activity, layoutId);
		activity.setContentView(baseView);
	}

	protected void setContentWithMenu(Activity activity, SlideMenu menu, int layoutId) {
		initBaseView(activity,layoutId);
		// The frame is added to the menu to fill it, and the menu, not the frame, becomes the
		// content view.
		menu.addView(baseView, new SlideMenu.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0));
		activity.setContentView(menu);
	}
	
	/**
	 * Inflates activity_base, binds the overlay and retry views, and routes retry clicks to
	 * onClick. It starts with the overlay hidden, then inflates layoutId into the content frame.
	 */
	private void initBaseView(Activity activity, int layoutId) {
		baseView=activity.getLayoutInflater().inflate(R.layout.activity_base, null);

		loadingLayout=baseView.findViewById(R.id.loading_layout);
		loadingView=(ImageView)baseView.findViewById(R.id.loading_view);
		contentLayout=(FrameLayout)baseView.findViewById(R.id.content);
		retryView=baseView.findViewById(R.id.retry);
		retryView.setOnClickListener(this);
		
		// The loading image's drawable must be an AnimationDrawable, or this cast throws.
		loadingAnimation=(AnimationDrawable)loadingView.getDrawable();
		loadingLayout.setOnTouchListener(new TitleTouchListener(this));
		
		hideLoading();
		
		final View contentView=LayoutInflater.from(this).inflate(layoutId, null);
		contentLayout.addView(contentView);
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseResources();
	}
		
	/** Closes the screen with the slide-out animation. */
	public void finishActivity() {
		finish();
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}

	protected void showLoading() {
		isLoading=true;
		
		if (loadingView!=null) {
			loadingView.setVisibility(View.VISIBLE);
		}

		if (retryView!=null) {
			retryView.setVisibility(View.INVISIBLE);
		}
			
		if (loadingLayout!=null && loadState!=STATE_NORMAL)  {
			loadingLayout.setVisibility(View.VISIBLE);
		} 

		if (loadingAnimation!=null) {
			loadingAnimation.start();
		}	
	}

	/**
	 * Also hides the retry view, so showRetry has to come after this call for the retry view to
	 * stay visible.
	 */
	protected void hideLoading() {
		isLoading=false;
		if (retryView!=null) {
			retryView.setVisibility(View.INVISIBLE);
		}
		
		if (loadingView!=null) {
			loadingView.setVisibility(View.INVISIBLE);
		}
		
		if (loadingLayout!=null) {
			loadingLayout.setVisibility(View.INVISIBLE);
		} 
		
		if (loadingAnimation!=null) {
			loadingAnimation.stop();
		}		
	}

	/**
	 * Has no null check, so it needs a setContent method to have run first.
	 */
	protected void showRetry() {
		retryView.setVisibility(View.VISIBLE);
	}

	/**
	 * Empty hook that onClick runs when the retry view is tapped.
	 */
	protected void onRetry() {
		
	}

	/** The retry view loads again; screens handle their own views and call this first. */
	@Override
	public void onClick(View v) {
		if (v == retryView) {
			onRetry();
		}
	}
	
	protected void releaseResources() {
		isDestroyed=true;
	
		// Any exception from unregistering is ignored, and the method goes on to cancel the tasks.
		try {
			TupoApplication.localBroadcastManager.unregisterReceiver(appReceiver);
			unregisterReceiver(networkReceiver);
		} catch (Exception e) {
			;
		}
		
		for (int i=0; i<pendingTasks.size(); i++) {
			RequestTask task= pendingTasks.get(i);
			if (task!=null) {
				// Passing true lets a task that is already running be interrupted.
				task.cancel(true);
			}
		}
		
		pendingTasks.clear();
		// Finishes with the same slide-out animation as finishActivity and onBackPressed.
		finish();		
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}
	
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Only this one-argument start gets the slide-in-from-the-right animation.
		overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.base_slide_right_out);	
	}
	
	/**
	 * Empty hook for subclasses that react to connectivity changes.
	 */
	public void onNetStateChanged(boolean available) {
	}
	
	/** Screens with title buttons that depend on the log-in set them here. */
	public void updateTitleButtons() {
	}
}
