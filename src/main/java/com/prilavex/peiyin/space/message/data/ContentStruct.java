/*
 * Serializable set of message content fields: text and dubbing content, several file keys, data
 * length, sender and receiver names and avatar URLs, plus numeric type ids.
 */
package com.prilavex.peiyin.space.message.data;

import java.io.Serializable;

public class ContentStruct implements  Serializable {
	private static final long serialVersionUID = 1L;
	public String cid;
	public String content;
	public String av_file_key;
	public String pic_file_key;
	public String dub_content;
	public String data_len;
	public String send_nick_name;
	public String send_avatar_url;
	public String recv_nick_name;
	public String recv_avatar_url;
	public String file_key;
	public int type;
	public int tyid;
	public int compatible_type;
}
