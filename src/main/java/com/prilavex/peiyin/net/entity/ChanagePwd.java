/*
 * Holds a uid and a mobile number as plain public serializable fields.
 */
package com.prilavex.peiyin.net.entity;

import java.io.Serializable;

public class ChanagePwd implements Serializable {
	public int uid;
	public String mobile;
}
