// Stand-in for the Umeng social SDK's TencentWBSsoHandler (Tencent-Weibo sign-on): does nothing.
package com.umeng.socialize.sso;

public class TencentWBSsoHandler extends UMSsoHandler {}
