/*
 * Receives each changed recording level, from 1 to 7, while recording.
 */
package com.prilavex.peiyin.hotRank.commont;

/**
 * 录音振幅监听
 */
public interface IAudioAmplitudeCallback {
	public void onAudioAmplitude(int amp);
}
