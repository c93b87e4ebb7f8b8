/*
 * Serializable holder for one video_url string; nothing here validates or fills it.
 */
package com.prilavex.peiyin.net.entity;

import java.io.Serializable;

public class PrivateVideoInfo implements Serializable {
	public String video_url;//私密播放地址
}
