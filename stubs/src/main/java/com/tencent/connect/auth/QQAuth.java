// Stand-in for the Tencent QQ Connect SDK's QQAuth: no session is ever valid, a login is cancelled.
package com.tencent.connect.auth;

import android.app.Activity;
import android.content.Context;

import com.tencent.tauth.IUiListener;

public class QQAuth {
    private final QQToken token;

    private QQAuth(String appId) { token = new QQToken(appId); }

    public static QQAuth createInstance(String appId, Context context) { return new QQAuth(appId); }

    public boolean isSessionValid() { return false; }

    public int login(Activity activity, String scope, IUiListener listener) {
        listener.onCancel();
        return 0;
    }

    public void logout(Context context) {}

    public QQToken getQQToken() { return token; }
}
