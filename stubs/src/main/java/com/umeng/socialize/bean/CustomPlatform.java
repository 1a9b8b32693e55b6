// Stand-in for the Umeng social SDK's CustomPlatform (an extra button on the share board).
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.listener.SocializeListeners.OnSnsPlatformClickListener;

public class CustomPlatform {
    public String mShowWord;
    public int mIcon;
    public int mGrayIcon;
    public OnSnsPlatformClickListener mClickListener;

    public CustomPlatform(String showWord, int icon) { mShowWord = showWord; mIcon = icon; }
}
