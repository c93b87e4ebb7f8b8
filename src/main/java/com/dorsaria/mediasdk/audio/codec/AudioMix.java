package com.dorsaria.mediasdk.audio.codec;

import android.util.Log;

import java.nio.ByteBuffer;

/**
 * 音频混音实现类
 */
public class AudioMix {


	private static final String TAG = "AudioMix";
	/**
	 * 32768 is 2 to the 15th, the magnitude of the 16-bit minimum -32768.
	 */
	public static final int NORMALVAL = 32768;
	// 实例对象
	private static  AudioMix mAudioMix = null;
	
	private AudioMix(){
		
	}
	
	/**
	 * 获取类对象
	 * @return 音频混音对象
	 */
	public static AudioMix getInstance(){
		if( mAudioMix == null ){
			mAudioMix = new AudioMix();
		}
		return mAudioMix;
	}

	/**
	 * 单声道混音
	 * @return 输出混音结果的长度
	 */
	public int pcmMix(byte[] in_buf1, byte[] in_buf2, 
			int datalen1, int datalen2, ByteBuffer out_buf) {
		
		if (in_buf1 == null || in_buf2 == null) {
			Log.d(TAG, "pcmMix in_buf1 || in_buf2 == null");
			return -1;
		}
		// 数据长度不等
		if (datalen1 != datalen2) {
			Log.d(TAG, "pcmMix datalen1 != datalen2");
			return -1;
		}

		// Samples are 16-bit little-endian, low byte first. out_buf must be array-backed and hold
		// datalen2 bytes, written from array index 0 whatever its position.
		int len = datalen2 / 2;

		// Masking the low byte with 0xFF keeps its sign bit out of the high byte.
		for (int i = 0; i < len; ++i) {
			//获取音轨1采样值
			short retVal1 = (short) ((in_buf1[i*2] & 0xFF) | (((int)in_buf1[i*2+1] & 0xFF) << 8));
			//获取音轨2采样值
			short retVal2 = (short) ((in_buf2[i*2] & 0xFF) | (((int)in_buf2[i*2+1] & 0xFF) << 8));
			//采样和计算输出
				short out_tmp= pixValue(retVal1,retVal2);
			//输出
			out_buf.array()[i * 2] = (byte) ((out_tmp >>> 0) & 0xFF);
			out_buf.array()[i * 2 + 1] = (byte) ((out_tmp >>> 8) & 0xFF);
		}

		return datalen2;
	}
	
	/**
	 * @brief 单声道和立体声混音
	 * @param in_mono_buf 单声道数据
	 * @param in_storo_buf 立体声数据
	 * @return 输出混音结果的长度
	 */
	public int pcmMixEx(byte[] in_mono_buf, byte[] in_storo_buf,
			int mono_datalen, int storo_datalen, ByteBuffer out_buf) {
		if (mono_datalen <= 0 || storo_datalen <= 0) {
			Log.d(TAG, "mono_datalen <= 0 || storo_datalen <= 0");
			return -1;
		}
		
		if (in_mono_buf == null || in_storo_buf == null) {
			Log.d(TAG, "pcmMixEx in_buf || in_buf == null");
			return -1;
		}
		// in_mono_buf 是 in_storo_buf 的一半长度
		if (mono_datalen * 2 != storo_datalen) {
			Log.d(TAG, "pcmMixEx datalen != datalen");
			return -1;
		}

		// One mono sample feeds both the left and right samples of a 4-byte stereo frame. For
		// example, 320 mono bytes give 160 frames and 640 output bytes.
		int len = mono_datalen / 2;
		Log.d(TAG, "pcmMixEx len："+len);
		for (int i = 0; i < len; ++i) {
			// 音轨1左声道采样
			short retVal1 = (short) ((in_mono_buf[i*2] & 0xFF) | (((int)in_mono_buf[i*2+1] & 0xFF) << 8));
			// 音轨2左声道采样
			short retVal2 = (short) ((in_storo_buf[i * 4] & 0xFF) | 
					(((int)in_storo_buf[i * 4  + 1] & 0xFF) << 8));
			// 计算左声到输出
			short out_tmp= pixValue(retVal1,retVal2);

			// 右声道采样 音轨1采样和计算输出
			retVal1 = (short) ((in_mono_buf[i*2] & 0xFF) | (((int)in_mono_buf[i*2+1] & 0xFF) << 8));
			retVal2 = (short) ((in_storo_buf[i * 4 + 2] & 0xFF) | 
					(((int)in_storo_buf[i * 4 + 3] & 0xFF) << 8));
			// 计算输出右声道
			short out_tmp1= pixValue(retVal1,retVal2);
			
			// 写入缓冲区
			out_buf.array()[i * 4] = (byte) ((out_tmp >>> 0) & 0xFF);
			out_buf.array()[i * 4 + 1] = (byte) ((out_tmp >>> 8) & 0xFF);
			out_buf.array()[i * 4 + 2] = (byte) ((out_tmp1 >>> 0) & 0xFF);
			out_buf.array()[i * 4 + 3] = (byte) ((out_tmp1 >>> 8) & 0xFF);
		}

		return mono_datalen * 2;
	}
	
