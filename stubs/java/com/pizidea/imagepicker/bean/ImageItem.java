// Stand-in for the com.pizidea.imagepicker library, which no registry serves: one picked image (a local file).
package com.pizidea.imagepicker.bean;

public class ImageItem {
    public String path;
    public String name;
    public long time;

    public ImageItem(String path, String name, long time) {
        this.path = path;
        this.name = name;
        this.time = time;
    }
}
