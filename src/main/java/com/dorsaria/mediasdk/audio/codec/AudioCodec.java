package com.dorsaria.mediasdk.audio.codec;

/**
 * 
 * 音频编解码实现类
 * 
 */
public class AudioCodec {

	/**
	 * Codec type identifiers numbered 1 to 5, apart from the completion codes 10 and 11 below.
	 */
	public static final int TYPE_G711 = 1;
	public static final int TYPE_G722 = 2;
	public static final int TYPE_G726 = 3;
	public static final int TYPE_AAC  = 4;
	public static final int TYPE_MP3  = 5;
	
	/**
	 * Completion codes start at 10, outside the codec type range, so the two sets of values never
	 * collide.
	 */
	public static final int ENCODE_COMPLETE = 10;
	public static final int DECODEE_COMPLETE = 11;
	
	/**
	 * Single shared instance, created lazily by getInstance and never reset afterwards.
	 */
	private static AudioCodec    mAudioCodec = null;
	
	/**
	 * Private so that getInstance is the only way to obtain an object.
	 */
	private AudioCodec(){
		
	}
	
	public static AudioCodec getInstance(){
	
		// Unsynchronized check; the instance is built on the first call and the same object is
		// returned on every later call.
		if (mAudioCodec == null) {
			
			mAudioCodec = new AudioCodec();
			
		}
		
		return mAudioCodec;
	}
	
	/**
	 * 初始化编解码库
	 * @return				成功/失败
	 */
	public native boolean       initLib();
	
	/**
	 * 关闭编解码库
	 */
	public native void      finiLib();
	
	/**
	 * 设置其它格式数据的反馈接口
	 * @param lister		反馈数据接口
	 * @return				成功/失败
	 */
	public native boolean       setXXXDataLister(XXXDataLister lister);
	
	/**
	 * 设置 PCM 音频数据反馈接口
	 * @param lister		回调接口
	 * @return				成功/失败
	 */
	public native boolean       setPCMDataLister(PCMDataLister lister);
	
	/**
	 * 设置消息反馈接口
	 * @param lister		回调接口
	 * @return				成功/失败
	 */
	public native boolean       setMessageLister(MessageDataLister lister);
	
	/**
	 * 输入PCM 用于编码
	 * @param inputData		输入PCM
	 * @param datelen		输入PCM 的长度
	 * @return				成功/失败
	 */
	public native boolean       inpuPCMData(byte[] inputData, int datelen);
	
	/**
	 * 输入其它 用于解码
	 * @param inputData		输入其它
	 * @param datelen		输入其它 的长度
	 * @return				成功/失败
	 */
	public native boolean       inputXXData(byte[] inputData, int datelen);
	
	/**
	 * 设置编码中
	 * @param dwEncType		编码类型
	 * @param encParams		编码参数
	 * 
	 * @return				成功/失败
	 */
	public native boolean       startEncode(int dwEncType,
			EncodeParams encParams);
	
	/**
	 * 设置编码中
	 * @param dwEncType		编码类型
	 * @param encParams		编码参数
	 * @param strSrcDir		编码资源目录
	 * @param strDestDir	编码目的目录
	 * 
	 * @return				成功/失败
	 */
	public native boolean       startEncodeFile(int dwEncType,
			EncodeParams encParams, String strSrcDir, String strDestDir);
	
	/**
	 * 设置编码结束
	 */
	public native void      stopEncode();
	
	/**
	 * 设置解码中
	 * @param dwDecType		解码类型
	 * @param decParams		解码参数
	 * 
	 * @return				成功/失败
	 */
	public native boolean       startDecode(int dwDecType,
			DecodeParams decParams);
	
	/**
	 * 设置解码中
	 * @param dwDecType		解码类型
	 * @param decParams		解码参数
	 * @param strSrcDir		解码资源目录
	 * @param strDestDir	解码目的目录
	 * 
	 * @return				成功/失败
	 */
	public native boolean       startDecodeFile(int dwDecType,
			DecodeParams decParams, String strSrcDir, String strDestDir);
	/**
	 * 设置解码结束
	 */
	public native void      stopDecode();
	
	/**
	 * 返回编码状态
	 * 
	 */
	public native boolean       isEncoding();
	
	/**
	 * 返回解码状态
	 * 
	 */
	public native boolean       isDecoding();
	/**
	 * 音频混音
	 * @param in_buf1		输入音频buff1
	 * @param in_buf2		输入音频buff2
	 * @param indatenum1	输入音频buff1长度
	 * @param indatenum2	输入音频buff2长度
	 * @param out_buf		输出音频buff
	 */
	public native boolean       audioMix(short[] in_buf1, short[] in_buf2,
			int indatenum1, int indatenum2, short[] out_buf);
}
