package com.dorsaria.mediasdk.audio.codec;

/**
 * 编解码消息反馈接口 (AudioCodec.ENCODE_COMPLETE / DECODEE_COMPLETE, with the output path)
 */
public interface MessageDataLister {
	void onMessageDataLister(int nMsg, String strParam);
}
