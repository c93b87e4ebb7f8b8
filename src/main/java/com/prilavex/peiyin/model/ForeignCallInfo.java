/*
 * Holds call pricing text with an id, plus the share title, text, link and picture.
 */
package com.prilavex.peiyin.model;

public class ForeignCallInfo {

    public long cid;
    public String amount;
    public String minutes;
    public String inter_rate;

    public String share_content;
    public String share_title;
    public String share_url;
    public String share_pic;

}
