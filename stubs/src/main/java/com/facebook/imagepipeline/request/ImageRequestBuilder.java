// Stand-in for Fresco's ImageRequestBuilder.
package com.facebook.imagepipeline.request;

import android.net.Uri;

public class ImageRequestBuilder {
    private final Uri uri;

    private ImageRequestBuilder(Uri uri) { this.uri = uri; }

    public static ImageRequestBuilder newBuilderWithSource(Uri uri) { return new ImageRequestBuilder(uri); }

    /**
     * No check here: a null source still builds, unlike Fresco, which throws.
     */
    public ImageRequest build() { return new ImageRequest(uri); }
}
