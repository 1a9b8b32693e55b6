// Stand-in for the Umeng social SDK's UMSocialService: keeps what is shared, every share completes.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;

import java.util.EnumMap;
import java.util.Map;

public class UMSocialService {
    /** The SDK's status code of a completed request (StatusCode.ST_CODE_SUCCESSED). */
    static final int SUCCESS = 200;
    /** Status reported for a platform that was never authorised. */
    static final int NOT_AUTHORISED = -101;

    /** What one completed share sent. */
    public static final class Share {
        public final String descriptor;
        public final SHARE_MEDIA platform;
        public final String text, title, targetUrl, imageUrl;

        Share(String descriptor, SHARE_MEDIA platform, String text, String title, String targetUrl, String imageUrl) {
            this.descriptor = descriptor; this.platform = platform; this.text = text;
            this.title = title; this.targetUrl = targetUrl; this.imageUrl = imageUrl;
        }
    }

    /** The last share any controller completed; null until one does. */
    public static volatile Share lastShare;

    private final String descriptor;
    private final SocializeConfig config = new SocializeConfig();
    private final Map<SHARE_MEDIA, BaseShareContent> platformContent = new EnumMap<SHARE_MEDIA, BaseShareContent>(SHARE_MEDIA.class);
    private String shareContent;
    private UMImage shareImage;

    UMSocialService(String descriptor) { this.descriptor = descriptor; }

    public SocializeConfig getConfig() { return config; }

    public void setShareContent(String content) { shareContent = content; }

    public void setShareMedia(UMediaObject media) {
        if (media instanceof BaseShareContent) {
            platformContent.put(((BaseShareContent) media).getTargetPlatform(), (BaseShareContent) media);
        } else if (media instanceof UMImage) {
            shareImage = (UMImage) media;
        }
    }

    public void postShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
        if (listener != null) listener.onStart();
        BaseShareContent c = platformContent.get(platform);
        UMImage image = c != null && c.getShareImage() != null ? c.getShareImage() : shareImage;
        lastShare = new Share(descriptor, platform, c != null ? c.getShareContent() : shareContent,
                c != null ? c.getTitle() : null, c != null ? c.getTargetUrl() : null, image != null ? image.toUrl() : null);
        // Reports success at once without reaching any platform, unlike the Umeng SDK, which sends
        // the share to the platform and reports the status it gets back.
        if (listener != null) listener.onComplete(platform, SUCCESS, new SocializeEntity(descriptor));
    }

    public void directShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
        postShare(context, platform, listener);
    }

    /** No platform app or web sign-in is available here: the authorisation is cancelled. */
    public void doOauthVerify(Context context, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        listener.onCancel(platform);
    }

    public void getPlatformInfo(Context context, SHARE_MEDIA platform, UMDataListener listener) {
        listener.onStart();
        // Always reports NOT_AUTHORISED with null data and never asks a platform; the Umeng SDK
        // fetches the signed-in user's profile and passes it as the data map.
        listener.onComplete(NOT_AUTHORISED, null);
    }

    public void deleteOauth(Context context, SHARE_MEDIA platform, SocializeClientListener listener) {
        if (listener == null) return;
        listener.onStart();
        listener.onComplete(SUCCESS, new SocializeEntity(descriptor));
    }
}
