// Stand-in for the Umeng social SDK's RequestType enum.
package com.umeng.socialize.bean;

public enum RequestType { SOCIAL, ANALYTICS }
