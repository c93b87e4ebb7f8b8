/*
 * Holds an int show_id with video and share URL strings; unlike its neighbours it is not
 * Serializable.
 */
package com.prilavex.peiyin.net.entity;

public class Upload {
	public int show_id;
	public String video_url;
	public String share_url;
}
