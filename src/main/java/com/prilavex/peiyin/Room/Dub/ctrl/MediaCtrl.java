/*
 * Builds the dubbed video in four steps that run in a fixed order: the background MP3 is decoded
 * to PCM, mixed with mSrtList, encoded to AAC, then combined with the original video into an MP4.
 * Each step's result comes in as a message through sendMessage. A completion code starts the next
 * step with the produced file path in msg.obj. Any failure code ends the chain through failed().
 * On success the course's video field points to the new MP4.
 */
package com.prilavex.peiyin.Room.Dub.ctrl;

import android.os.Handler;
import android.os.Message;

import com.dorsaria.mediasdk.audio.codec.AudioCodec;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.Room.Dub.AACEncodeAsyncTask;
import com.prilavex.peiyin.Room.Dub.AudioMixAsyncTask;
import com.prilavex.peiyin.Room.Dub.MP3DecodeAsyncTask;
import com.prilavex.peiyin.Room.Dub.MP4ComposeAsyncTask;
import com.prilavex.peiyin.Room.Srt;
import com.prilavex.peiyin.database.course.Course;
import com.prilavex.peiyin.util.WeakHandler;
import com.prilavex.peiyin.view.CLog;

import java.io.File;
import java.util.Calendar;
import java.util.List;

/**
 * FileName: MediaCtrl
 * <p/>
 * Function: 视频、音频合成管理器
 */
public class MediaCtrl {
    private static final String TAG = "MediaCtrl";
    private DownloadCtrl mDownloadCtrl;
    private Course mCourse;
    private List<Srt> mSrtList;
    private CombinFinishListener mCombinFinishListener;

    public MediaCtrl(DownloadCtrl mDownloadCtrl, Course mCourse, List<Srt> mSrtList, CombinFinishListener mCombinFinishListener) {
        this.mDownloadCtrl = mDownloadCtrl;
        this.mCourse = mCourse;
        this.mSrtList = mSrtList;
        this.mCombinFinishListener = mCombinFinishListener;
    }

    /**
     * 合并失败 统一处理
     */
    private void handleFail() {
        if (mCombinFinishListener != null) {
            mCombinFinishListener.failed();
        }
    }

    /** 合成流程(从 MP3 解码开始) */
    public void go() {
        // Decodes the file at getmAudioPath into a .pcm next to the course's .mp3 path, so
        // <dir>/x.mp3 becomes <dir>/x.pcm. The task is started by calling doInBackground itself,
        // not execute.
        MP3DecodeAsyncTask Mp3DecodeTask = new MP3DecodeAsyncTask(this,mDownloadCtrl.getmAudioPath(), changeSuffix(mDownloadCtrl.getCourseFilePath(mCourse.audio, ".mp3"), ".mp3", ".pcm"));
        Mp3DecodeTask.doInBackground();
    }

    private void handleMp3DecodeComplete(Object arg2) {
        // Stops the shared decoder before the mix step begins.
        AudioCodec.getInstance().stopDecode();
        String audioPath = (String) arg2;
        // The mix output is named after the current time in milliseconds, inside the course
        // folder, so each run writes a new file instead of reusing one.
        new AudioMixAsyncTask(this, mSrtList,audioPath,
                mDownloadCtrl.getmCoursePath() +File.separator+ Calendar.getInstance().getTimeInMillis()+".pcm").execute();
    }

    private void handleMixAudioComplete(Object arg2) {
		String audioPath = (String)arg2;
        // msg.obj carries the path of the mixed PCM. This step is also started through
        // doInBackground itself.
        AACEncodeAsyncTask AACEncodeTask = new AACEncodeAsyncTask(this,audioPath);
        AACEncodeTask.doInBackground();
    }

    private void handleAACEncodeComplete(Object arg2) {
        // Stops the shared encoder, then combines the encoded audio with the downloaded original
        // video into a new .mp4 named by milliseconds.
        AudioCodec.getInstance().stopEncode();
        String audioPath = (String)arg2;
        new MP4ComposeAsyncTask(this, mDownloadCtrl.getmVideoPath(), audioPath,
                mDownloadCtrl.getmCoursePath() + File.separator + Calendar.getInstance().getTimeInMillis()+".mp4").execute();
    }

