// Stand-in for the Tencent QQ Connect SDK's QQToken: only the app id, never signed in.
package com.tencent.connect.auth;

public class QQToken {
    final String appId;

    public QQToken(String appId) { this.appId = appId; }
}
