// Stand-in for Fresco's ImageRequest: the image's source URI.
package com.facebook.imagepipeline.request;

import android.net.Uri;

public class ImageRequest {
    private final Uri sourceUri;

    ImageRequest(Uri sourceUri) { this.sourceUri = sourceUri; }

    public static ImageRequest fromUri(Uri uri) { return uri == null ? null : new ImageRequest(uri); }

    public Uri getSourceUri() { return sourceUri; }
}
