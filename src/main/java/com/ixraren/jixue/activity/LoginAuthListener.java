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
	public void a(Bundle arg0, com.umeng.socialize.bean.g arg1) {
		// Hands off to WechatUserInfoListener, which sends the WeChat login request.
		activity.umengService.a(activity, com.umeng.socialize.bean.g.WEIXIN, new WechatUserInfoListener(this));
	}

	@Override
	public void b(com.umeng.socialize.bean.g arg0) {
		// Only shows an authorization-cancelled toast, and login stops here.
		Toast.makeText(activity, "授权取消", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void a(com.umeng.socialize.a.a_2 arg0, com.umeng.socialize.bean.g arg1) {
		// Only shows an authorization-error toast.
		Toast.makeText(activity, "授权错误", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void a(com.umeng.socialize.bean.g arg0) {

	}
}
