// Stand-in for Fresco's PipelineDraweeController: the requests to try in order and the listener to tell.
package com.facebook.drawee.backends.pipeline;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * Unlike Fresco's controller, this loads nothing and never calls the listener itself.
 */
public class PipelineDraweeController implements DraweeController {
    private static int lastId;

    public final String id;
    public final ImageRequest[] requests;
    public final ControllerListener<? super ImageInfo> listener;

    PipelineDraweeController(ImageRequest[] requests, ControllerListener<? super ImageInfo> listener) {
        synchronized (PipelineDraweeController.class) { id = String.valueOf(lastId++); }
        this.requests = requests;
        this.listener = listener;
    }
}
