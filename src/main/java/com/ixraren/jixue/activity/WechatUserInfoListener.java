/*
 * Receives the WeChat user profile that LoginAuthListener fetched and hides the loading indicator.
 * When the status is 200 and data is present, it sends openid, unionid, user type, nickname, sex
 * and photo to the WECHAT_LOGIN endpoint.
 */
package com.ixraren.jixue.activity;

import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.parser.RequestTask;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.Map;

class WechatUserInfoListener implements SocializeListeners.UMDataListener {

	WechatUserInfoListener(LoginAuthListener authListener) {
		this.authListener = authListener;
	}

	final LoginAuthListener authListener;

	@Override
	public void onComplete(int status, Map<String, Object> info) {
		// The indicator is hidden before the status check, so it also goes away when the fetch
		// fails.
		authListener.activity.hideLoading();
		if (status == 200 && info != null) {
			// sex is cast to Integer and concatenated, so a missing value is sent as the string
			// null.
			new RequestTask(2, ApiUrls.WECHAT_LOGIN, RequestTask.MODE_SESSION, authListener.activity).executeTask("openid", (String) info.get("openid"), "unionid",
					(String) info.get("unionid"), "utype", "" + authListener.activity.userType, "nickname", (String) info.get("nickname"), "sex", ""
							+ (Integer) info.get("sex"), "photo_url", (String) info.get("headimgurl"));
		}
	}

	@Override
	public void onStart() {

	}
}
