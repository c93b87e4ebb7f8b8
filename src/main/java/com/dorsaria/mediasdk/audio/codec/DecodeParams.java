package com.dorsaria.mediasdk.audio.codec;

/**
 * 解码参数: the PCM output (16-bit, interleaved) is resampled to sampleRate and channels.
 */
public class DecodeParams {
	public int sampleRate;
	public int channels;
}