	/**
	 * 单声道转立体声
	 * @param in_buf 单声道数据
	 * @param datalen 单声道数据长度
	 * @return 输出结果的长度
	 */
	public int monoToStoro(byte[] in_buf, int datalen,ByteBuffer out_buf) {
		
		if (in_buf == null) {
			Log.d(TAG, "monoToStoro in_buf == null");
			return -1;
		}
		if (datalen < 1) {
			Log.d(TAG, "monoToStoro datalen < 1");
			return -1;
		}
		
		int len = datalen / 2;
		Log.d(TAG, "monoToStoro len："+len);
		// Each 2-byte mono sample is written twice, as left and right, so out_buf must hold twice
		// datalen.
		for (int i = 0; i < len; ++i) {
			// 输入音频中获取左右声道，赋值
			short retleft = (short) ((in_buf[i*2] & 0xFF) | (((int)in_buf[i*2+1] & 0xFF) << 8));
			short retright = (short) ((in_buf[i*2] & 0xFF) | (((int)in_buf[i*2+1] & 0xFF) << 8));
				// 左声道
				out_buf.array()[i * 4] = (byte) ((retleft >>> 0) & 0xFF);
				out_buf.array()[i * 4 + 1] = (byte) ((retleft >>> 8) & 0xFF);
				// 右声道
				out_buf.array()[i * 4 + 2] = (byte) ((retright >>> 0) & 0xFF);
				out_buf.array()[i * 4 + 3] = (byte) ((retright >>> 8) & 0xFF);
			}
		return datalen * 2;
		
	}
	
	/**
	 * @brief 根据阈值，对输入的声音进行计算
	 * @param retVal1
	 * @param retVal2
	 * @return
	 */
	private short pixValue(short retVal1,int retVal2) {
		// Two samples of the same sign mix as a plus b, moved back toward zero by a times b over
		// 32767, which keeps loud sums in the 16-bit range: 16384 and 16384 give 32768 minus
		// 8192.25, stored as 24575. Samples of opposite sign just add, which cannot overflow. The
		// product always fits an int because both magnitudes are at most 32768.
		short out_tmp = 0;
		/**
		 * 数值采样
		 */
		 if (retVal1 < 0 && retVal2 < 0) {
		/* 两个信号都为负数 */
		 out_tmp = (short) ((retVal1 + retVal2)
		 - ((retVal1 * retVal2) / -(Math.pow(2, 15) - 1)));
		} else if (retVal1 > 0 && retVal2 > 0) {
		/* 两个信号都为正数 */
		 out_tmp = (short) ((retVal1 + retVal2)
		 - ((retVal1 * retVal2) / (Math.pow(2, 15) - 1)));
		} else {
		/* 符号相反或有一个为0：直接相加，不会越界 */
		 out_tmp = (short) (retVal1 + retVal2);
		 }
		return out_tmp;
	}	
}
