/*
 * Plain holder of account balance fields, kept as public strings.
 */
package com.prilavex.peiyin.me.wallet;

public class MyAccount {

	public String available; // 可用余额
	public String withdraws; // 可提现余额
	public String with_account; // 微信账号
}
