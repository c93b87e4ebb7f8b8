package com.brivirix.loginshare.entity;

import android.graphics.Bitmap;

/**
 * What is shared: a title, a text, the link it points to and its picture (as a bitmap, a web
 * address or a local file path).
 */
public class ShareEntity {
    public String title;
    public String text;
    public String webUrl;
    public Bitmap avatarBitmap;
    public String avatarUrl;
    public String avatarLocalPath;
}
