/*
 * Runs one dubbing session for a course: it downloads the video, audio and subtitle files, lists
 * the subtitle sentences, loops the video over the current sentence, records the user's voice for
 * that sentence, plays the recording back, and finally hands the recordings to MediaCtrl to
 * combine them. Control flows from onCreate through GetCourseTask and OnLoadFinished into getData.
 * The DownloadCtrl callbacks then parse the subtitles and post MSG_INIT_PLAYER, and onPrepared
 * starts the timer and playback. Background callbacks from AudioStreamManager and the Timer are
 * turned into Messages on mHandler, so UI work runs on the main thread. Shared state (mSrt,
 * mCurItemId, mPlayerPos, the static initPlayer flag, bStartRecord, bPlayback and recordPositions)
 * ties recording, playback, list scrolling and the exit dialog together.
 */
package com.prilavex.peiyin.Room.Dub;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorsaria.mediasdk.audio.codec.AudioCodec;
import com.welvonor.publicutils.BroadCastReceiverUtil;
import com.welvonor.publicutils.DisplayUtil;
import com.welvonor.publicutils.StringUtils;
import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.Room.Audio.AudioStreamManager;
import com.prilavex.peiyin.Room.Dub.btnAudio.BtnAudioUtil;
import com.prilavex.peiyin.Room.Dub.ctrl.DownloadCtrl;
import com.prilavex.peiyin.Room.Dub.ctrl.DraftBoxCtrl;
import com.prilavex.peiyin.Room.Dub.ctrl.MediaCtrl;
import com.prilavex.peiyin.Room.Share.ShowActivity;
import com.prilavex.peiyin.Room.Srt;
import com.prilavex.peiyin.YouMengEvent;
import com.prilavex.peiyin.baseclass.BaseActivity;
import com.prilavex.peiyin.database.course.Course;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.space.webview.WebViewActivity;
import com.prilavex.peiyin.task.GetCourseTask;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.util.AppUtils;
import com.prilavex.peiyin.util.OtherUtils;
import com.prilavex.peiyin.util.TimeUtil;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;
import com.prilavex.peiyin.view.CLog;
import com.prilavex.peiyin.view.GuideDialog;
import com.prilavex.peiyin.view.ReboundListView;
import com.prilavex.peiyin.view.SimpleOptionDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 练习室主界面
 */
@ContentView(R.layout.activity_dubbing_room)
public class DubbingActivity extends BaseActivity implements DubbingAdapter.OnDubbingAdapterClickListener, MediaPlayer.OnCompletionListener, View.OnClickListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnBufferingUpdateListener, OnLoadFinishListener,BroadCastReceiverUtil.OnReceiveBroadcast {

    private static final String TAG = "DubbingActivity";

    /**
     * Read from the intent, where it defaults to 0 when the extra is missing; GetCourseTask uses
     * it to load the Course.
     */
    private long courseId;
    /**
     * Null when the activity was started with the short createIntent overload. It is copied onto
     * the ShowActivity intent after combining.
     */
    private String groupId;
    private String gytoGroupId;
    private String taskId;

    private Course mCourse;

    @InjectView(R.id.title)
    private TextView tvTitle;

    @InjectView(R.id.download_video)
    private TextView tvVideo;
    @InjectView(R.id.download_music)
    private TextView tvMusic;

    @InjectView(R.id.cover)
    private ImageView ivCover;

    @InjectView(R.id.rl_download)
    private View vDownload;

    /**
     * Pixel width over which the download percentage labels slide. It is the screen width minus
     * 72dp, rounded; for example, 1080px at density 3 gives 1080 - 216 + 0.5 = 864.
     */
    private int downloadProgressLength;

    private RelativeLayout.LayoutParams videoLayoutParams;
    private RelativeLayout.LayoutParams audioLayoutParams;

    /**
     * Kept so onDestroy can cancel the course lookup if it is still running.
     */
    private AsyncTask<Void, Void, Course> executeTask;

    @InjectView(R.id.play_control_ryt)
    private RelativeLayout mPlayControlRyt;

    @InjectView(R.id.error_colloection)
    private ImageView ivErrorCollection;

    /**
     * 正在播放的文本
     */
    @InjectView(R.id.srt_en_tv)
    private TextView mEnSrtTv;

    // Handler msg
    private final int MSG_UPDATA_PLAYER = 1;
    /**
     * Sent when AudioStreamManager reports callback code 100, which ends playback of a recording.
     */
    private final int MSG_DUB_PLAYBACK_COMPLETE = 2;
    /**
     * Sent when AudioStreamManager reports callback code 101, after which the recording is stopped
     * and automatically played back.
     */
    private final int MSG_DUB_GATHER_COMPLETE = 3;
    /**
     * Carries total and current counts in arg1/arg2 to drive the recording progress bar.
     */
    private final int MSG_DUB_UPDATE_GATHER = 4;
    private final int MSG_TIMER_UPDATA = 13;
    private final int MSG_INIT_PLAYER = 14;

    /**
     * Set first in onDestroy so that a download finishing late no longer posts MSG_INIT_PLAYER to
     * a dying activity.
     */
    private boolean isOndestroy;
    private static final String EXTRA_COURSE_ID = "course_id";
    private static final String EXTRA_GROUPID = "group_id";
    private static final String EXTRA_GYTO_GROUPID = "gyto_group_id";
    private static final String EXTRA_TASK_ID = "task_id";
    private static final String ACTION_UPLOAD_ART_SUCCESS = "com.prilavex.moviepeiyin.intent.action.UPLOAD_ART_SUCCESS";

    /**
     * Full entry point: the group, gyto group and task ids are stored so they can be forwarded to
     * ShowActivity once the recordings are combined.
     */
    public static Intent createIntent(Context context, long courseId, String groupId, String gytoGroupId, String taskId) {
        Intent intent = new Intent(context, DubbingActivity.class);
        intent.putExtra(EXTRA_COURSE_ID, courseId);
        intent.putExtra(EXTRA_GROUPID, groupId);
        intent.putExtra(EXTRA_GYTO_GROUPID, gytoGroupId);
        intent.putExtra(EXTRA_TASK_ID, taskId);
        return intent;
    }

    /**
     * Short entry point. Only the course id is set, so groupId, gytoGroupId and taskId read back
     * as null in getIntentParams.
     */
    public static Intent createIntent(Context context, long courseId) {
        Intent intent = new Intent(context, DubbingActivity.class);
        intent.putExtra(EXTRA_COURSE_ID, courseId);
        return intent;
    }

    /**
     * 层级中的唯一的活动Item
     */
    private Srt mSrt = null;

    /**
     * 计时器
     */
    private Timer mTimer = null;
    /**
     * The task that samples the player every 55 ms; stopTimer cancels both it and mTimer.
     */
    private TimerTask mTimerTask = null;

    /**
     * list view
     */
    private ReboundListView mDubbingLv;
    /**
     * Holds the subtitle rows. Its getCount() is compared against mCurItemId and against
     * recordPositions to detect the end of the list and a complete dub.
     */
    private DubbingAdapter mDubbingAdapter = null;

    /**
     * True while a voice recording is in progress; onRecordBtnClick uses it to toggle between
     * startRecord and stopRecord.
     */
    private boolean bStartRecord = false;
    /**
     * True while a recorded sentence is being played back; onPlayBtnClick uses it to toggle, and
     * stopPlayback paths reset it.
     */
    private boolean bPlayback = false;
    /**
     * Remembers the playback button that was last switched to the pause icon, so stopPlayback can
     * restore its play icon from anywhere.
     */
    private Button btnPlay;

