/*
 * Serializable unread counts for supports, systems and comments, plus a system message that starts
 * as an empty instance rather than null.
 */
package com.prilavex.peiyin.space.message.data;

import java.io.Serializable;

public class UnreadMessageCount implements Serializable {
	private static final long serialVersionUID = 1L;
	public SystemMessage msg_system = new SystemMessage();
	public int supports;
	public int systems;
	public int comments;
}
