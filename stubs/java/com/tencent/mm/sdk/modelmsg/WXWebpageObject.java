/*
 * Stand-in for the WeChat SDK: a link shared in a message.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
    public String webpageUrl;
}
