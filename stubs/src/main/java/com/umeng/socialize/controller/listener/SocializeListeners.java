// Stand-in for the Umeng social SDK's SocializeListeners callback interfaces.
package com.umeng.socialize.controller.listener;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

public interface SocializeListeners {
    interface SnsPostListener {
        void onStart();
        void onComplete(SHARE_MEDIA platform, int status, SocializeEntity entity);
    }

    interface UMAuthListener {
        void onStart(SHARE_MEDIA platform);
        void onComplete(Bundle value, SHARE_MEDIA platform);
        void onError(SocializeException e, SHARE_MEDIA platform);
        void onCancel(SHARE_MEDIA platform);
    }

    interface UMDataListener {
        void onStart();
        void onComplete(int status, Map<String, Object> info);
    }

    interface SocializeClientListener {
        void onStart();
        void onComplete(int status, SocializeEntity entity);
    }

    interface OnSnsPlatformClickListener {
        void onClick(Context context, SocializeEntity entity, SnsPostListener listener);
    }
}
