/*
 * Holds an auth_token and refresh_token pair as public serializable strings.
 */
package com.prilavex.peiyin.net.entity;

import java.io.Serializable;

public class RefreshToken implements Serializable {
	public String auth_token;
	public String refresh_token;
}
