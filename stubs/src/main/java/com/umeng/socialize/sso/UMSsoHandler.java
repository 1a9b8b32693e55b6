// Stand-in for the Umeng social SDK's UMSsoHandler: a platform's single sign-on hook; none ever runs here.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {
    public void addToSocialSDK() {}

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {}
}
