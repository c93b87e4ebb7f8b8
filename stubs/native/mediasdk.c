/* Stands for the native codec library behind com.dorsaria.mediasdk (libmediasdk): the AudioCodec
 * native methods the app calls, doing the work with Debian's FFmpeg libraries.
 * startEncodeFile: 16-bit interleaved PCM file -> AAC file with ADTS headers (what isoparser's
 * AACTrackImpl reads); startDecodeFile: MP3/AAC file -> 16-bit interleaved PCM file.
 * Both run to the end before returning, then tell the message lister (10 / 11, output path). */
#include <jni.h>
#include <stdio.h>
#include <libavcodec/avcodec.h>
#include <libavformat/avformat.h>
#include <libavutil/channel_layout.h>
#include <libswresample/swresample.h>

#define TYPE_AAC 4
#define TYPE_MP3 5
#define ENCODE_COMPLETE 10
#define DECODEE_COMPLETE 11
#define FN(name) JNICALL Java_com_dorsaria_mediasdk_audio_codec_AudioCodec_##name

static jobject g_lister;
static FILE *g_log;

static void log_to_file(void *avcl, int level, const char *fmt, va_list vl)
{
	char line[1024];
	int prefix = 1;
	if (level > av_log_get_level())
		return;
	av_log_format_line(avcl, level, fmt, vl, line, sizeof line, &prefix);
	fputs(line, g_log);
	fflush(g_log);
}

JNIEXPORT void JNICALL Java_com_dorsaria_mediasdk_MediaSDK_nativeSetPrint(JNIEnv *env, jclass cls,
		jint level, jstring file)
{
	static const int levels[] = { AV_LOG_QUIET, AV_LOG_ERROR, AV_LOG_WARNING, AV_LOG_INFO, AV_LOG_DEBUG };
	av_log_set_level(levels[level < 0 ? 0 : level > 4 ? 4 : level]);
	av_log_set_callback(av_log_default_callback);
	if (g_log)
		fclose(g_log);
	g_log = NULL;
	if (file) {
		const char *p = (*env)->GetStringUTFChars(env, file, NULL);
		g_log = fopen(p, "a");
		(*env)->ReleaseStringUTFChars(env, file, p);
		if (g_log)
			av_log_set_callback(log_to_file);
	}
}

static int get_int(JNIEnv *env, jobject o, const char *name)
{
	return (*env)->GetIntField(env, o, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, "I"));
}

/* Sends f (NULL: flush) to the encoder and writes the packets it gives out. */
static int encode(AVCodecContext *c, AVFrame *f, AVFormatContext *oc, AVPacket *pkt)
{
	int ret = avcodec_send_frame(c, f);
	while (ret >= 0) {
		ret = avcodec_receive_packet(c, pkt);
		if (ret == AVERROR(EAGAIN) || ret == AVERROR_EOF)
			return 0;
		if (ret < 0)
			break;
		av_packet_rescale_ts(pkt, c->time_base, oc->streams[0]->time_base);
		ret = av_write_frame(oc, pkt);
		av_packet_unref(pkt);
	}
	return ret;
}

static int encode_file(JNIEnv *env, jobject params, const char *src, const char *dst)
{
	int rate = get_int(env, params, "sampleRate"), ch = get_int(env, params, "channels");
	const AVCodec *codec = avcodec_find_encoder(AV_CODEC_ID_AAC);
	AVCodecContext *c = NULL;
	AVFormatContext *oc = NULL;
	AVFrame *f = av_frame_alloc();
	AVPacket *pkt = av_packet_alloc();
	FILE *in = fopen(src, "rb");
	int16_t *buf = NULL;
	int64_t pts = 0;
	int ret = -1, n, i, k;

	if (!codec || !in || !f || !pkt || rate < 1 || ch < 1
			|| avformat_alloc_output_context2(&oc, NULL, "adts", dst) < 0)
		goto end;
	c = avcodec_alloc_context3(codec);
	c->sample_fmt = AV_SAMPLE_FMT_FLTP;
	c->sample_rate = rate;
	c->bit_rate = get_int(env, params, "bitRate");
	c->time_base = (AVRational){ 1, rate };
	av_channel_layout_default(&c->ch_layout, ch);
	if (avcodec_open2(c, codec, NULL) < 0)
		goto end;
	AVStream *st = avformat_new_stream(oc, NULL);
	if (!st || avcodec_parameters_from_context(st->codecpar, c) < 0)
		goto end;
	st->time_base = c->time_base;
	if (avio_open(&oc->pb, dst, AVIO_FLAG_WRITE) < 0 || avformat_write_header(oc, NULL) < 0)
		goto end;
	f->format = c->sample_fmt;
	f->sample_rate = rate;
	f->nb_samples = c->frame_size;
	av_channel_layout_copy(&f->ch_layout, &c->ch_layout);
	if (av_frame_get_buffer(f, 0) < 0 || !(buf = av_malloc(c->frame_size * ch * 2)))
		goto end;
	while ((n = fread(buf, 2 * ch, c->frame_size, in)) > 0) {
		if (av_frame_make_writable(f) < 0)
			goto end;
		f->nb_samples = n;
		f->pts = pts;
		pts += n;
		for (i = 0; i < n; i++)
			for (k = 0; k < ch; k++)
				((float *)f->data[k])[i] = buf[i * ch + k] / 32768.0f;
		if (encode(c, f, oc, pkt) < 0)
			goto end;
	}
	if (encode(c, NULL, oc, pkt) < 0 || av_write_trailer(oc) < 0)
		goto end;
	ret = 0;
end:
	if (ret < 0)
		av_log(NULL, AV_LOG_ERROR, "mediasdk: encode %s -> %s failed\n", src, dst);
	if (in)
		fclose(in);
	if (oc) {
		avio_closep(&oc->pb);
		avformat_free_context(oc);
	}
	av_free(buf);
	avcodec_free_context(&c);
	av_frame_free(&f);
	av_packet_free(&pkt);
	return ret;
}

