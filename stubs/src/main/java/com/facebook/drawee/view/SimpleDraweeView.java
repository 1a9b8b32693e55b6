// Stand-in for Fresco's SimpleDraweeView: an ImageView that decodes local files and downloads http(s) images itself, then tells the listener.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SimpleDraweeView extends ImageView {
    private DraweeController controller;
    private int generation;

    public SimpleDraweeView(Context context) { super(context); }
    public SimpleDraweeView(Context context, AttributeSet attrs) { super(context, attrs); }
    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public DraweeController getController() { return controller; }

    public void setController(DraweeController controller) {
        this.controller = controller;
        int gen = ++generation;
        setImageDrawable(null);
        if (controller instanceof PipelineDraweeController) load((PipelineDraweeController) controller, gen, 0);
    }

    /** Tries the requests from index {@code from} on and shows the first image that decodes. */
    private void load(PipelineDraweeController c, int gen, int from) {
        for (int i = from; i < c.requests.length; i++) {
            Uri uri = c.requests[i] == null ? null : c.requests[i].getSourceUri();
            if (uri == null) continue;
            String scheme = uri.getScheme();
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                int next = i + 1;
                new Thread(() -> {
                    // The image is fetched afresh on every call, with no memory or disk cache,
                    // unlike Fresco, which caches images and serves repeated requests from the
                    // cache.
                    Bitmap b = download(uri.toString());
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (gen != generation) return;
                        if (b != null) show(c, b); else load(c, gen, next);
                    });
                }, "drawee-download").start();
                return;
            }
            boolean local = (scheme == null || "file".equalsIgnoreCase(scheme)) && uri.getPath() != null && new File(uri.getPath()).isFile();
            // A local file is decoded at full size on the calling thread, which is the UI thread
            // when this is called from setController; Fresco decodes images on background threads.
            Bitmap b = local ? BitmapFactory.decodeFile(uri.getPath()) : null;
            if (b != null) { show(c, b); return; }
        }
        if (c.listener != null) c.listener.onFailure(c.id, new IOException("no image could be loaded"));
    }

    private void show(PipelineDraweeController c, Bitmap b) {
        setImageBitmap(b);
        final int w = b.getWidth(), h = b.getHeight();
        // The animatable is always null here, and onIntermediateImageSet is never called; Fresco
        // passes an Animatable for animated images and can report intermediate images.
        if (c.listener != null) c.listener.onFinalImageSet(c.id, new ImageInfo() {
            @Override public int getWidth() { return w; }
            @Override public int getHeight() { return h; }
        }, null);
    }

    private static Bitmap download(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
            byte[] data = out.toByteArray();
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
