/*
 * Plays two short button sounds from one SoundPool. init loads the begin and end clips and stores
 * their sound IDs under BEGIN_SOUND and END_SOUND. playBtnSound starts one of them and returns its
 * stream ID, which stopBtnSound or setMute then act on. Before init there is no pool, so each
 * method only logs and playBtnSound returns -1.
 */
package com.prilavex.peiyin.Room.Dub.btnAudio;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.view.CLog;

public class BtnAudioUtil {
    private static final String TAG = "BtnAudioUtil";
    public static final int BEGIN_SOUND = 1;
    public static final int END_SOUND = 2;

    private SoundPool soundPool;
    private SparseIntArray soundMap;

    public void init(Context context) {
        // Allows up to 10 streams at once on the music stream.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 10);
        soundMap = new SparseIntArray();
        soundMap.put(BEGIN_SOUND, soundPool.load(context, R.raw.begin, 0));
        soundMap.put(END_SOUND, soundPool.load(context, R.raw.end, 0));
    }

    public void release() {
        if (soundPool == null) {
            CLog.d(TAG, "release, soundPool == soundPool");
        } else {
            soundPool.release();
        }
    }

    // 播放录音按钮音效
    public int playBtnSound(int soundID){
        int streamID = -1;
        if(soundPool == null){
            CLog.d(TAG, "playBtnSound  soundPool == null");
        }else {
            // A soundID with no mapping reads as 0 from the SparseIntArray. The sound plays at
            // full left and right volume, with no loop and at normal rate.
            streamID = soundPool.play(soundMap.get(soundID), (float) 1.0, (float) 1.0, 0, 0, (float) 1.0);
        }
        return streamID;
    }

    public void stopBtnSound(int streamID) {
        if (soundPool == null) {
            CLog.d(TAG, "stopBtnSound, soundPool == null");
        } else {
            soundPool.stop(streamID);
            CLog.d(TAG, "stopBtnSound soundPool stop streamID:" + streamID);
        }
    }

    /**
     * 静音播放
     */
    public void setMute(int streamID) {
        if (soundPool == null) {
            CLog.d(TAG, "setMute, soundPool == null");
        } else {
            // The stream keeps playing but is silent.
            soundPool.setVolume(streamID, 0, 0);
            CLog.d(TAG, "setMute, streamID:" + streamID);
        }
    }
}
