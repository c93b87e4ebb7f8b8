/*
 * One row of the comment message list; the list reads status 1 as read and 0 as unread.
 */
package com.prilavex.peiyin.space.message.data;

import java.io.Serializable;

public class MessageV2 implements Serializable {

	private static final long serialVersionUID = 1L;
	public int from_uid;
	public String avatar;
	public String nickname;
	public String content;
	public int id;
	public String msg_type;
	public int tyid;
	public long create_time;
	public int status;
}
