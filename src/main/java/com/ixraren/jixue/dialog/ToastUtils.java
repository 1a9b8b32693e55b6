/*
 * Shows short text or image toasts through one shared Toast field. It cancels the previous toast
 * before each new one, so only one is on screen. showToastFor adds a timed cancel posted to a
 * main-thread handler.
 */
package com.ixraren.jixue.dialog;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixraren.jixue.activity.TupoApplication;

public class ToastUtils {
	static Toast toast;

	/**
	 * Bound to the main looper so that the delayed cancel runs on the UI thread.
	 */
	static private Handler handler = new Handler(Looper.getMainLooper());

	private static Runnable cancelToastTask = new ToastCancelTask();

	public static final long DELAY_MS = 1000;

	public static void showToastResId(int resId) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(TupoApplication.instance, resId,
				Toast.LENGTH_SHORT);
		toast.show();

	}

	public static void showToast(String msg) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(TupoApplication.instance, msg, Toast.LENGTH_SHORT);
		toast.show();
	}

	public static void showToastFor(String msg, long duration) {
		handler.removeCallbacks(cancelToastTask);
		// Toast.setText works only on toasts made by makeText, so an image toast from
		// showImageToast is replaced rather than retitled.
		if (toast != null && !(toast.getView() instanceof ImageView)) {
			toast.setText(msg);
		}
		else {
			cancelToast();
			toast = Toast.makeText(TupoApplication.instance, msg, Toast.LENGTH_SHORT);
		}
		// The earlier pending cancel was removed above, so only the latest call's duration counts.
		// For example, two calls 500 ms apart with 1000 ms each cancel the toast 1500 ms after the
		// first call.
		handler.postDelayed(cancelToastTask, duration);
		setToastCenter();
		toast.show();
	}

	public static void cancelToast() {
		if (toast != null) {
			toast.cancel();
		}
	}

	/**
	 * 将当前toast居中显示
	 */
	public static void setToastCenter() {
		if (toast == null) {
			return;
		}
		toast.setGravity(Gravity.CENTER, 0, 0);
		LinearLayout linearLayout = (LinearLayout) toast.getView();
	}

	// 显示图片toast
	public static void showImageToast(int imageId) {
		if (toast != null) {
			toast.cancel();
		}
		toast = new Toast(TupoApplication.instance);
		toast.setGravity(Gravity.CENTER, 0, 0);
		ImageView img = new ImageView(TupoApplication.instance);
		img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		img.setImageResource(imageId);
		toast.setView(img);
		toast.show();
	}
}
