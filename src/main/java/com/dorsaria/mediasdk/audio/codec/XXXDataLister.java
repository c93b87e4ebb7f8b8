package com.dorsaria.mediasdk.audio.codec;

/**
 * 其它格式数据的反馈接口
 */
public interface XXXDataLister {
}
