/*
 * Serializable record of one chat message: its id, send date, sender account, type, text and
 * receiver.
 */
package com.prilavex.peiyin.space.message.data;

import java.io.Serializable;

public class ChatMessageRet implements Serializable {
	private static final long serialVersionUID = 1L;
	public long msg_id;
	public long sender_date;
	public String sender_account;
	public int msg_type;
	public String msg_content;
	
	public String receiver_id;
}
