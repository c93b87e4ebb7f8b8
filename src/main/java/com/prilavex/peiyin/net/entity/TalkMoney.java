/*
 * Groups a float amount, an int call_time and four share_* strings as public serializable fields.
 */
package com.prilavex.peiyin.net.entity;

import java.io.Serializable;

public class TalkMoney implements Serializable {
	public float money;
	public int call_time;
	public String share_url;
	public String share_pic;
	public String share_title;
	public String share_content;
}
