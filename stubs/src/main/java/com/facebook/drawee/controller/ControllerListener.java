// Stand-in for Fresco's ControllerListener: told when the image is shown or cannot be loaded.
package com.facebook.drawee.controller;

import android.graphics.drawable.Animatable;

public interface ControllerListener<INFO> {
    void onFinalImageSet(String id, INFO imageInfo, Animatable animatable);
    void onIntermediateImageSet(String id, INFO imageInfo);
    void onFailure(String id, Throwable throwable);
}
