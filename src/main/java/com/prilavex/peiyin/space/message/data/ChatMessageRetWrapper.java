/*
 * Serializable holder for a list of chat messages; data starts as an empty list rather than null.
 */
package com.prilavex.peiyin.space.message.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChatMessageRetWrapper implements Serializable{
	private static final long serialVersionUID = 1L;

	public List<ChatMessageRet> data = new ArrayList<ChatMessageRet>();
}
