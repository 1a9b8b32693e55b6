// Stand-in for the Umeng social SDK's UMQQSsoHandler (QQ sign-on): does nothing.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {
    public UMQQSsoHandler(Activity activity, String appId, String appKey) {}
}
