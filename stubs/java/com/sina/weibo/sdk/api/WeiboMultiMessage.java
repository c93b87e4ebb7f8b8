/*
 * Stand-in for the Sina Weibo SDK: a shared message (text and picture).
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
