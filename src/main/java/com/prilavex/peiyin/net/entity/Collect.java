/*
 * Carries one int flag, is_collect, with no parsing logic of its own.
 */
package com.prilavex.peiyin.net.entity;

public class Collect {
	public int is_collect;
}