/* Converts n samples of in (NULL: flush) and appends them to out. */
static int write_pcm(SwrContext *swr, const uint8_t **in, int n, int ch, uint8_t **buf, int *cap, FILE *out)
{
	int max = swr_get_out_samples(swr, n), got;
	if (max > *cap) {
		av_freep(buf);
		if (!(*buf = av_malloc(max * ch * 2)))
			return -1;
		*cap = max;
	}
	got = swr_convert(swr, buf, max, in, n);
	return got < 0 || fwrite(*buf, ch * 2, got, out) != (size_t)got ? -1 : 0;
}

static int decode_file(JNIEnv *env, jobject params, const char *src, const char *dst)
{
	int rate = get_int(env, params, "sampleRate"), ch = get_int(env, params, "channels");
	AVFormatContext *ic = NULL;
	AVCodecContext *c = NULL;
	SwrContext *swr = NULL;
	AVPacket *pkt = av_packet_alloc();
	AVFrame *f = av_frame_alloc();
	AVChannelLayout layout;
	const AVCodec *codec;
	FILE *out = NULL;
	uint8_t *buf = NULL;
	int ret = -1, si, cap = 0, eof = 0;

	if (!pkt || !f || avformat_open_input(&ic, src, NULL, NULL) < 0 || avformat_find_stream_info(ic, NULL) < 0
			|| (si = av_find_best_stream(ic, AVMEDIA_TYPE_AUDIO, -1, -1, &codec, 0)) < 0)
		goto end;
	c = avcodec_alloc_context3(codec);
	if (avcodec_parameters_to_context(c, ic->streams[si]->codecpar) < 0 || avcodec_open2(c, codec, NULL) < 0)
		goto end;
	if (rate < 1)
		rate = c->sample_rate;
	if (ch < 1)
		ch = c->ch_layout.nb_channels;
	av_channel_layout_default(&layout, ch);
	if (swr_alloc_set_opts2(&swr, &layout, AV_SAMPLE_FMT_S16, rate,
			&c->ch_layout, c->sample_fmt, c->sample_rate, 0, NULL) < 0 || swr_init(swr) < 0
			|| !(out = fopen(dst, "wb")))
		goto end;
	while (!eof) {
		if (av_read_frame(ic, pkt) < 0) {
			eof = 1;
			avcodec_send_packet(c, NULL);
		} else {
			if (pkt->stream_index == si)
				avcodec_send_packet(c, pkt); /* a bad packet is skipped */
			av_packet_unref(pkt);
		}
		while (avcodec_receive_frame(c, f) >= 0)
			if (write_pcm(swr, (const uint8_t **)f->extended_data, f->nb_samples, ch, &buf, &cap, out) < 0)
				goto end;
	}
	if (write_pcm(swr, NULL, 0, ch, &buf, &cap, out) < 0)
		goto end;
	ret = 0;
end:
	if (ret < 0)
		av_log(NULL, AV_LOG_ERROR, "mediasdk: decode %s -> %s failed\n", src, dst);
	if (out && fclose(out) != 0)
		ret = -1;
	av_free(buf);
	swr_free(&swr);
	avcodec_free_context(&c);
	avformat_close_input(&ic);
	av_frame_free(&f);
	av_packet_free(&pkt);
	return ret;
}

static jboolean run_file(JNIEnv *env, int encode, jobject params, jstring src, jstring dst)
{
	const char *s, *d;
	int ret;
	if (!params || !src || !dst)
		return JNI_FALSE;
	s = (*env)->GetStringUTFChars(env, src, NULL);
	d = (*env)->GetStringUTFChars(env, dst, NULL);
	ret = encode ? encode_file(env, params, s, d) : decode_file(env, params, s, d);
	(*env)->ReleaseStringUTFChars(env, src, s);
	(*env)->ReleaseStringUTFChars(env, dst, d);
	if (ret < 0)
		return JNI_FALSE;
	if (g_lister) {
		jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, g_lister),
				"onMessageDataLister", "(ILjava/lang/String;)V");
		(*env)->CallVoidMethod(env, g_lister, m, encode ? ENCODE_COMPLETE : DECODEE_COMPLETE, dst);
	}
	return JNI_TRUE;
}

JNIEXPORT jboolean FN(initLib)(JNIEnv *env, jobject self)
{
	return JNI_TRUE;
}

JNIEXPORT void FN(finiLib)(JNIEnv *env, jobject self)
{
	if (g_lister)
		(*env)->DeleteGlobalRef(env, g_lister);
	g_lister = NULL;
}

JNIEXPORT jboolean FN(setMessageLister)(JNIEnv *env, jobject self, jobject lister)
{
	FN(finiLib)(env, self);
	g_lister = lister ? (*env)->NewGlobalRef(env, lister) : NULL;
	return JNI_TRUE;
}

JNIEXPORT jboolean FN(startEncodeFile)(JNIEnv *env, jobject self, jint type, jobject params, jstring src, jstring dst)
{
	return type == TYPE_AAC && run_file(env, 1, params, src, dst);
}

JNIEXPORT jboolean FN(startDecodeFile)(JNIEnv *env, jobject self, jint type, jobject params, jstring src, jstring dst)
{
	return (type == TYPE_AAC || type == TYPE_MP3) && run_file(env, 0, params, src, dst);
}

/* The file work is finished when start*File returns, so there is nothing left to stop. */
JNIEXPORT void FN(stopEncode)(JNIEnv *env, jobject self)
{
}

JNIEXPORT void FN(stopDecode)(JNIEnv *env, jobject self)
{
}
