/*
 * Handles the result of a social-platform sign-in for LoginActivity. On success it asks the umeng
 * service for the WeChat user profile and hands the reply to WechatUserInfoListener. A cancel or
 * an error shows a short toast, and the start event is ignored.
 */
package com.ixraren.jixue.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.umeng.socialize.controller.listener.SocializeListeners;

class LoginAuthListener implements SocializeListeners.UMAuthListener {

	LoginAuthListener(LoginActivity activity) {
		this.activity = activity;
	}

	final LoginActivity activity;

	@Override
	public void onComplete(Bundle values, com.umeng.socialize.bean.SHARE_MEDIA platform) {
		// The platform is fixed to WEIXIN here, whatever platform the completion reports.
		activity.umengService.getPlatformInfo(activity, com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN, new WechatUserInfoListener(this));
	}

	@Override
	public void onCancel(com.umeng.socialize.bean.SHARE_MEDIA platform) {
		Toast.makeText(activity, "授权取消", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onError(com.umeng.socialize.exception.SocializeException error, com.umeng.socialize.bean.SHARE_MEDIA platform) {
		Toast.makeText(activity, "授权错误", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onStart(com.umeng.socialize.bean.SHARE_MEDIA platform) {

	}
}
