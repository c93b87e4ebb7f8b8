/*
 * Returns a new long on each call, 1 first, then 2, and so on, from one static counter.
 */
package com.prilavex.peiyin.justalk.utils;

public class CookieMaker {
	private static long cookie;

	public static long getCookie() {
		return ++cookie;

	}
}