    private void handleMp4ComposeComplete(Object arg2) {
        // Records one finished dubbing as an application event before the course is updated.
        IShowDubbingApplication.getInstance().youmengEvent("event_id_dubbging_art_num");
        String mp4Path = (String)arg2;
        // From here on, mCourse.video names the dubbed MP4, so any later reader of that field gets
        // the new file, not the original.
        mCourse.video = mp4Path;
        if (mCombinFinishListener != null) {
            mCombinFinishListener.success();
        }
    }

    public interface CombinFinishListener {
        public void success();
        public void failed();
    }

    /**
     * FileName: MediaCtrl.changeSuffix
     * <p/>
     * Function: 将源文件的后缀名修改为另一种后缀名
     *
     * @param sourceFilePath  源文件路径
     * @param sourceSuffix    源文件后缀名
     * @param transferSuffix  转化后的后缀名
     * @return 返回新的文件路径
     */
    private String changeSuffix(String sourceFilePath, String sourceSuffix, String transferSuffix) {
        String transferFilePath = null;
        if (sourceFilePath != null) {
            // lastIndexOf replaces only the final occurrence, so a.mp3.mp3 becomes a.mp3.pcm. A
            // null path gives null.
            int pos = sourceFilePath.lastIndexOf(sourceSuffix);
            transferFilePath = sourceFilePath.substring(0, pos) + transferSuffix;
        }

        return transferFilePath;
    }
    /****************Message Handler**************/
    public final int MSG_MP3_DECODE_COMPLETE = 5;
    public final int MSG_MP3_DECODE_FAIL = 6;
    public final int MSG_MIX_AUDIO_COMPLETE = 7;
    public final int MSG_MIX_AUDIO_FAIL = 8;
    public final int MSG_AAC_ENCODE_COMPLETE = 9;
    public final int MSG_AAC_ENCODE_FALI = 10;
    public final int MSG_MP4_COMPOSE_COMPLETE = 11;
    public final int MSG_MP4_COMPOSE_FALI = 12;

    /**
     * The four completion cases pass msg.obj, the output path of the step, to the next step. The
     * four failure cases all go to handleFail.
     */
    private WeakHandler mHandle = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_MP3_DECODE_COMPLETE:
                    CLog.d(TAG, "handleMp3DecodeComplete");
                    handleMp3DecodeComplete(msg.obj);
                    break;
                case MSG_MP3_DECODE_FAIL:
                    CLog.d(TAG, "handleFail");
                    handleFail();
                    break;
                case MSG_MIX_AUDIO_COMPLETE:
                    CLog.d(TAG, "handleMixAudioComplete");
                    handleMixAudioComplete(msg.obj);
                    break;
                case MSG_MIX_AUDIO_FAIL:
                    CLog.d(TAG, "handleFail");
                    handleFail();
                    break;
                case MSG_AAC_ENCODE_COMPLETE:
                    CLog.d(TAG, "handleAACEncodeComplete");
                    handleAACEncodeComplete(msg.obj);
                    break;
                case MSG_AAC_ENCODE_FALI:
                    CLog.d(TAG, "handleFail");
                    handleFail();
                    break;
                case MSG_MP4_COMPOSE_COMPLETE:
                    CLog.d(TAG, "handleMp4ComposeComplete");
                    handleMp4ComposeComplete(msg.obj);
                    break;
                case MSG_MP4_COMPOSE_FALI:
                    CLog.d(TAG, "handleFail");
                    handleFail();
                    break;
                default:
                    break;
            }
            return false;
        }
    });
    /**
     * Builds a new Message from the four values and hands it to mHandle for the dispatch above.
     */
    public void sendMessage(int what, int arg1, int arg2, Object obj) {
        if (mHandle != null) {
            Message message = new Message();
            message.what = what;
            message.arg1 = arg1;
            message.arg2 = arg2;
            message.obj = obj;
            mHandle.sendMessage(message);
        }
    }
}
