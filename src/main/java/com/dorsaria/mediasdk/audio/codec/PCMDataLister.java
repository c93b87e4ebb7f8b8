package com.dorsaria.mediasdk.audio.codec;

/**
 * PCM 音频数据反馈接口
 */
public interface PCMDataLister {
}
