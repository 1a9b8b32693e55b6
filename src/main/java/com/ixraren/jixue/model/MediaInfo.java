package com.ixraren.jixue.model;

import java.io.Serializable;

/**
 * Plain serializable holder. The numeric fields default to 0 until set.
 */
public class MediaInfo implements Serializable {
    private static final long serialVersionUID = -465060241865045859L;
    public String mimeType;
    public int width;
    public int height;
    public long durationMs;
    public String url;
    public int sizeKb;
}
