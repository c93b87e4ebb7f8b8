/*
 * Stand-in for the Sina Weibo SDK: a web page attached to a shared message.
 */
package com.sina.weibo.sdk.api;

public class WebpageObject {
    public String identify;
    public byte[] thumbData;
    public String title;
    public String description;
    public String actionUrl;
    public String defaultText;
}
