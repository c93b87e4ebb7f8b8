/*
 * Serializable response envelope holding type, message and title strings around one SystemMessage,
 * which starts as an empty instance rather than null.
 */
package com.prilavex.peiyin.space.message.data;

import java.io.Serializable;

public class SystemMessageWrapper implements Serializable {
	private static final long serialVersionUID = 1L;

	public String type;
	public String message;
	public SystemMessage data = new SystemMessage();
	public String title;
}
