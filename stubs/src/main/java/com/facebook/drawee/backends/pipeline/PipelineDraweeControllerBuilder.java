// Stand-in for Fresco's PipelineDraweeControllerBuilder; animation flags are accepted and ignored.
package com.facebook.drawee.backends.pipeline;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

public class PipelineDraweeControllerBuilder {
    private ImageRequest[] requests = new ImageRequest[0];
    private ControllerListener<? super ImageInfo> listener;

    public PipelineDraweeControllerBuilder setImageRequest(ImageRequest request) {
        requests = new ImageRequest[] {request};
        return this;
    }

    public PipelineDraweeControllerBuilder setFirstAvailableImageRequests(ImageRequest[] firstAvailable) {
        requests = firstAvailable.clone();
        return this;
    }

    public PipelineDraweeControllerBuilder setOldController(DraweeController oldController) { return this; }

    public PipelineDraweeControllerBuilder setControllerListener(ControllerListener<? super ImageInfo> listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Ignored in this stub, so animated images never start playing by themselves; in Fresco this
     * flag makes an animation run as soon as it has loaded.
     */
    public PipelineDraweeControllerBuilder setAutoPlayAnimations(boolean autoPlay) { return this; }

    public PipelineDraweeController build() { return new PipelineDraweeController(requests, listener); }
}
