// Stand-in for the Umeng social SDK's UMImage: an image given by URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage implements UMediaObject {
    private final String url;

    public UMImage(Context context, String url) { this.url = url; }

    public String toUrl() { return url; }
}
