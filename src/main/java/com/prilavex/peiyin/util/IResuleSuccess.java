/*
 * Callback whose one method receives a successful operation's result as an untyped Object.
 */
package com.prilavex.peiyin.util;

/**
 * 操作结果回调
 */
public interface IResuleSuccess {
	void OnResultSuccess(Object o);
}
