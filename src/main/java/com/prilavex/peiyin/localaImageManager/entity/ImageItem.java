/*
 * Holds one picture's path, fixed when the object is built, and a selected flag that is false
 * until setSelected changes it. The style value is stored but never read in this class.
 */
package com.prilavex.peiyin.localaImageManager.entity;

import java.io.Serializable;

/**
 * A picture on the device, and whether the user has picked it.
 */
public class ImageItem implements Serializable {
    private String imagePath;
    private boolean selected;
    private int style;

    public ImageItem(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setStyle(int style) {
        this.style = style;
    }
}
