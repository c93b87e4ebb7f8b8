/*
 * Plays raw audio resources through a one-stream SoundPool, loading each on a private looper
 * thread and starting playback only from the load-complete listener. play builds a load runnable
 * and posts it to the worker handler, or holds it in a list until the thread has created that
 * handler. The runnable loads the sample and records its sample id and loop count under the
 * resource id. The listener finds that record by sample id, plays it and stores the stream id that
 * stop uses. Each path that reads or writes the map holds the instance lock.
 */
package com.welvonor.publicutils.aduio;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * SoundPool播放音频，一定要在音频加载完成后（OnLoadCompleteListener中）才能调用SoundPool.play()方法
 */
public class SoundPoolUtil {
    private static final String TAG = "SoundPoolUtil";

    private SoundPool pool;
    private Context context;
    /**
     * Keyed by raw resource id. An entry exists from the moment its load is issued until stop or a
     * failed load removes it, and while it exists play ignores that id.
     */
    private HashMap<Integer, PlayParams> mRawIdAndScreamIds;

    /**
     * Holds load runnables requested while handler is still null; the looper thread posts them
     * once it has created the handler.
     */
    private List<Runnable> runnables = new ArrayList<Runnable>();
    private Looper looper;
    private Handler handler;

    private final SoundPool.OnLoadCompleteListener mOnLoadCompleteListener = new SoundPool.OnLoadCompleteListener() {
        @Override
        public void onLoadComplete(SoundPool soundPool, int sampleID, int status) {
            Log.e(TAG, "onLoadComplete sampleID:" + sampleID + " status:" + status);
            synchronized (SoundPoolUtil.this) {
            int loop = 0;
            PlayParams params = null;
            for (PlayParams playparams : mRawIdAndScreamIds.values()) {
                if (playparams.sampleId == sampleID) {
                    loop = playparams.loop;
                    params = playparams;
                    break;
                }
            }
            Log.e(TAG, "onLoadComplete loop:" + loop);

            // On failure the record is removed, so a later play of that resource id loads it
            // again.
            if (status != 0) { //status 等于0成功，否则失败
                int rawId = 0;
                for (Integer id : mRawIdAndScreamIds.keySet()) {
                    if(mRawIdAndScreamIds.get(id).sampleId == sampleID) {
                        rawId = id;
                        break;
                    }
                }
                mRawIdAndScreamIds.remove(rawId);
                return;
            }
            // Plays at full left and right volume, priority 1 and normal rate. If no record
            // matched, loop stays 0 and the stream id is not kept.
            int streamId = pool.play(sampleID, 1, 1, 1, loop, 1);//开始播放
            if (params != null) {
                params.streamId = streamId;
            }
            }
        }

    };


    public SoundPoolUtil(Context context) {
        this.context = context;
        pool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);//maxStreams 允许有多少个stream同时播放，对于超过maxStreams的会自动停止优先级低的Stream
        mRawIdAndScreamIds = new HashMap<Integer, PlayParams>();
        pool.setOnLoadCompleteListener(mOnLoadCompleteListener);
        // The thread starts asynchronously, so handler may still be null when play is first
        // called.
        start();
        Log.i(TAG, "SoundPoolUtil");
    }

    private void start() {
        Log.i(TAG, "start");
        LooperThread thread = new LooperThread();
        thread.start();
    }

    /**
     * @param rawID 文件ID R.Raw.XXX
     * @param loop  循环次数
     */
    public synchronized void play(int rawID, int loop) {
        // 如果rawId已经加载过，则直接返回
        Log.i(TAG, "play rawId:" + rawID + " loop:" + loop);
        // The entry is added only when the runnable runs, so two calls before then both queue a
        // runnable; the runnable's own check makes the second one do nothing.
        if (!mRawIdAndScreamIds.containsKey(rawID)) {
            Runnable run = createPlayRunnable(rawID,loop);
			/*判断handler是否存在，不存在这里就加入队列*/
            if (handler != null)
            {
                handler.post(run);
            } else {
                runnables.add(run);
            }
        }
    }

    /**
     * 创建播放的Runnable
     *
     * @param rawId
     * @param loop
     * @return
     */
    private Runnable createPlayRunnable(final int rawId, final int loop) {
        return new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "run " + rawId + "loop " + loop);
                synchronized (SoundPoolUtil.this) {
                if (mRawIdAndScreamIds.containsKey(rawId)) {
                    return;
                }
                // Holding the lock across load and put keeps the listener's lookup by sample id
                // from running between these two steps.
                int sampleId = pool.load(context, rawId, 0); //rawId是raw文件夹下的音频文件
                mRawIdAndScreamIds.put(rawId, new PlayParams(sampleId, loop)); //目的主要是为了回调的时候调用loop， 同时防止play重复加载
                }
            }
        };
    }

    private class PlayParams {
        int sampleId;
        int loop;
        int streamId;

        public PlayParams(int sampleId, int loop) {
            this.sampleId = sampleId;
            this.loop = loop;
        }
    }

    public void pause(int streamID) {
        if (pool != null) {
            pool.pause(streamID);
        }
    }

    public void resume(int streamID) {
        if (pool != null) {
            pool.resume(streamID);
        }
    }

    public synchronized void stop(int rawID) {
        Log.i(TAG, "stop");
        if (mRawIdAndScreamIds.containsKey(rawID)) {
            if (pool != null) {
                // streamId stays 0 until the load callback has played the sound; removing the
                // entry lets a later play load the resource again.
                pool.stop(mRawIdAndScreamIds.get(rawID).streamId);
                mRawIdAndScreamIds.remove(rawID);
            }
        }
    }

    public synchronized void release() {
        // Quitting ends the worker's Looper.loop; pool is set to null so pause, resume and stop
        // skip it.
        if (looper != null) {
            looper.quit();
            looper = null;
        }
        if (pool != null) {
            pool.release();
            pool = null;
        }
    }

    private class LooperThread extends Thread {
        @Override
        public void run() {
            try {
                Looper.prepare();
                synchronized (SoundPoolUtil.this) {
                // If release ran first, the thread returns without creating a handler, and later
                // plays only queue runnables.
                if (pool == null) {
                    return;
                }
                looper = Looper.myLooper();
                handler = new Handler(looper);

                if( runnables != null ) {
                    for(Runnable r : runnables) {
                        handler.post(r);
                    }
                }
                }

                Looper.loop();
            } catch (Throwable t) {
                Log.w(TAG, "looper terminated...");
            }
        }
    }

}
