// Stand-in for the Umeng social SDK's SocializeConfig: takes the SSO handlers it is given; none ever runs here.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
    public void setSsoHandler(UMSsoHandler handler) {}

    public void closeToast() {}

    /** No SSO activity is ever started here, so no request code belongs to a handler. */
    public UMSsoHandler getSsoHandler(int requestCode) { return null; }
}