    /**
     * Row views of the sentence currently being recorded; progress, playback-button and guide
     * updates go through it. It can be null before any row has been selected.
     */
    private DubbingAdapter.ViewHolder mViewHolder = null;

    private WaitDialog mWaitDlg = null;

    @InjectView(R.id.player_view)
    private RelativeLayout rlPlayerContainer;

    @InjectView(R.id.player_btn)
    private ImageButton mPlayerBtn;

    @InjectView(R.id.player_sb)
    public SeekBar mPlayerSb;
    @InjectView(R.id.begin_time_tv)
    private TextView mBeginTimeTv;
    @InjectView(R.id.end_time_tv)
    private TextView mEndTimeTv;
    @InjectView(R.id.surfaceView)
    private SurfaceView mSurfaceView;
    /**
     * Assigned in setupView. The player is attached to it only once surfaceCreated has fired or
     * onPrepared sees isSurfaceCreated.
     */
    private SurfaceHolder mSurfaceHolder;

    /**
     * Set in onPause; surfaceCreated reads it to decide whether a recreated surface should resume
     * the video or keep it paused.
     */
    private boolean isPause = false;

    /**
     * 视频播放器
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Static, so its value lives on the class rather than on one activity instance. It is set from
     * the result of initPlayer(String), cleared by setSurfaceayout when the video has no size, and
     * gates nearly every user action and the exit dialog.
     */
    public static boolean initPlayer;
    /**
     * Last player position in ms, sampled by the timer thread or set to a sentence start;
     * updataPlayer and handleTimerUpdate read it.
     */
    private int mPlayerPos;
    /**
     * True once the list has been scrolled past the last sentence, onto the footer; surfaceCreated
     * then does not restart the video.
     */
    private boolean isToEnd;
    /**
     * Indices of sentences that have a recording, either restored from disk in initFromRecord or
     * added when recording is requested. Its size drives draft progress, the album completeness
     * check and the is_complete extra.
     */
    private Set<Integer> recordPositions = new HashSet<>();
    private AudioStreamManager mAudioStreamManager;
    private View mCombinBtn;

    /**
     * 当前正在进行listview的item
     */
    private int mCurItemId;

    @InjectView(R.id.back_ryt)
    private RelativeLayout rytBack;
    @InjectView(R.id.back)
    private View vBack;

