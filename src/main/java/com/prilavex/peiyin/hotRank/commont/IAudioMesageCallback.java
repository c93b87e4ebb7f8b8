/*
 * Receives a message code and value, such as the seconds recorded beyond 50.
 */
package com.prilavex.peiyin.hotRank.commont;

/**
 * 录音时间播报
 */
public interface IAudioMesageCallback {
	public void onAudioMesageCallback(int messageCode,int message);
}
