// Stand-in for the Umeng social SDK's BaseShareContent: the text, title, link and image for one platform.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class BaseShareContent implements UMediaObject {
    private String content, title, targetUrl;
    private UMImage image;

    public abstract SHARE_MEDIA getTargetPlatform();

    public void setShareContent(String content) { this.content = content; }
    public String getShareContent() { return content; }
    public void setTitle(String title) { this.title = title; }
    public String getTitle() { return title; }
    public void setTargetUrl(String targetUrl) { this.targetUrl = targetUrl; }
    public String getTargetUrl() { return targetUrl; }
    public void setShareImage(UMImage image) { this.image = image; }
    public UMImage getShareImage() { return image; }
}
