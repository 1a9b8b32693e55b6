// Stand-in for the Tencent QQ Connect SDK's UserInfo: without a QQ session the request is cancelled.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

public class UserInfo {
    public UserInfo(Context context, QQToken token) {}

    public void getUserInfo(IUiListener listener) { listener.onCancel(); }
}
