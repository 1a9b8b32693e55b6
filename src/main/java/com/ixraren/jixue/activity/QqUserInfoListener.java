/*
 * Receives the QQ user profile after a QQ login. The profile is sent as a session request to the
 * QQ_LOGIN endpoint, together with the openid and the activity's user type. A cancel or an error
 * is ignored.
 */
package com.ixraren.jixue.activity;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.parser.RequestTask;

import org.json.JSONObject;

class QqUserInfoListener implements IUiListener {

	QqUserInfoListener(final LoginActivity.QqLoginListener host, String openId) {
		this.host = host;
		this.openId = openId;
	}

	final LoginActivity.QqLoginListener host;

	private final String openId;

	@Override
	public void onCancel() {
	}

	@Override
	public void onComplete(Object object) {
		// The reply must be a JSONObject, and any missing field becomes an empty string through
		// optString.
		new RequestTask(1, ApiUrls.QQ_LOGIN, RequestTask.MODE_SESSION, host.activity).executeTask("openid", openId, "utype", "" + host.activity.userType, "nickname",
				((JSONObject) object).optString("nickname"), "gender", ((JSONObject) object).optString("gender"), "photo_url",
				((JSONObject) object).optString("figureurl_qq_2"));
	}

	@Override
	public void onError(UiError error) {
	}
}
