/*
 * Callback reporting how a logout ended, as one integer code.
 */
package com.prilavex.peiyin.justalk.init;

public interface ILogoutJustalkListener {
	/**
	 * 
	 * @param code 0,注销请求失败,1,被踢下线,2,注销成功
	 */
	void onLogoutJustalkEnd(int code);
}
