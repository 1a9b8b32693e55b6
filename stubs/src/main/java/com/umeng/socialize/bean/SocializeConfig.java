// Stand-in for the Umeng social SDK's SocializeConfig: keeps the SSO handlers it is given.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

public class SocializeConfig {
    public final List<UMSsoHandler> ssoHandlers = new ArrayList<UMSsoHandler>();

    public void setSsoHandler(UMSsoHandler handler) { ssoHandlers.add(handler); }

    public void closeToast() {}

    /** No SSO activity is ever started here, so no request code belongs to a handler. */
    public UMSsoHandler getSsoHandler(int requestCode) { return null; }
}
