package com.prilavex.peiyin.localaImageManager.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A picture folder of the device (an album) with its pictures.
 */
public class ImageBucket implements Serializable {
    public String bucketName;
    public List<ImageItem> imageList = new ArrayList<ImageItem>();
    private int style;

    public void setStyle(int style) {
        this.style = style;
    }
}
