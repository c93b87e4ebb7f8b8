package com.dorsaria.mediasdk.audio.codec;

/**
 * 编码参数: the PCM input (16-bit, interleaved) has sampleRate and channels; bitRate is the AAC rate.
 */
public class EncodeParams {
	public int sampleRate;
	public int bitRate;
	public int channels;
}
