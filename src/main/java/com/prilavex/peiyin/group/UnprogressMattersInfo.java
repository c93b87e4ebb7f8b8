/*
 * Serializable summary of pending requests, unread count and latest time; improveNum also counts
 * toward whether anything is pending.
 */
package com.prilavex.peiyin.group;

import java.io.Serializable;

public class UnprogressMattersInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	public int requestNum;//待处理申请与邀请
	public long latestTime;//待处理消息最后的时间，为0是显示当前时间
	public int unReadNum;//未读消息数
	public int improveNum;
	
	/**
	 * @return true 有待处理
	 */
	public boolean checkIfHasUnprogressMatter(){
		return requestNum + improveNum > 0;
	}
	
	
	public void clear(){
		requestNum = 0;
		improveNum = 0;
	}
}
