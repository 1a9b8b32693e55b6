// Stand-in for Fresco's ImageInfo: the decoded image's size.
package com.facebook.imagepipeline.image;

public interface ImageInfo {
    int getWidth();
    int getHeight();
}
