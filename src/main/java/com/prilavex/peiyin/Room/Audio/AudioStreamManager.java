/*
 * Drives one microphone recording and one playback at a time, each on its own worker thread,
 * through a shared singleton. startGather and startPlay first stop what is running, then take a
 * fresh id under the object's lock. Each worker loops only while its flag is set and its id is
 * still current, so a stop or a newer start ends it. Workers report through the single callback on
 * the worker thread and clear the flag only if no newer job has taken over.
 */
package com.prilavex.peiyin.Room.Audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import com.prilavex.peiyin.Room.Srt;
import com.prilavex.peiyin.view.CLog;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records the user's voice for one subtitle line and plays it back: 16-bit mono PCM at 44.1 kHz
 * (88 bytes a millisecond), as the mixing step reads it. A recording lasts as long as its line;
 * it is written to the line's record file and its "ori" file. The callback hears the progress,
 * MSG_PLAY_EOF when a playback ends and MSG_GATHER_COMPLETE when a recording has its full length.
 */
public class AudioStreamManager {
    private static final String TAG = "AudioStreamManager";
    public static final int MSG_PLAY_EOF = 100;
    public static final int MSG_GATHER_COMPLETE = 101;
    private static final int SAMPLE_RATE = 44100;
    /**
     * 44100 samples a second at 2 bytes each give this per-millisecond figure, which sizes a
     * recording from its line's length.
     */
    private static final int BYTES_PER_MS = 88;

    public interface AudioCallBack {
        void onUpdateing(int total, int current);

        void onMsgCallback(int msgCode, Srt srt);
    }

    private static AudioStreamManager instance;
    private AudioCallBack callBack;
    /**
     * Volatile because the caller's thread writes these flags and ids while the worker threads
     * read them in their loops.
     */
    private volatile boolean gathering;
    private volatile boolean playing;
    private volatile int gatherId;
    private volatile int playId;

    public static synchronized AudioStreamManager getInstance() {
        if (instance == null) {
            instance = new AudioStreamManager();
        }
        return instance;
    }

    public void setCallBack(AudioCallBack callBack) {
        this.callBack = callBack;
    }

    public boolean startGather(final Srt srt) {
        // Ends any recording and playback in progress; their workers see the cleared flag or the
        // new id and leave their loops.
        stopGather();
        stopPlay();
        final int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        final AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(bufferSize, 4096));
            record.startRecording();
        } catch (Exception e) {
            CLog.e(TAG, "startGather: " + e);
            return false;
        }
        // For a line of 2500 ms this is 2500 × 88 = 220000 bytes, which is also stored on the line
        // as its expected length.
        final int total = srt.getTimeLen() * BYTES_PER_MS;
        srt.setTotalDataLen(total);
        final int id;
        synchronized (this) {
            // The id is taken under the same lock the worker uses to clear the flag, so an old
            // worker that is finishing cannot reset the flag this start has just set.
            id = ++gatherId;
            gathering = true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                int current = 0;
                byte[] buffer = new byte[Math.max(bufferSize, 4096)];
                FileOutputStream out = null;
                FileOutputStream ori = null;
                try {
                    out = new FileOutputStream(srt.getRecordFilePath());
                    ori = new FileOutputStream(srt.getRecordFilePathOri());
                    while (gathering && id == gatherId && current < total) {
                        // No read asks for more than is left, so each file ends at exactly total
                        // bytes when the line completes.
                        int read = record.read(buffer, 0, Math.min(buffer.length, total - current));
                        if (read <= 0) {
                            break;
                        }
                        out.write(buffer, 0, read);
                        ori.write(buffer, 0, read);
                        current += read;
                        srt.setRecordDataLen(current);
                        if (callBack != null) {
                            callBack.onUpdateing(total, current);
                        }
                    }
                    out.close();
                    ori.close();
                } catch (IOException e) {
                    CLog.e(TAG, "gather: " + e);
                } finally {
                    closeQuietly(out);
                    closeQuietly(ori);
                }
                record.stop();
                record.release();
                boolean complete;
                synchronized (AudioStreamManager.this) {
                    // Complete only when this job filled its length and was neither stopped nor
                    // replaced. A stopped or short recording sends no message, and the flag is
                    // cleared only if no newer recording owns it.
                    complete = gathering && id == gatherId && current >= total;
                    if (id == gatherId) {
                        gathering = false;
                    }
                }
                if (complete && callBack != null) {
                    callBack.onMsgCallback(MSG_GATHER_COMPLETE, srt);
                }
            }
        }).start();
        return true;
    }

    public void stopGather() {
        gathering = false;
    }

    public boolean startPlay(final Srt srt) {
        // Stops only an earlier playback; a recording in progress keeps running.
        stopPlay();
        final int bufferSize = Math.max(AudioTrack.getMinBufferSize(SAMPLE_RATE,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT), 4096);
        final AudioTrack track;
        final FileInputStream in;
        try {
            in = new FileInputStream(srt.getRecordFilePath());
            try {
                track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
                track.play();
            } catch (Exception e) {
                // Closes the opened file when the track cannot be made or started, then lets the
                // outer catch report false.
                in.close();
                throw e;
            }
        } catch (Exception e) {
            CLog.e(TAG, "startPlay: " + e);
            return false;
        }
        final int id;
        synchronized (this) {
            id = ++playId;
            playing = true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[bufferSize];
                try {
                    int read;
                    while (playing && id == playId && (read = in.read(buffer)) > 0) {
                        track.write(buffer, 0, read);
                    }
                    in.close();
                } catch (IOException e) {
                    CLog.e(TAG, "play: " + e);
                }
                track.stop();
                track.release();
                boolean eof;
                synchronized (AudioStreamManager.this) {
                    // MSG_PLAY_EOF is sent only when the file ran out by itself, not after
                    // stopPlay or a newer startPlay.
                    eof = playing && id == playId;
                    if (id == playId) {
                        playing = false;
                    }
                }
                if (eof && callBack != null) {
                    callBack.onMsgCallback(MSG_PLAY_EOF, srt);
                }
            }
        }).start();
        return true;
    }

    public void stopPlay() {
        playing = false;
    }

    private static void closeQuietly(FileOutputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }
}