    /* 点词 */
    private FrameLayout frameLayoutWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CLog.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // The codec library is initialised here and released with finiLib in onDestroy, so the two
        // calls bracket the whole activity lifetime.
        AudioCodec.getInstance().initLib();
        broadcastReceiver = BroadCastReceiverUtil.registerBroadcastReceiver(this,new String[]{ACTION_UPLOAD_ART_SUCCESS},this);
        getIntentParams();
        getSwipeBackLayout().setEnableGesture(false);
        // init must run before setupView and before any data arrives, because it creates mSrtList,
        // mDubbingAdapter and the audio callback that parseSrt and the recording code rely on.
        init();
        setupView();
        if (mCourse == null) {
            // The course is loaded asynchronously; its result comes back through OnLoadFinished,
            // which stores mCourse and then calls getData.
            executeTask = new GetCourseTask(this, this, courseId).execute();
        } else {
            getData();
        }
    }

    private void getIntentParams() {
        Intent intent = getIntent();
        courseId = intent.getLongExtra(EXTRA_COURSE_ID, 0);
        groupId = intent.getStringExtra(EXTRA_GROUPID);
        gytoGroupId = intent.getStringExtra(EXTRA_GYTO_GROUPID);
        taskId = intent.getStringExtra(EXTRA_TASK_ID);
    }

    private void setPlayerContainerLayout() {
        View playerContainer = findViewById(R.id.player_view);
        LinearLayout.LayoutParams playercontainerParams = (LinearLayout.LayoutParams) playerContainer.getLayoutParams();
        // Fixes the player area to a 464:260 ratio of the screen width; a 1080px screen gives 1080
        // * 260 / 464 = 605px.
        playercontainerParams.height = IShowDubbingApplication.getInstance().getScreenWidth() * 260 / 464;
        playerContainer.setLayoutParams(playercontainerParams);
    }

    private void setupView() {
        setPlayerContainerLayout();

        ivErrorCollection.setOnClickListener(this);

        downloadProgressLength = (int) (getResources().getDisplayMetrics().widthPixels - 72 * getResources().getDisplayMetrics().density + 0.5f);

        mDubbingLv = (ReboundListView) findViewById(R.id.dubbing_lv);
        View footView = LayoutInflater.from(this).inflate(R.layout.adapter_dubbing_foot, null);
        // The footer row holds the combine button. Scrolling onto it makes onReboundFinish receive
        // a position equal to the adapter count.
        mDubbingLv.addFooterView(footView);
        mCombinBtn = footView.findViewById(R.id.combin_btn);

        vBack.setOnClickListener(this);
        rytBack.setOnClickListener(this);
        mCombinBtn.setOnClickListener(this);
        mPlayerBtn.setOnClickListener(this);
        mEnSrtTv.setVisibility(View.GONE);
        mSurfaceView.setOnClickListener(this);
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.setFormat(PixelFormat.RGBA_8888);
        mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // A surface can be recreated after the activity returns to the foreground. The
                // display is reattached here, and the video is resumed or held paused according to
                // isPause, unless the list sits on the footer.
                CLog.d(TAG, "surfaceCreated");
                isSurfaceCreated = true;
                if (mMediaPlayer != null && initPlayer) {
                    mMediaPlayer.setDisplay(mSurfaceHolder);
                    if (!isToEnd) {
                        if (isPause) {
                            pausePlayer();
                        } else {
                            startPlayer();
                        }
                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                isSurfaceCreated = true;
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                CLog.d(TAG, "surfaceDestroyed");
                // Pausing here keeps the player from rendering into a surface that no longer
                // exists; the surfaceCreated callback resumes it later.
                isSurfaceCreated = false;
                if (mMediaPlayer != null && initPlayer) {
                    if (mMediaPlayer.isPlaying()) {
                        pausePlayer();
                    }
                }
            }
        });
    }

    private void getData() {

        tvTitle.setText(mCourse.title);
        ImageLoadHelper.getImageLoader().loadImage(this, ivCover, mCourse.pic);

        // The listener turns download events into UI changes. The start callbacks fetch the label
        // layout params that the progress callbacks then move, so each start must arrive before
        // its progress calls.
        downloadCtrl = new DownloadCtrl(this, mCourse, new DownloadCtrl.DownloadFinishListener() {
            @Override
            public void videoDownloadStart() {
                videoLayoutParams = (RelativeLayout.LayoutParams) tvVideo.getLayoutParams();
            }

            @Override
            public void videoDownloadProgress(long percent) {
                tvVideo.setText(String.valueOf(percent));
                // Slides the percent label along the bar; with downloadProgressLength 864 and 50
                // percent, leftMargin becomes 864 * 50 / 100 = 432.
                videoLayoutParams.leftMargin = (int) (downloadProgressLength * percent / 100);
                tvVideo.setLayoutParams(videoLayoutParams);
                tvVideo.invalidate();
            }

            @Override
            public void videoDownloadComplete() {
                tvVideo.setVisibility(View.GONE);
            }

            @Override
            public void audioDownloadStart() {
                audioLayoutParams = (RelativeLayout.LayoutParams) tvMusic.getLayoutParams();
            }

            @Override
            public void audioDownloadProgress(long percent) {
                tvMusic.setText(String.valueOf(percent));
                audioLayoutParams.leftMargin = (int) (downloadProgressLength * percent / 100);
                tvMusic.setLayoutParams(audioLayoutParams);
                tvMusic.invalidate();
            }

            @Override
            public void audioDownloadComplete() {
                tvMusic.setVisibility(View.GONE);
            }

            @Override
            public void srtDownloadComplete(String srtPath) {
                // Subtitles are parsed as soon as their file arrives, so the sentence list can
                // appear before the video is ready.
                parseSrt(srtPath);
            }

            @Override
            public void allDownloadComplete(String videoPath, String audioPath, String srtPath) {
                ivCover.setVisibility(View.GONE);
                vDownload.setVisibility(View.GONE);
                if (draftBoxCtrl != null) {
                    // Records the local paths in the draft box so the session can be resumed;
                    // draftBoxCtrl is null-checked because getDraftBoxCtrl may not supply one.
                    draftBoxCtrl.saveInDataBase(videoPath, audioPath, srtPath);
                }
                // Player setup goes through the handler rather than being called directly, so it
                // runs on the main thread's message queue whatever thread this callback came from.
                sendInitPlayerMsg(videoPath);
            }
        });
        // Taken before download() starts, so the srt and all-complete callbacks, which use
        // draftBoxCtrl, see it already assigned.
        draftBoxCtrl = downloadCtrl.getDraftBoxCtrl();
        downloadCtrl.download();
    }

    /**
     * Skipped after onDestroy has begun; otherwise a late download could create a MediaPlayer
     * after releasePlayer had run.
     */
    private void sendInitPlayerMsg(String videoPath) {
        if (!isOndestroy) {
            Message msg = new Message();
            msg.what = MSG_INIT_PLAYER;
            msg.obj = videoPath;
            mHandler.sendMessage(msg);
        }
    }

    private void init() {
        // A 200 ms fade from opaque to transparent, repeated once, so stopRecord's flash of the
        // playback button plays twice, about 400 ms in all.
        alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(200);
        alphaAnimation.setRepeatCount(1);

        mWaitDlg = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        mWaitDlg.setCancelable(false);

        mSrtList = new ArrayList<Srt>();
        mAudioStreamManager = AudioStreamManager.getInstance();
        // AudioStreamManager may call back off the main thread, so every event is forwarded
        // through sendMessage to mHandler.
        mAudioStreamManager.setCallBack(new AudioStreamManager.AudioCallBack() {
            @Override
            public void onUpdateing(int total, int current) {
                sendMessage(MSG_DUB_UPDATE_GATHER, total, current, null);
            }

            @Override
            public void onMsgCallback(int msgCode, Srt srt) {
                switch (msgCode) {
                    case 100:
                        CLog.d(TAG, "AudioStreamManager read eof");
                        sendMessage(MSG_DUB_PLAYBACK_COMPLETE, 0, 0, srt);
                        break;

                    case 101:
                        CLog.d(TAG, "AudioStreamManager gather complate");
                        sendMessage(MSG_DUB_GATHER_COMPLETE, 0, 0, srt);
                        break;

                    default:
                        break;
                }
            }
        });

        frameLayoutWord = (FrameLayout) findViewById(R.id.fl_word_wrap);
        frameLayoutWord.setOnClickListener(this);
        // The adapter receives the word overlay container so it can show word details in it;
        // firstItemShow fires the chain of guide dialogs starting with the word guide.
        mDubbingAdapter = new DubbingAdapter(this, frameLayoutWord);
        mDubbingAdapter.setDialogOnclickListener(new DubbingAdapter.OnDisplayListener() {
            @Override
            public void firstItemShow(DubbingAdapter.ViewHolder holder) {
                setWordGuideDialog(holder);
            }
        });
        btnAudioUtil = new BtnAudioUtil();
        btnAudioUtil.init(this);
    }



    private boolean isSurfaceCreated;

    @Override
    protected void onStart() {
        super.onStart();
        // Keeps the screen awake while the activity is visible; onStop clears the flag again.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (mDubbingAdapter != null) {
            mDubbingAdapter.notifyDataSetChanged();
        }

        // The system touch sounds are switched off while this screen is visible so they do not mix
        // into recordings; onStop calls closeAudioEffects to restore them.
        openAudioEffects();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Reverses onStart: the screen may sleep again, touch sounds are restored, and both the
        // video and any recording playback are halted.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        closeAudioEffects();
        pausePlayer();
        stopPlayback();
    }

    @Override
    protected void onDestroy() {
        isOndestroy = true;
        // Teardown order matters. The callback is cleared and queued messages are dropped before
        // the player is released, so no late message or callback touches a null player or a
        // finished activity.
        if (btnAudioUtil != null) {
            btnAudioUtil.release();
        }
        if (mAudioStreamManager != null) {
            mAudioStreamManager.setCallBack(null);
        }
        BroadCastReceiverUtil.unRegisterBroadcastReceiver(this,broadcastReceiver);
        mHandler.removeCallbacksAndMessages(null);
        stopTimer();
        releasePlayer();
        AudioCodec.getInstance().finiLib();
        // mSrtList can only be non-null here because init created it during onCreate.
        if (!mSrtList.isEmpty()) {
            mSrtList.clear();
        }

        // 清空缓存内容
        AppUtils.clearTextLineCached();
        if (executeTask != null) {
            executeTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Pressing back shows a three-way choice once the player is ready. Option 0 resumes
        // playback; option 1 keeps the draft and closes through super.finish; option 2 calls
        // back(), which deletes the draft before closing.
        SimpleOptionDialog optionDialog = new SimpleOptionDialog(this, new SimpleOptionDialog.OnOptionChoiceListener() {
            @Override
            public void onOptionChoice(int position, Object object) {
                switch (position) {
                    case 0:
                        startPlayer();
                        YouMengEvent.youMengEvent("coursedetail_dubbing_return", "D", "continue");
                        break;
                    case 1:
                        ToastUtils.show(DubbingActivity.this, R.string.toast_save_draftbox_success);
                        // Qualified super call, because an unqualified finish() would reach this
                        // override again and reopen the dialog.
                        DubbingActivity.super.finish();
                        YouMengEvent.youMengEvent("coursedetail_dubbing_return", "D", "savedraftbox");
                        break;
                    case 2:
                        back();
                        YouMengEvent.youMengEvent("coursedetail_dubbing_return", "D", "deletedraftreturn");
                        break;

                    default:
                        break;
                }
            }
        });
        if (initPlayer) {
            optionDialog.show(R.string.text_dlg_dub_not_complete, R.string.btn_text_dlg_dub_continue, R.string.btn_text_dlg_dub_save_drafts, R.string.btn_text_dlg_dub_back);
        } else {
            // Before the player is ready there is nothing worth keeping, so the draft is discarded
            // and the activity closes at once.
            back();
        }

        // The video is paused whether the dialog is shown or the activity is closing.
        pausePlayer();
    }

    /**
     * Deletes the draft entry, then closes through the superclass finish so the exit dialog is
     * bypassed.
     */
    private void back() {
        if (draftBoxCtrl != null) {
            draftBoxCtrl.deleteDraftBoxCourse();
        }
        super.finish();
    }

    /**
     * Lets any thread, such as the Timer or AudioStreamManager callbacks, hand work to mHandler,
     * which was created on the main thread and so runs handleMessage there.
     */
    public void sendMessage(int msgCode, int param1, int param2, Object object) {
        if (mHandler != null) {
            Message msg = new Message();
            msg.what = msgCode;
            msg.arg1 = param1;
            msg.arg2 = param2;
            msg.obj = object;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Dispatches each queued message to its UI handler. Returning false only lets the Handler's
     * own handleMessage run as well.
     */
    Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATA_PLAYER:
                    updataPlayer();
                    break;

                case MSG_DUB_PLAYBACK_COMPLETE:
                    handlePlaybackComplete(msg.obj);
                    break;

                case MSG_DUB_GATHER_COMPLETE:
                    handleGatherComplete(msg.obj);
                    break;

                case MSG_DUB_UPDATE_GATHER:
                    handleUpdateGather(msg.arg1, msg.arg2);
                    break;

                case MSG_TIMER_UPDATA:
                    handleTimerUpdate();
                    break;
                case MSG_INIT_PLAYER:
                    // The static flag takes the method's result: true only if prepareAsync was
                    // issued without an exception.
                    initPlayer = initPlayer((String) msg.obj);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * 点击事件处理
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Back is handled before the initPlayer check so the user can always leave, even while
        // downloads are still running.
        if (v.getId() == R.id.back || v.getId() == R.id.back_ryt) {
            finish();
            return;
        }
        // Every other control needs a prepared player, because handlers such as seekTo and
        // startRecord assume mMediaPlayer and mSrt are set.
        if (!initPlayer) {
            ToastUtils.show(this, R.string.toast_wait_initail);
            return;
        }
        switch (v.getId()) {
            case R.id.player_btn:
            case R.id.surfaceView:
                handleSurfaceClickEvent();
                break;
            case R.id.error_colloection://纠错
                if (mCourse != null) {
                    String url = NetInterface.getInstance().getErrorCorrectionUrl(mCourse.feedback_url,mCourse.id);
                    startActivity(WebViewActivity.createIntent(this, url, getResources().getString(
                            R.string.text_course_correction)));
                    CLog.d(TAG, "ivErrorCollection");
                }
                break;
            case R.id.fl_word_wrap: {
                frameLayoutWord.setVisibility(View.INVISIBLE);
                startPlayer();
            }
            break;

            case R.id.combin_btn:
                IShowDubbingApplication.getInstance().youmengEvent("event_id_dubbging_art_combin");
                try {
                    //微课系列的配音不完整不让合作
                    if (mCourse.isalbum == 1 && recordPositions.size() != mSrtList.size()) {
                        // For album courses every sentence must be recorded before combining. The
                        // list scrolls to the first unrecorded index, which onReboundFinish then
                        // makes current, and combining is refused.
                        for (int i = 0; i < mSrtList.size(); i++) {
                            if (!recordPositions.contains(i)) {
                                mDubbingLv.setSelection(i);
                                finishedListener.onReboundFinish(i);
                                break;
                            }
                        }
                        ToastUtils.show(this, R.string.toast_finish_allsentence);
                        return;
                    }
                    handleCombinClickEvent();

                } catch (Throwable e) {
                    // Any throwable from the check or from starting the combine only shows a
                    // generic toast, so the activity stays open.
                    ToastUtils.show(this, R.string.toast_sorry);
                }
                break;

            default:
                break;
        }
    }

    private void pausePlayer() {
        // Only acts while the video is playing; it shows the title, the correction icon and the
        // play controls that startPlayer hid.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            tvTitle.setVisibility(View.VISIBLE);
            ivErrorCollection.setVisibility(View.VISIBLE);
            mPlayerBtn.setVisibility(View.VISIBLE);
            mPlayControlRyt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @description 立即暂停或者播放播放器
     */
    private void handleSurfaceClickEvent() {
        // Resuming always seeks back to the start of the current sentence, so a tap replays the
        // sentence from its first frame rather than from where it stopped.
        if (mMediaPlayer == null) {
            return;
        }
        if (mSrt == null) {
            return;
        }
        if (mMediaPlayer.isPlaying()) {
            pausePlayer();
        } else {
            seekTo(mSrt.getBeginTime());
            startPlayer();
        }
    }

    /**
     * 合成
     */
    private void handleCombinClickEvent() {
        CLog.d(TAG, "handleCombinClickEvent");
        // Everything that writes or plays audio is stopped first, so the recordings are complete
        // and no other stream is open when MediaCtrl combines them.
        mWaitDlg.show();

        stopRecord();
        if (mAudioStreamManager != null) {
            mAudioStreamManager.stopGather();
        }

        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(1f, 1f);
            mHandler.removeMessages(MSG_UPDATA_PLAYER);
            pausePlayer();
        }
        // 恢复播放bar
        if (mPlayerBtn != null && mPlayControlRyt != null) {
            mPlayerBtn.setVisibility(View.VISIBLE);
            mPlayControlRyt.setVisibility(View.VISIBLE);
        }
        if (mViewHolder != null) {
            if (mViewHolder.playBackBtn != null) {
                mViewHolder.playBackBtn.setVisibility(View.VISIBLE);
            }
        }

        stopPlayback();
        boolean isExist = true;

        // With no recorded sentence there is nothing to combine; the user gets a toast and the
        // wait dialog is dismissed.
        if (recordPositions.size() == 0) {
            isExist = false;
        }
        if (isExist) {
            new MediaCtrl(downloadCtrl, mCourse, mSrtList, new MediaCtrl.CombinFinishListener() {
                @Override
                public void success() {
                    mWaitDlg.dismiss();
                    // The result screen gets the same group and task extras, plus is_complete,
                    // which is true when the number of recorded positions equals the adapter
                    // count.
                    startActivity(ShowActivity.createIntent(DubbingActivity.this, mCourse).putExtra(EXTRA_GROUPID, groupId)
                            .putExtra(EXTRA_GYTO_GROUPID, gytoGroupId).putExtra(EXTRA_TASK_ID, taskId).
                                    putExtra("is_complete",recordPositions.size() == mDubbingAdapter.getCount())
                    );
                }

                @Override
                public void failed() {
                    mWaitDlg.dismiss();
                    ToastUtils.show(DubbingActivity.this, "something is wrong!!");
                }
            }).go();
        } else {
            ToastUtils.show(this, R.string.toast_no_record_file);
            mWaitDlg.dismiss();
        }
    }

    /**
     * Reuses an existing player after reset() so its listeners and data source are set afresh.
     * Preparation is asynchronous and ends in onPrepared; a null URL or any exception returns
     * false, which leaves initPlayer false.
     */
    private boolean initPlayer(String videoUrl) {
        boolean bRet = false;
        try {
            if (videoUrl != null) {
                if (mMediaPlayer == null) {
                    mMediaPlayer = new MediaPlayer();
                }
                mMediaPlayer.reset();
                mMediaPlayer.setOnCompletionListener(this);
                mMediaPlayer.setOnPreparedListener(this);
                mMediaPlayer.setOnSeekCompleteListener(this);
                mMediaPlayer.setOnBufferingUpdateListener(this);
                mMediaPlayer.setDataSource(videoUrl);
                mMediaPlayer.prepareAsync();
                bRet = true;
                CLog.d(TAG, "initPlayer success");
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        return bRet;
    }

    /**
     * Sets the field to null so later null checks, for example in the timer task, skip the
     * released player.
     */
    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private List<Srt> mSrtList;
    private BtnAudioUtil btnAudioUtil;
    private DownloadCtrl downloadCtrl;
    private DraftBoxCtrl draftBoxCtrl;
    private AlphaAnimation alphaAnimation;
    private BroadcastReceiver broadcastReceiver;

    /**
     * 读取字幕文件
     */
    private void parseSrt(String srtUrl) {
        // Fills mSrtList in place with the sentences from the file; an empty result leaves the
        // list view without an adapter.
        OtherUtils.parseSrtFile(srtUrl, mSrtList);

        if (!mSrtList.isEmpty()) {
            mDubbingAdapter.setSrtList(mSrtList);
            mDubbingLv.setAdapter(mDubbingAdapter);
            // Must run after the list is set, because it marks each sentence that already has a
            // recording on disk.
            initFromRecord();

            //只响应第一个item
            mSrt = (Srt) mDubbingAdapter.getItem(0);
            mDubbingLv.setOnReboundFinishedListener(finishedListener);
            // The draft box counts progress against the number of sentences, matched by
            // setCurrentProgress calls in onRecordBtnClick.
            draftBoxCtrl.setMaxProgress(mSrtList.size());
        }
    }

    /**
     * @description 根据获得视频长度设置屏幕大小
     */
    private void setSurfaceayout() {
        // Fits the video inside the 464:260 player box. A zero video width or height clears
        // initPlayer, and onPrepared then reports an error.
        int vWidth = mMediaPlayer.getVideoWidth();
        int vHeight = mMediaPlayer.getVideoHeight();
        if (vWidth == 0 || vHeight == 0) {
            initPlayer = false;
            return;
        }

        LinearLayout.LayoutParams vRootParentLayoutParamsport;
        RelativeLayout.LayoutParams surfaceLayoutParamsport;

        vRootParentLayoutParamsport = (LinearLayout.LayoutParams) rlPlayerContainer.getLayoutParams();
        vRootParentLayoutParamsport.width = IShowDubbingApplication.getInstance().getScreenWidth();
        vRootParentLayoutParamsport.height = vRootParentLayoutParamsport.width * 260 / 464;

        surfaceLayoutParamsport = (RelativeLayout.LayoutParams) mSurfaceView.getLayoutParams();
        surfaceLayoutParamsport.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Wider than 464:260 fills the width. A 1920x800 video exceeds 800 * 464 / 260 = 1427.7,
        // so on a 1080px screen it gets 1080 x 450. A 1920x1080 video does not exceed 1927.4, so
        // its height is 605 and its width 605 * 1920 / 1080 = 1075.
        if (vWidth > 1.0 * vHeight * 464 / 260) {
            surfaceLayoutParamsport.width = IShowDubbingApplication.getInstance().getScreenWidth();
            surfaceLayoutParamsport.height = IShowDubbingApplication.getInstance().getScreenWidth() * vHeight / vWidth;
        } else {
            surfaceLayoutParamsport.height = IShowDubbingApplication.getInstance().getScreenWidth() * 260 / 464;
            surfaceLayoutParamsport.width = surfaceLayoutParamsport.height * vWidth / vHeight;
        }

        rlPlayerContainer.setLayoutParams(vRootParentLayoutParamsport);
        mSurfaceView.setLayoutParams(surfaceLayoutParamsport);
    }

    /**
     * 媒体准备播放
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        CLog.d(TAG, "onPrepared");
        if (mMediaPlayer != null) {
            ivCover.setVisibility(View.GONE);
            // May clear initPlayer, so the flag is checked only after this call.
            setSurfaceayout();
            if (!initPlayer) {
                ToastUtils.show(this, R.string.toast_init_media_player_error);
            } else {
                mMediaPlayer.setLooping(false);

                // The seek bar is scaled in milliseconds, so the mPlayerPos values written by
                // updataPlayer map onto it directly.
                long duration = mMediaPlayer.getDuration();
                mPlayerSb.setMax((int) duration);
                mEndTimeTv.setText(TimeUtil.getHHMMSS(duration));

                startTimer();
                // If the surface is not ready yet, playback does not start here; surfaceCreated
                // attaches the display and starts the video later.
                if (isSurfaceCreated) {
                    mMediaPlayer.setDisplay(mSurfaceHolder);
                    // Starts from whichever sentence is current, which may have changed while the
                    // video was preparing.
                    mSrt = (Srt) mDubbingAdapter.getItem(mCurItemId);
                    if (mSrt != null) {
                        mPlayerPos = mSrt.getBeginTime();
                        mMediaPlayer.seekTo(mPlayerPos);
                        updataPlayer();
                    }
                    mDubbingAdapter.setSoundCanClick(true);
                    mDubbingAdapter.notifyDataSetChanged();
                    startPlayer();
                }
            }
        }
    }

    /**
     * 初始化已录内容
     */
    private void initFromRecord() {
        // A recording for sentence i lives at "<course path>/i.pcm", the same name startRecord
        // writes, so earlier sessions are restored by index.
        for (int i = 0; i < mSrtList.size(); i++) {
            Srt srt = mSrtList.get(i);
            File recordFile = new File(downloadCtrl.getmCoursePath(), i + ".pcm");
            if (recordFile != null && recordFile.exists()) {
                srt.setRecordFilePath(recordFile.getAbsolutePath());
                srt.setRecordDataLen((int) recordFile.length());
                // The expected length is the sentence time length times 88; for example, a 2000 ms
                // sentence gives 176000.
                srt.setTotalDataLen(srt.getTimeLen() * 88);
                recordPositions.add(i);
            }
        }
        mDubbingAdapter.notifyDataSetChanged();
    }

    /**
     * @description 播放
     */
    private void startPlayer() {
        // Does nothing before initialisation; otherwise it plays the video and hides the overlays
        // that pausePlayer shows.
        if (initPlayer) {
            if (mMediaPlayer != null) {
                CLog.d(TAG, "media play");
                mMediaPlayer.start();
            }
            tvTitle.setVisibility(View.INVISIBLE);
            // 播放控制条
            mPlayerBtn.setVisibility(View.INVISIBLE);
            mPlayControlRyt.setVisibility(View.INVISIBLE);
            ivErrorCollection.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 点击录音按钮
     */
    @Override
    public void onRecordBtnClick(int position, Srt srt, DubbingAdapter.ViewHolder viewHolder) {
        if (initPlayer) {
            // Only the sentence currently in focus can be recorded, because startRecord works on
            // mSrt rather than on the tapped row's srt.
            if (position != mCurItemId) {
                ToastUtils.show(this, R.string.toast_rec_sentence);
                return;
            }
            CLog.d(TAG, "onRecordBtnClick position:" + position);
            IShowDubbingApplication.getInstance().youmengEvent("event_id_dubbing_activity_record");
            mViewHolder = viewHolder;
            if (bStartRecord == false) {
                // The position counts as recorded, and draft progress is raised, as soon as
                // recording is requested and before startRecord runs.
                if (!recordPositions.contains(position)) {
                    recordPositions.add(position);
                    draftBoxCtrl.setCurrentProgress(recordPositions.size());
                }
                try {
                    // bStartRecord takes startRecord's result, so a refused or failed start leaves
                    // the next tap trying to start again.
                    bStartRecord = startRecord(position, srt);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
            	stopRecord();
            }
        }
    }

    /**
     * 开始录音
     *
     * @param position
     * @param srt
     * @return
     * @throws Exception
     */
    private boolean startRecord(int position, Srt srt) throws Exception {
        // Any playback of an earlier recording is stopped first, so only one audio stream is
        // active while recording.
        stopPlayback();
        bPlayback = false;
        boolean bRet = true;
        // Two files per sentence are written, "<n>.pcm" and "<n>ori.pcm", both in the course
        // folder; initFromRecord later looks for the first.
        String filePath1 = downloadCtrl.getmCoursePath() + File.separator + position + ".pcm";
        String filePath2 = downloadCtrl.getmCoursePath() + File.separator + position + "ori.pcm";

        mSrt.setRecordFilePathOri(filePath2);
        mSrt.setRecordFilePath(filePath1);

        // The video is muted so its soundtrack does not mix into the microphone input while the
        // user speaks over it.
        mMediaPlayer.setVolume(0f, 0f);

        btnAudioUtil.playBtnSound(1);
        bRet = mAudioStreamManager.startGather(mSrt);
        if (bRet) {
            // On success the video jumps back to the sentence start so the user speaks in sync
            // with the picture.
            mMediaPlayer.seekTo(mSrt.getBeginTime());
            if (!mMediaPlayer.isPlaying()) {
                startPlayer();
            }
            if (mViewHolder != null) {
                if (mViewHolder.recordPgbar != null) {
                    mViewHolder.recordPgbar.setProgress(0);
                }
                if (mViewHolder.playBackBtn != null) {
                    mViewHolder.playBackBtn.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            // If gathering could not start, the video's sound is restored and startRecord returns
            // false.
            mMediaPlayer.setVolume(1f, 1f);
        }
        return bRet;
    }

    /**
     * 结束录音
     */
    private void stopRecord(){
    	if (mAudioStreamManager != null) {
            mAudioStreamManager.stopGather();
        }
    	// Shows the playback guide next to this row's playback button, once recording stops.
    	setPlayGuideDialog();
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(1f, 1f);
            mHandler.removeMessages(MSG_UPDATA_PLAYER);
            pausePlayer();
        }
        if (mPlayerBtn != null && mPlayControlRyt != null) {
            mPlayerBtn.setVisibility(View.VISIBLE);
            mPlayControlRyt.setVisibility(View.VISIBLE);
        }
        if (mViewHolder != null) {
            if (mViewHolder.playBackBtn != null) {
                mViewHolder.playBackBtn.setVisibility(View.VISIBLE);
                // The playback button flashes with alphaAnimation to point the user to the new
                // recording.
                mViewHolder.playBackBtn.startAnimation(alphaAnimation);
                if (mViewHolder.recordSoundBtn != null) {
                    mViewHolder.recordSoundBtn.setEnabled(true);
                }
            }
        }
        // Cleared last, after the UI is reset, so the next record tap starts a new take.
        bStartRecord = false;
        btnAudioUtil.playBtnSound(2);
    }

    @Override
    public void onPlayBtnClick(int position, Srt srt,
                               DubbingAdapter.ViewHolder viewHolder) {
        CLog.d(TAG, "onPlayBtnClick position:" + position);
        if (initPlayer) {
            // Remembered so stopPlayback, called from many places, can switch this button back to
            // the play icon.
            btnPlay = viewHolder.playBackBtn;
            IShowDubbingApplication.getInstance().youmengEvent("event_id_dubbing_activity_playback");
            if (!bPlayback) {
                viewHolder.playBackBtn.setBackgroundResource(R.drawable.btn_audio_pause_selector);
                bPlayback = startPlayback(position);
            } else {
                viewHolder.playBackBtn.setBackgroundResource(R.drawable.btn_play_audio_selector);
                stopPlayback();
                bPlayback = false;
            }
        }
    }

    @SuppressLint("NewApi")
    private boolean startPlayback(int position) {
        boolean bRet = false;
        Srt srt = mSrt;
        // Plays the recording of the current sentence mSrt. It only starts when a non-blank record
        // path exists, so a sentence that has never been recorded cannot be played back.
        if ((srt != null)
                && (mAudioStreamManager != null)
                && (mMediaPlayer != null)
                && (srt.getRecordFilePath() != null)
                && (!StringUtils.isAllWhiteSpace(srt.getRecordFilePath()))) {
            bRet = mAudioStreamManager.startPlay(srt);
            if (bRet) {
                // The video replays the same sentence muted, so the user hears their own voice
                // over the picture.
                mMediaPlayer.seekTo(srt.getBeginTime());
                if (!mMediaPlayer.isPlaying()) {
                    startPlayer();
                }
                mMediaPlayer.setVolume(0f, 0f);
                if (mPlayerBtn != null && mPlayControlRyt != null) {
                    mPlayerBtn.setVisibility(View.GONE);
                    mPlayControlRyt.setVisibility(View.INVISIBLE);
                }
            }
        }

        return bRet;
    }

    private void stopPlayback() {
        // Safe to call when nothing is playing; every step is guarded, so onStop, startRecord and
        // the combine flow all call it without checking state.
        if (btnPlay != null) {
            btnPlay.setBackgroundResource(R.drawable.btn_play_audio_selector);
            btnPlay = null;
        }
        if (mAudioStreamManager != null) {
            mAudioStreamManager.stopPlay();
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(1f, 1f);
            mHandler.removeMessages(MSG_UPDATA_PLAYER);
            pausePlayer();
        }
        // 恢复播放bar
        if (mPlayerBtn != null && mPlayControlRyt != null) {
            mPlayerBtn.setVisibility(View.VISIBLE);
            mPlayControlRyt.setVisibility(View.VISIBLE);
        }
    }

    private void startTimer() {
        // One Timer is created and kept; every call schedules a fresh TimerTask on it at a 55 ms
        // period, starting immediately.
        if (mTimer == null) {
            mTimer = new Timer();
        }

        mTimerTask = new TimerTask() {
            // Counts milliseconds of playback between seek-bar refreshes; it only advances while
            // the video is playing.
            private int count = 0;

            @Override
            public void run() {
                {
                    timerTaskInSingleModule();
                }
            }

            private void timerTaskInSingleModule() {
                // Runs on the Timer thread, so UI updates are sent to mHandler rather than made
                // here.
                if (mMediaPlayer == null || mSrt == null) {
                    CLog.d(TAG, "timerTaskInSingleModule mMediaPlayer == null");
                    return;
                }

                if (mMediaPlayer.isPlaying()) {
                    mPlayerPos = mMediaPlayer.getCurrentPosition();
                    // 到达句尾时回到句首
                    if (mPlayerPos >= (mSrt.getEndTime() - 110)) {
                        // The current sentence loops: once the position gets within 110 ms of its
                        // end, the player seeks back to its start. For a sentence from 5000 to
                        // 8000 ms the jump happens at 7890 ms.
                        seekTo(mSrt.getBeginTime());
                    }

                    // Adding 55 per tick reaches 1045 after 19 ticks, so the 20th tick posts
                    // MSG_UPDATA_PLAYER and resets the count; the seek bar refreshes about every
                    // 1.1 s of playback.
                    if (count >= 1000) {
                        sendMessage(MSG_UPDATA_PLAYER, 0, 0, null);
                        count = 0;
                        CLog.d(TAG, "timerTaskInSingleModule count:" + count);
                    } else {
                        count += 55;
                        CLog.d(TAG, "timerTaskInSingleModule count:" + count);
                    }
                }
            }
        };
        // The first run happens at once, then every 55 ms.
        mTimer.schedule(mTimerTask, 0, 55);
    }

    private void stopTimer() {
        // Cancelling the Timer also drops its scheduled tasks; both fields are set to null so
        // startTimer builds new ones.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    private void handleTimerUpdate() {
        DubbingAdapter.ViewHolder vHolder = null;
        if (mSrt == null)
            return;
        // mCurItemId equals the count once the list has moved past the last sentence, so there is
        // no row left to update.
        if (mCurItemId == mDubbingAdapter.getCount())
            return;
        // Three cases on mPlayerPos. Before the sentence the bar is reset. Inside it, the bar
        // shows the elapsed ms capped at getTotalDataLen. After it, focus moves to the next
        // sentence and the list scrolls to it.
        if (mPlayerPos < mSrt.getBeginTime()) {
            vHolder = mDubbingAdapter.getViewHolder(mCurItemId);
            if (vHolder != null)
                vHolder.recordPgbar.setProgress(0);
        } else if ((mPlayerPos <= mSrt.getEndTime()) && (mPlayerPos >= mSrt.getBeginTime())) {
            vHolder = mDubbingAdapter.getViewHolder(mCurItemId);
            if (vHolder != null) {
                vHolder.recordPgbar.setMax(mSrt.getTotalDataLen());
                int pos = mPlayerPos - mSrt.getBeginTime();

                if (pos > mSrt.getTotalDataLen()) {
                    vHolder.recordPgbar.setProgress(mSrt.getTotalDataLen());
                } else if (pos > 0) {
                    vHolder.recordPgbar.setProgress(pos);
                }
            }
        } else if (mPlayerPos > mSrt.getEndTime()) {
            // Advances at most one sentence per call; past the last index it returns without
            // touching mSrt.
            mCurItemId++;
            if (mCurItemId >= mDubbingAdapter.getCount()) {
                return;
            }
            mSrt = (Srt) mDubbingAdapter.getItem(mCurItemId);
            mDubbingLv.setSelection(mCurItemId);
        }
    }

    private void handleUpdateGather(int total, int current) {
        CLog.d(TAG, "handleUpdateGather total:" + total);
        CLog.d(TAG, "handleUpdateGather current:" + current);
        // Uses the row of the sentence being recorded; with no row selected the update is dropped.
        if (mViewHolder != null && mViewHolder.recordPgbar != null) {
            mViewHolder.recordPgbar.setMax(total);
            mViewHolder.recordPgbar.setProgress(current);
        }
    }

    private void handleGatherComplete(Object obj) {
        if (mSrt != null) {
            CLog.d(TAG, "handleGatherComplete record data Len:" + mSrt.getTotalDataLen());
            stopRecord();
            // The recording is played back automatically 300 ms after it stops, once stopRecord
            // has finished resetting the player and the UI.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startPlayback(mCurItemId);
                }
            }, 300);
            if (mViewHolder != null) {
                if (mViewHolder.recordPgbar != null) {
                    // The bar is filled to the sentence's total length so a finished take always
                    // shows as complete.
                    mViewHolder.recordPgbar.setProgress(mSrt.getTotalDataLen());
                }
            }
        }
    }

    private void handlePlaybackComplete(Object obj) {
        CLog.d(TAG,"handlePlaybackComplete");
        // bPlayback is cleared after stopping, so the next tap on the playback button starts a new
        // playback.
        stopPlayback();
        bPlayback = false;
    }

    private void updataPlayer() {
        CLog.d(TAG, "updataPlayer playPos:" + mPlayerPos);
        // Both the label and the seek bar show mPlayerPos, the position last sampled by the timer
        // or set on a sentence change.
        mBeginTimeTv.setText(TimeUtil.getHHMMSS(mPlayerPos));
        if (mPlayerSb != null) {
            mPlayerSb.setProgress(mPlayerPos);
        }
    }

    /**
     * 跳转至指定时间点
     *
     * @param beginTime
     */
    private void seekTo(int beginTime) {
        CLog.d(TAG, "seekTo beginTime:" + beginTime);
        // Null-safe wrapper. onSeekComplete only logs, so nothing waits for the seek to finish
        // before playing on.
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(beginTime);
        }
        CLog.d(TAG, "seekTo success");
    }

    @Override
    public void onSeekComplete(MediaPlayer collection) {
        CLog.d(TAG, "onSeekComplete");
    }

    @Override
    public void onCompletion(MediaPlayer collection) {
        CLog.d(TAG, "onCompletion");
    }

    @Override
    public void onBufferingUpdate(MediaPlayer collection, int arg1) {
    }

    @Override
    public void onWordClick() {
        // Pauses the video while the user looks at a tapped word; closing the overlay by a tap or
        // by back resumes it through startPlayer.
        if (mMediaPlayer != null) {
            pausePlayer();
        }
    }

    @Override
    public void onRecordBtnLongClick(int position, Srt srt, DubbingAdapter.ViewHolder holder) {
        ToastUtils.show(this, R.string.toast_dub_warning);
    }


    /**
     * Connects list scrolling to playback. When a scroll settles, the row at pos becomes the
     * current sentence. A touch move cancels any playback or recording, and a touch down hides the
     * word overlay.
     */
    private ReboundListView.onReboundFinishedListener finishedListener = new ReboundListView.onReboundFinishedListener() {
        @Override
        public void onReboundFinish(int pos) {
            CLog.d(TAG, "onReboundFinish pos:" + pos);
            // pos equals the count when the list has settled on the footer holding the combine
            // button.
            if (pos >= mDubbingAdapter.getCount()) {
                isToEnd = true;
            } else {
                isToEnd = false;
                mCurItemId = pos;
                if (initPlayer && mMediaPlayer != null) {
                    Srt srt = (Srt) mDubbingAdapter.getItem(mCurItemId);
                    if (srt != null) {
                        mSrt = srt;
                        // Only an idle player is moved to the new sentence, so a sentence that is
                        // already playing keeps going.
                        if (!mMediaPlayer.isPlaying()) {
                            mPlayerPos = mSrt.getBeginTime();
                            mMediaPlayer.seekTo(mPlayerPos);
                            updataPlayer();
                            startPlayer();
                        }
                    }
                    // The current row is stored so later recording and progress updates go to the
                    // row in view.
                    mViewHolder = mDubbingAdapter.getViewHolder(mCurItemId);
                }
            }
        }

        @Override
        public void onActionMove() {
            CLog.d(TAG, "onActionMove");

            if (initPlayer) {
                stopPlayback();
                // Scrolling ends a recording in progress through stopRecord; otherwise it only
                // pauses the video.
                if (bStartRecord) {
                    stopRecord();
                } else {
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        pausePlayer();
                    }
                }

            }
        }

        @Override
        public void onActionDown() {
            CLog.d(TAG, "onActionDown");
            if (initPlayer) {
                FrameLayout frameLayout = frameLayoutWord;
                // A touch on the list closes an open word overlay.
                if (frameLayout.getVisibility() == View.VISIBLE) {
                    frameLayoutWord.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void onActionUp() {
            CLog.d(TAG, "onActionUp");
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the word overlay open, back closes it and resumes the video instead of opening the
        // exit dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && frameLayoutWord != null && frameLayoutWord.getVisibility() == View.VISIBLE) {
            frameLayoutWord.setVisibility(View.INVISIBLE);
            startPlayer();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 解决播放器播放声时播放按键声
     */
    private int openState;

    private void openAudioEffects() {
        try {
            // Saves the user's touch-sound setting so closeAudioEffects can restore it. If the
            // setting is missing, openState keeps its previous value, 0 on first use, and
            // restoring writes 0.
            openState = Settings.System.getInt(getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // 0关闭 1打开
        Settings.System.putInt(getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 0);
        // After sound effects are disabled in the system setting, the loaded effect sounds are
        // also unloaded for this session.
        AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        mAudioManager.unloadSoundEffects();
    }

    private void closeAudioEffects() {
        Settings.System.putInt(getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, openState);
        AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Matches the restored setting: effect sounds are loaded when it was on (1) and unloaded
        // otherwise.
        if (openState == 1) mAudioManager.loadSoundEffects();
        else mAudioManager.unloadSoundEffects();
    }

    @Override
    public void OnLoadFinished(String taskName, Object result) {
        // Only a non-null result from GetCourseTask continues; a failed load leaves the screen
        // without a course and nothing is downloaded.
        if (taskName != null && result != null) {
            if (taskName.equals("GetCourseTask")) {
                mCourse = (Course) result;
                getData();
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // When the combined work has been uploaded, the draft is deleted and the activity closes
        // through back(), which deletes the draft again before finishing.
        if(ACTION_UPLOAD_ART_SUCCESS.equals(intent.getAction())){
            if (draftBoxCtrl != null) {
                draftBoxCtrl.deleteDraftBoxCourse();
                back();
            }
        }
    }

    /**
     * 配音引导
     */
    private void setDubbingGuideDialog() {
        final int width = 361;
        final int height = 184;

        final int statusHeight = DisplayUtil.getStatusBarHeight(this);
        // Posted to the record button so it runs after layout, when the button's window position
        // and visible size are known.
        mDubbingAdapter.getViewHolder(0).recordSoundBtn.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                int[] location = new int[2];
                mDubbingAdapter.getViewHolder(0).recordSoundBtn.getLocationInWindow(location);
                mDubbingAdapter.getViewHolder(0).recordSoundBtn.getLocalVisibleRect(rect);
                int x = location[0];
                int y = location[1] - statusHeight;
                int w = rect.height(); //暂时不支持makebutton的width属性
                int h = rect.width();
                w = w / 2;
                GuideDialog guideDialog = new GuideDialog(DubbingActivity.this);
                guideDialog.setGuideKey("GUIDE_RECORD_KEY");
                // Half the visible height is used as the radius. If the button is at x=900, y=500
                // with a height of 120, w=60; the circle sits at (960, 560) with radius 58, and
                // the 361x184 image is placed at (605, 316), just above the button with its right
                // edge near the circle centre.
                guideDialog.setCircleLocation(x + w, y + w, w - 2);
                guideDialog.setGuide(x + w - width + 6, y - height, width, height, R.drawable.guide_dub);
                guideDialog.showDialog();
            }
        });
    }

    /**
     * 播放引导
     */
    private void setPlayGuideDialog() {
        final int width = AppUtils.getPx(194);
        final int height = AppUtils.getPx(114);

        final int statusHeight = DisplayUtil.getStatusBarHeight(this);
        // Nothing is shown when no row has been selected for recording.
        if (mViewHolder != null) {
            mViewHolder.playBackBtn.post(new Runnable() {
                @Override
                public void run() {
                    Rect rect = new Rect();
                    int[] location = new int[2];
                    // Checked again inside the runnable because mViewHolder can change or become
                    // null between posting and running.
                    if (mViewHolder != null && mViewHolder.playBackBtn != null) {
                        mViewHolder.playBackBtn.getLocationInWindow(location);
                        mViewHolder.playBackBtn.getLocalVisibleRect(rect);
                        int x = location[0];
                        int y = location[1] - statusHeight;
                        int w = rect.height(); //暂时不支持makebutton的width属性
                        int h = rect.width();
                        w = w / 2;
                        GuideDialog guideDialog = new GuideDialog(DubbingActivity.this);
                        guideDialog.setGuideKey("GUIDE_PLAY_KEY");
                        guideDialog.setCircleLocation(x + w, y + w, w - 2);
                        // Same placement as the dubbing guide, with sizes in px: the image's right
                        // edge sits near the circle centre, 3dp in, and its bottom on the button's
                        // top.
                        guideDialog.setGuide(x + w - width + AppUtils.getPx(3), y - height, width, height, R.drawable.guide_play);
                        guideDialog.showDialog();
                    }
                }
            });
        }
    }

    /**
     * 点词引导
     */
    private void setWordGuideDialog(final DubbingAdapter.ViewHolder holder) {
        final int width = 294;
        final int height = 260;

        final int statusHeight = DisplayUtil.getStatusBarHeight(this);
        holder.srtTv.post(new Runnable() {
            @Override
            public void run() {
                List<String> strings = getWord(holder.srtTv.getText().toString());
                // With no English word in the sentence the word guide is skipped, and so is the
                // dubbing guide that follows it.
                if (strings.size() == 0) {
                    return;
                }
                Rect rect = new Rect();
                int[] location = new int[2];
                holder.srtTv.getLocationInWindow(location);
                holder.srtTv.getLocalVisibleRect(rect);
                int x = location[0];
                int y = location[1] - statusHeight;
                int h = rect.height(); //暂时不支持makebutton的width属性
                int w = rect.width();
                int textHeight = AppUtils.getPx(16);
                // Approximates the width of the first word at two-thirds of the text height per
                // letter; "Hello" at a 48px text height gives 5 * 48 * 2 / 3 = 160.
                int textWidth = strings.get(0).length() * textHeight * 2 / 3;
                if (textWidth == 0) {
                    textWidth = 50;
                }
                GuideDialog guideDialog = new GuideDialog(DubbingActivity.this);
                guideDialog.setGuideKey("GUIDE_WORLD_KEY");
                // Highlights the first word's box from the row's top-left corner and places the
                // guide image below it.
                guideDialog.setRectLocation(x, y, x + textWidth, y + textHeight + 5);
                guideDialog.setGuide(x + textHeight / 2, y + textHeight + 5, width, height, R.drawable.guide_word);
                // Whichever way the word guide is closed, the dubbing guide for the record button
                // is shown next.
                guideDialog.setOptionListener(new GuideDialog.OptionListener() {
                    @Override
                    public void onOption() {
                        setDubbingGuideDialog();
                    }

                    @Override
                    public void onKnown() {
                        setDubbingGuideDialog();
                    }

                    @Override
                    public void onEmpty() {
                        setDubbingGuideDialog();
                    }
                });
                guideDialog.showDialog();
            }
        });


    }

    private List<String> getWord(String str) {
        List<String> strs = new ArrayList<>();
        if (str == null || str.isEmpty()) {
            return strs;
        }
        Pattern p = Pattern.compile("[a-zA-Z]+");
        Matcher m = p.matcher(str);
        while (m.find()) {
            strs.add(m.group());
        }
        return strs;
    }
}
