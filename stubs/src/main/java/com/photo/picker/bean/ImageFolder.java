// Stand-in for the photo picker's ImageFolder: a folder of pictures, its name and how many it holds.
package com.photo.picker.bean;

import java.io.File;

public class ImageFolder {
    private final String path;
    private final int count;

    public ImageFolder(String path, int count) { this.path = path; this.count = count; }

    public String getPath() { return path; }
    public String getName() { return new File(path).getName(); }
    public int getCount() { return count; }
}
