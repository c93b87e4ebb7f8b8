/*
 * Plays one course video in a MediaPlayer drawn onto a SurfaceView, with a title bar, play/pause
 * button, seek bar, time label, optional ad banner and a whole-screen toggle. The PlayMediaInfo
 * comes from the fragment arguments or from onActivityDataPrepared. onDataPrepared sets up the
 * views and runs a MediaAsyncTask, whose onSuccess hands a MediaEnity to initPlayer; initPlayer
 * prepares the player on a one-thread executor. onPrepared sizes the surface, starts a 500 ms
 * Timer and may start playback. Each timer tick records the position, posts it to a main-thread
 * Handler and counts down the auto-hide of the controls. The flags destoryed, isInitPlayering and
 * initPlayerSuccess are shared between the UI thread and the worker, and onDestroy sets destoryed
 * before it releases the player and the executor.
 */
package com.prilavex.peiyin.Room.Course;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welvonor.publicutils.CacheUtils;
import com.welvonor.publicutils.TaskUtils;
import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseFragment;
import com.prilavex.peiyin.dubHome.MainActivity;
import com.prilavex.peiyin.util.AppUtils;
import com.prilavex.peiyin.util.loadImageView.IImageLoader;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;
import com.prilavex.peiyin.view.CLog;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import roboguice.inject.InjectView;

/**
 * The fragment registers itself as every player listener in initPlayer and as the surface callback
 * in initSurfaceView, so those registrations depend on each of these interfaces.
 */
public class PlayerFragment extends BaseFragment implements MediaPlayer.OnBufferingUpdateListener, MediaAsyncTask.ITaskResult, View.OnClickListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, SurfaceHolder.Callback,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {
    private static final String TAG = "PlayerFragment";
    /**
     * Argument key read in getBundleData. When true, setSurfaceayout makes the parent container
     * MATCH_PARENT in both directions instead of the 464:260 box.
     */
    public static final String KEY_IS_FULL = "is_full";
    private SurfaceView mSurfaceView;
    @InjectView(R.id.back_ryt)
    private RelativeLayout rytBack;
    @InjectView(R.id.to_home)
    private TextView tvToHome;
    @InjectView(R.id.title)
    private TextView tvTitle;
    @InjectView(R.id.back)
    private ImageView ivBack;
    @InjectView(R.id.error_colloection)
    private ImageView ivErrorCollection;
    @InjectView(R.id.time)
    private TextView tvTime;
    @InjectView(R.id.sb_player)
    private SeekBar sbPlayer;
    @InjectView(R.id.btn_stop_play)
    private ImageView ivStopPlay;
    @InjectView(R.id.whole_screen)
    private Button btnWholeScreen;
    @InjectView(R.id.rl_play_control)
    private RelativeLayout rlPlayControl;
    @InjectView(R.id.rl_title)
    private RelativeLayout rlTitle;
    @InjectView(R.id.cover)
    private ImageView ivCover;
    private MediaPlayer mMediaPlayer;
    /**
     * Playback position in milliseconds. Timer ticks update it while playing, the seek bar sets
     * it, and completion and releasePlayer reset it to 0; startPlayer seeks here right after
     * start().
     */
    private int mPlayerPos;
    @InjectView(R.id.progressIv)
    private ImageView mProgressIv;
    /**
     * Handler message code whose arg1 carries the current position for updataPlayer.
     */
    protected final int MSG_UPDATA_PLAYER = 1;
    /**
     * Auto-hide countdown measured in timer ticks: 6 ticks of 500 ms hide the controls about three
     * seconds after the last reset.
     */
    protected final int DISMISS_TIME = 6;

    /**
     * Codes the worker posts when prepare fails; the handler turns each one into a toast.
     */
    protected final int VIDEO_ARG_ERROR = 7;
    protected final int VIDEO_IO_ERROR = 8;
    protected final int VIDEO_OTHER_ERROR = 9;
    protected final int VIDEO_STATE_ERROR = 10;

    private String title = "";
    /**
     * A new task is created only when TaskUtils.checkIfFinished reports the previous one done, so
     * at most one load runs at a time from here.
     */
    private AsyncTask<?, ?, ?> prepareMediaPlayerTask;
    private boolean isShowWholeScreen = true;
    /**
     * screenWidth always holds the shorter display side and screenHeight the longer one, whatever
     * the current orientation.
     */
    private int screenWidth = 0, screenHeight = 0;
    /**
     * True from initPlayer until onPrepared or a failure. Together with initPlayerSuccess it stops
     * onSuccess from starting a second prepare.
     */
    private boolean isInitPlayering = false;
    /**
     * Set only in onPrepared; startPlayer and pausePlayer do nothing on the player until it is
     * true.
     */
    private boolean initPlayerSuccess = false;
    // onPause 后置为 true,准备完成时据此决定是否自动播放
    private boolean isPause = false;
    private MediaEnity mMediaEnity;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Formatted total duration, set in onPrepared and appended after the current time by
     * updataPlayer.
     */
    private String endTime;
    private boolean isToShowErrrorCorrection;
    private android.view.View.OnClickListener onErrorCorrectionBtnClick;
    private boolean hasViewBeenCreated;
    private boolean toshowhome;
    /**
     * Ticks left before the controls hide. Taps reset it to DISMISS_TIME. It keeps falling below
     * zero, and the hide fires only on the tick where it reaches exactly 0.
     */
    private int showTime = DISMISS_TIME;
    /**
     * A single worker thread, so initPlayer jobs run one after another. releaseThread shuts it
     * down and sets it to null.
     */
    private ExecutorService cachedThreadPool = Executors.newFixedThreadPool(1);
    private boolean isFull;
    /**
     * Surface sizes for the embedded box (port) and for whole screen (Vert). Both start 0x0 and
     * centered, and setSurfaceayout fills them in once the video size is known.
     */
    private RelativeLayout.LayoutParams surfaceLayoutParamsport, surfaceLayoutParamsVert;
    private OnScreenSizeChangeListener changeListener;
    /**
     * Whole-screen state. It becomes true only in the whole_screen click branch, which requires a
     * non-null changeListener, so the unchecked changeListener calls guarded by isWhole have a
     * listener.
     */
    private boolean isWhole;
    private ViewGroup.LayoutParams vRootParentLayoutParamsport;
    private ViewGroup vRoot;
    private ViewGroup vRootParent;
    private boolean isDownloadFull;
    @InjectView(R.id.ad_image)
    private ImageView mivAd;
    @InjectView(R.id.cancel)
    private ImageView mivCancel;
    private String mAdWebUrl;
    @InjectView(R.id.rl_ad)
    private RelativeLayout mrlAd;
    private String mAdImageUrl;
    /**
     * True while any show or hide animation runs. Surface taps and the timer countdown are ignored
     * meanwhile, so two animations never overlap.
     */
    private boolean isInAnimation;
    /**
     * Set first in onDestroy. onSuccess and the worker check it so a late result cannot build a
     * player after release.
     */
    private boolean destoryed;

    /**
     * Keeps the bars visible while they slide out, then makes them INVISIBLE. The visibility
     * checks in onClick and the timer rely on that INVISIBLE state.
     */
    private Animation.AnimationListener dismissListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
            isInAnimation = true;
            rlPlayControl.setVisibility(View.VISIBLE);
            rlTitle.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            isInAnimation = false;
            rlPlayControl.setVisibility(View.INVISIBLE);
            rlTitle.setVisibility(View.INVISIBLE);
        }
    };
    /**
     * Makes the bars visible as they slide in and leaves them visible at the end.
     */
    private Animation.AnimationListener showListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
            isInAnimation = true;
            rlPlayControl.setVisibility(View.VISIBLE);
            rlTitle.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            isInAnimation = false;
        }
    };
    private Animation infromdownAnimation;
    private Animation infromupAnimation;
    private Animation outtodownAnimation;
    private Animation outtoupAnimation;
    private IImageLoader imageLoader;
    private PlayMediaInfo info;

    /**
     * Animations and screen sizes are set up before the arguments are read. All three steps need
     * getActivity() to be non-null at this point.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = ImageLoadHelper.getImageLoader();
        initAnimation();
        initWholeScreenParams();
        getBundleData();
    }

    /**
     * Orders the display sides by length. For example, a landscape 1920x1080 metric gives
     * screenWidth 1080 and screenHeight 1920.
     */
    private void initWholeScreenParams() {
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        if (metric.widthPixels > metric.heightPixels) {
            screenWidth = metric.heightPixels;
            screenHeight = metric.widthPixels;
        } else {
            screenWidth = metric.widthPixels;
            screenHeight = metric.heightPixels;
        }
        surfaceLayoutParamsport = new RelativeLayout.LayoutParams(0, 0);
        surfaceLayoutParamsVert = new RelativeLayout.LayoutParams(0, 0);
        surfaceLayoutParamsport.addRule(RelativeLayout.CENTER_IN_PARENT);
        surfaceLayoutParamsVert.addRule(RelativeLayout.CENTER_IN_PARENT);
    }

    private void getBundleData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            info = (PlayMediaInfo) bundle.getSerializable("play_media_info");
            isFull = bundle.getBoolean(KEY_IS_FULL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_player, container, false);
        mSurfaceView = (SurfaceView) rootView.findViewById(R.id.surfaceView);
        return rootView;
    }

    /**
     * Captures the root and its current parent, which the whole-screen toggle hands to the
     * listener. If the arguments already carried info, setup starts now; otherwise it waits for
     * onActivityDataPrepared.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hasViewBeenCreated = true;
        vRoot = (ViewGroup) view;
        vRootParent = (ViewGroup) vRoot.getParent();
        if (info != null) {
            onDataPrepared();
        }
    }

    /**
     * Proceeds only once the view exists. If data arrives earlier, info is kept and onViewCreated
     * starts setup instead.
     */
    @Override
    public void onActivityDataPrepared(Bundle bundle) {
        if (bundle != null) {
            info = (PlayMediaInfo) bundle.getSerializable("play_media_info");
            if (info != null && hasViewBeenCreated) {
                onDataPrepared();
            }
        }
    }

    /**
     * Can run from both onViewCreated and onActivityDataPrepared, so the views may be set up
     * twice. The task is started again only if the previous one has finished.
     */
    private void onDataPrepared() {
        setupView();
        if (TaskUtils.checkIfFinished(prepareMediaPlayerTask)) {
            prepareMediaPlayerTask = new MediaAsyncTask(getActivity(), this, info, false).execute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isPause = false;
    }

    /**
     * Leaves whole screen and restores the embedded layout before pausing. isPause then keeps
     * onPrepared from auto-starting while the fragment is in the background.
     */
    @Override
    public void onPause() {
        if (isWhole) {
            isWhole = false;
            btnWholeScreen.setBackgroundResource(R.drawable.btn_wholescreen);
            changeListener.onCancelWholeScreen(vRootParent);
            mSurfaceView.setLayoutParams(surfaceLayoutParamsport);
        }
        if (mMediaPlayer != null) {
            pausePlayer();
        }
        isPause = true;
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void setupView() {
        setViewDisplay();
        initSurfaceView();
        initPlayControl();
    }

    /**
     * Reads info.cover, so it relies on info being non-null; onDataPrepared is reached only in
     * that case.
     */
    private void setViewDisplay() {
        setAdView();

        tvTitle.setText(title);
        if (isToShowErrrorCorrection) {
            ivErrorCollection.setVisibility(View.VISIBLE);
            ivErrorCollection.setOnClickListener(onErrorCorrectionBtnClick);
        }
        if (toshowhome) {
            tvToHome.setVisibility(View.VISIBLE);
        }
        if (isShowWholeScreen) {
            btnWholeScreen.setOnClickListener(this);
        } else {
            btnWholeScreen.setVisibility(View.GONE);
        }
        if (info.cover == null) {
            ivCover.setVisibility(View.GONE);
        } else {
            imageLoader.loadImage(this, ivCover, info.cover);
        }
    }

    /**
     * Can be called from setAd before the views are injected, in which case mrlAd is null and
     * nothing happens. setViewDisplay calls it again once the views exist.
     */
    private void setAdView() {
        if (mrlAd != null && !TextUtils.isEmpty(mAdImageUrl) && !TextUtils.isEmpty(mAdWebUrl)) {
            imageLoader.loadImage(this, mivAd, mAdImageUrl);
            mrlAd.setVisibility(View.VISIBLE);
            mivAd.setOnClickListener(this);
            mivCancel.setOnClickListener(this);
        }
    }

    private void initPlayControl() {
        rlPlayControl.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        rytBack.setOnClickListener(this);
        tvToHome.setOnClickListener(this);
        ivStopPlay.setOnClickListener(this);
        sbPlayer.setOnClickListener(this);
        // The seek bar's max is the duration, so its progress is a position in milliseconds.
        sbPlayer.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mMediaPlayer != null) {
                    try {
                        showTime = DISMISS_TIME;
                        // When paused, the target is stored and startPlayer seeks to it after
                        // start(); while playing, the player seeks directly.
                        if (!mMediaPlayer.isPlaying()) {
                            mPlayerPos = seekBar.getProgress();
                            startPlayer();
                        } else {
                            mMediaPlayer.seekTo(seekBar.getProgress());
                        }
                    } catch (IllegalStateException ex) {
                        // seeking before the player is ready: just log it
                        CLog.d(TAG, "seekTo IllegalStateException");
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
    }

    private void initSurfaceView() {
        mSurfaceView.setOnClickListener(this);
        mSurfaceView.getHolder().addCallback(this);
    }

    /**
     * Back, ad-close and ad-click are handled before the null-player return, so they work before
     * playback is ready. Every other control needs a player.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back || v.getId() == R.id.back_ryt) {
            if (isWhole) {
                cancelWholeScreen();
            } else {
                getActivity().finish();
            }
        } else if (v.getId() == R.id.cancel) {
            mrlAd.setVisibility(View.GONE);
        } else if (v.getId() == R.id.ad_image) {
            mrlAd.setVisibility(View.GONE);
            IShowDubbingApplication.getInstance().youmengEvent("course_player_ad_click");
            // Any failure to parse the URL or to start the view intent is swallowed, so a bad ad
            // link only closes the banner.
            try {
                Uri uri = Uri.parse(mAdWebUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {
            }
        } else {
            if (mMediaPlayer == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.surfaceView:
                    // Toggles the bars based on their settled visibility; showing them also
                    // restarts the auto-hide countdown.
                    if (!isInAnimation) {
                        if (rlPlayControl.getVisibility() == View.VISIBLE) {
                            rlPlayControl.startAnimation(outtodownAnimation);
                            rlTitle.startAnimation(outtoupAnimation);
                        } else {
                            showTime = DISMISS_TIME;
                            rlPlayControl.startAnimation(infromdownAnimation);
                            rlTitle.startAnimation(infromupAnimation);
                        }
                    }
                    break;
                case R.id.btn_stop_play:
                    showTime = DISMISS_TIME;
                    handlePlayStopClickEvent();
                    break;
                case R.id.sb_player:
                case R.id.rl_play_control:
                    showTime = DISMISS_TIME;
                    break;
                case R.id.whole_screen:
                    // Works only after prepare, when setSurfaceayout has given both layout params
                    // real sizes. The surface size is set before the listener moves the root.
                    if (changeListener != null && initPlayerSuccess) {
                        if (!isWhole) {
                            btnWholeScreen.setBackgroundResource(R.drawable.btn_zoom_in);
                            mSurfaceView.setLayoutParams(surfaceLayoutParamsVert);
                            changeListener.onWholeScreen(vRoot);
                            CLog.d(TAG, "LayoutParamsVert " + surfaceLayoutParamsVert.width + " "
                                    + surfaceLayoutParamsVert.height);
                        } else {
                            btnWholeScreen.setBackgroundResource(R.drawable.btn_wholescreen);
                            changeListener.onCancelWholeScreen(vRootParent);
                            mSurfaceView.setLayoutParams(surfaceLayoutParamsport);
                            CLog.d(TAG, "LayoutParamsPort " + surfaceLayoutParamsport.width + " "
                                    + surfaceLayoutParamsport.height);
                        }
                        isWhole = !isWhole;
                    }
                    break;
                case R.id.back:
                case R.id.back_ryt:
                    if (isWhole) {
                        btnWholeScreen.setBackgroundResource(R.drawable.btn_wholescreen);
                        changeListener.onCancelWholeScreen(vRootParent);
                        mSurfaceView.setLayoutParams(surfaceLayoutParamsport);
                        isWhole = false;
                    } else {
                        getActivity().finish();
                    }
                    break;
                case R.id.to_home:
                    getActivity().startActivity(
                            new Intent(getActivity(), MainActivity.class)
                                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    getActivity().finish();
                    break;
            }
        }
    }

    /**
     * Same restore as in onPause and the back handler: button image, listener callback with the
     * original parent, then the embedded surface size.
     */
    public void cancelWholeScreen() {
        btnWholeScreen.setBackgroundResource(R.drawable.btn_wholescreen);
        changeListener.onCancelWholeScreen(vRootParent);
        mSurfaceView.setLayoutParams(surfaceLayoutParamsport);
        isWhole = false;
    }

    /**
     * Assumes mMediaPlayer is non-null; onClick returns early when it is null.
     */
    public void handlePlayStopClickEvent() {
        if (mMediaPlayer.isPlaying()) {
            pausePlayer();
        } else {
            startPlayer();
        }
    }

    public void pausePlayer() {
        if (mMediaPlayer == null) {
            CLog.d(TAG, "pausePlayer mMediaPlayer == null");
        } else if (!initPlayerSuccess) {
            CLog.d(TAG, "pausePlayer not init success");
        } else {
            mMediaPlayer.pause();
            ivStopPlay.setImageResource(R.drawable.btn_seek_pause_normal);
        }
    }

    /**
     * Restarts the timer if onCompletion or onError stopped it. It binds the current surface
     * holder, then starts and seeks to mPlayerPos, so playback resumes at the stored spot or at 0
     * after completion.
     */
    public void startPlayer() {
        if (mMediaPlayer == null) {
            CLog.d(TAG, "startPlayer mMediaPlayer == null");
        } else if (!initPlayerSuccess) {
            CLog.d(TAG, "startPlayer not init success");
        } else {
            if (mTimer == null) {
                startTimer();
            }

            if (ivCover != null) {
                ivCover.setVisibility(View.GONE);
            }
            try {
                mMediaPlayer.setDisplay(mSurfaceView.getHolder());
                mMediaPlayer.start();
                mMediaPlayer.seekTo(mPlayerPos);
                CLog.d(TAG, "mediaPlayer start");
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            ivStopPlay.setImageResource(R.drawable.btn_seek_play_normal);
        }
    }

    /**
     * Ignores results that arrive after destruction, null results, and results that come while a
     * player is already prepared or preparing.
     */
    @Override
    public void onSuccess(MediaEnity result) {
        if (destoryed) {
            CLog.d(TAG, "onSuccess destoryed:" + destoryed);
        } else if (result == null) {
            CLog.d(TAG, "onSuccess mediaEnity == null");
        } else {
            mMediaEnity = result;
            if (!initPlayerSuccess && !isInitPlayering) {
                initPlayer(mMediaEnity);
            }
        }
    }

    @Override
    public void onException(Exception ex) {
    }

    /**
     * shutdownNow interrupts a prepare still running on the worker, and cancel(true) may interrupt
     * the loading task.
     */
    private void releaseThread() {
        if (!cachedThreadPool.isShutdown()) {
            cachedThreadPool.shutdownNow();
            cachedThreadPool = null;
        }
        if (prepareMediaPlayerTask != null) {
            try {
                prepareMediaPlayerTask.cancel(true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The cover and spinner are shown on the calling thread. The blocking reset, setDataSource and
     * prepare run on the worker, and failures clear both flags and post an error code to the
     * handler for a toast.
     */
    private void initPlayer(final MediaEnity mediaEnity) {
        if (mediaEnity == null) {
            CLog.d(TAG, "initPlayer mediaEnity == null");
        } else {
            final String videoPath = mediaEnity.getVideoPath();
            isInitPlayering = true;
            initPlayerSuccess = false;
            ivCover.setVisibility(View.VISIBLE);
            mProgressIv.setVisibility(View.VISIBLE);
            cachedThreadPool.submit(new Runnable() {
                @Override
                public void run() {
                    // Shares the fragment lock with releasePlayer. Because onDestroy sets
                    // destoryed before releasing, a player cannot be created after the release has
                    // run.
                    synchronized (PlayerFragment.this) {
                    if (destoryed) {
                        return;
                    }
                    if (mMediaPlayer == null) {
                        CLog.d(TAG, "initPlayer mMediaPlayer == null");
                        mMediaPlayer = new MediaPlayer();
                        if (mMediaPlayer == null) {
                            initPlayerSuccess = false;
                            isInitPlayering = false;
                            return;
                        }
                    }
                    }
                    // A null path clears the flags without posting a message, so the user sees no
                    // toast, only the spinner.
                    if (videoPath == null) {
                        CLog.d(TAG, "initPlayer videoPath == null");
                        initPlayerSuccess = false;
                        isInitPlayering = false;
                    } else {
                        try {
                            // reset returns a reused player to the idle state, so setDataSource is
                            // valid even after an earlier load.
                            mMediaPlayer.reset();
                            mMediaPlayer
                                    .setOnCompletionListener(PlayerFragment.this);
                            mMediaPlayer
                                    .setOnPreparedListener(PlayerFragment.this);
                            mMediaPlayer
                                    .setOnErrorListener(PlayerFragment.this);
                            mMediaPlayer
                                    .setOnInfoListener(PlayerFragment.this);
                            mMediaPlayer
                                    .setOnBufferingUpdateListener(PlayerFragment.this);
                            mMediaPlayer.setDataSource(videoPath);
                            CLog.d(TAG, "initPlayer videoPath:" + videoPath);
                            mMediaPlayer.prepare();
                        } catch (IllegalArgumentException ex) {
                            ex.printStackTrace();
                            CLog.d(TAG, "initPlayer IllegalArgumentException");
                            initPlayerSuccess = false;
                            isInitPlayering = false;
                            sendMessage(VIDEO_ARG_ERROR, 0);
                        } catch (IllegalStateException ex) {
                            ex.printStackTrace();
                            CLog.d(TAG, "initPlayer IllegalStateException");
                            initPlayerSuccess = false;
                            isInitPlayering = false;
                            sendMessage(VIDEO_STATE_ERROR, 0);
                        } catch (IOException ex) {
                            ex.printStackTrace();
                            CLog.d(TAG, "initPlayer IOException");
                            initPlayerSuccess = false;
                            isInitPlayering = false;
                            sendMessage(VIDEO_IO_ERROR, 0);
                        } catch (Exception ex) {
                            initPlayerSuccess = false;
                            isInitPlayering = false;
                            CLog.d(TAG, "initPlayer Exception");
                            sendMessage(VIDEO_OTHER_ERROR, 0);
                        }
                    }
                }
            });
        }
    }

    /**
     * Listeners are cleared before stop and release so no callback runs against a player being
     * torn down. Exceptions are swallowed so the nulling and flag reset that follow always happen.
     */
    private void releasePlayer() {
        synchronized (this) {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.setOnBufferingUpdateListener(null);
                mMediaPlayer.setOnCompletionListener(null);
                mMediaPlayer.setOnPreparedListener(null);
                mMediaPlayer.setOnErrorListener(null);
                mMediaPlayer.setOnInfoListener(null);
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mSurfaceView.getHolder().removeCallback(this);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            mMediaPlayer = null;
        }
        mPlayerPos = 0;
        initPlayerSuccess = false;
        isInitPlayering = false;
        }
        if (mProgressIv != null) {
            mProgressIv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fits the video into a 464:260 embedded box and into the landscape screen, keeping its aspect
     * ratio. A 0x0 video size leaves every layout untouched.
     */
    private void setSurfaceayout() {
        int vWidth = mMediaPlayer.getVideoWidth();
        int vHeight = mMediaPlayer.getVideoHeight();
        if (vWidth != 0 && vHeight != 0) {
            // Example with screenWidth 1080 and a 1280x720 video: 720*464/260 is about 1284.9, so
            // the else branch gives height 1080*260/464 = 605 and width 605*1280/720 = 1075.
            if (vWidth > (vHeight * 1.0 * 464) / 260) {
                surfaceLayoutParamsport.width = screenWidth;
                surfaceLayoutParamsport.height = (screenWidth * vHeight) / vWidth;
            } else {
                surfaceLayoutParamsport.height = (screenWidth * 260) / 464;
                surfaceLayoutParamsport.width = (surfaceLayoutParamsport.height * vWidth)
                        / vHeight;
            }

            // Whole-screen fit, with screenHeight as width and screenWidth as height. For the same
            // video, 720*1920/1080 = 1280 is not exceeded, so height becomes 1080 and width
            // 1080*1280/720 = 1920.
            if (vWidth > (vHeight * 1.0 * screenHeight) / screenWidth) {
                surfaceLayoutParamsVert.width = screenHeight;
                surfaceLayoutParamsVert.height = (surfaceLayoutParamsVert.width * vHeight)
                        / vWidth;
            } else {
                surfaceLayoutParamsVert.height = screenWidth;
                surfaceLayoutParamsVert.width = (surfaceLayoutParamsVert.height * vWidth)
                        / vHeight;
            }

            // The parent always gets the 464:260 box first; isFull then overrides it when not in
            // whole screen.
            vRootParentLayoutParamsport = vRootParent.getLayoutParams();
            vRootParentLayoutParamsport.width = screenWidth;
            vRootParentLayoutParamsport.height = (screenWidth * 260) / 464;

            if (isWhole) {
                mSurfaceView.setLayoutParams(surfaceLayoutParamsVert);
            } else {
                if (isFull) {
                    vRootParentLayoutParamsport.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    vRootParentLayoutParamsport.width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                vRootParent.setLayoutParams(vRootParentLayoutParamsport);
                mSurfaceView.setLayoutParams(surfaceLayoutParamsport);
            }
        }
    }

    /**
     * The timer is stopped here and recreated by startPlayer. The position and seek bar return to
     * 0 so the next start begins from the top.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        CLog.d(TAG, "onCompletion");
        stopTimer();
        mPlayerPos = 0;
        if (ivStopPlay != null) {
            ivStopPlay.setImageResource(R.drawable.btn_seek_pause_normal);
        }
        if (sbPlayer != null) {
            sbPlayer.setProgress(0);
        }
    }

    /**
     * The flags are updated before anything else so the startPlayer guard passes.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        CLog.d(TAG, "onPrepared");
        initPlayerSuccess = true;
        isInitPlayering = false;
        if (mMediaPlayer == null) {
            CLog.d(TAG, "onPrepared mMediaPlayer == null");
        } else {
            setSurfaceayout();
            mProgressIv.setVisibility(View.GONE);
            mMediaPlayer.setLooping(true);
            int duration = mMediaPlayer.getDuration();
            sbPlayer.setMax(duration);
            endTime = getHHMMSS(duration);
            ivCover.setVisibility(View.GONE);
            startTimer();
            // Playback and ad hiding happen unless info.video is set, the device is off wifi, and
            // the auto-play-in-wifi preference equals 1; in that one case the video stays prepared
            // but paused.
            if (info == null || info.video == null || AppUtils.checkIfInWifi(getActivity()) || CacheUtils.getIntFromSharePrefs(getActivity(), "file_setting", "key_auto_play_in_wifi", 0) != 1) {
                mrlAd.setVisibility(View.GONE);
                if (!isPause)
                    startPlayer();
            }
        }
    }

    /**
     * Reuses an existing Timer but always schedules a new task. The task runs on the timer thread,
     * so the hide animation is posted to the view and the position goes through the handler.
     */
    private void startTimer() {
        if (mTimer == null) {
            mTimer = new Timer();
        }
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                CLog.d(TAG, "startTimer run");
                if (mMediaPlayer == null) {
                    CLog.d(TAG, "startTimer mMediaPlayer == null");
                } else {
                    if (!isInAnimation) {
                        showTime--;
                    }
                    // Fires once, on the tick where showTime reaches exactly 0, and only if the
                    // controls are still visible.
                    if (showTime == 0 && !isInAnimation && rlPlayControl.getVisibility() == View.VISIBLE) {
                        rlPlayControl.post(new Runnable() {

                            @Override
                            public void run() {
                                rlPlayControl.startAnimation(outtodownAnimation);
                                rlTitle.startAnimation(outtoupAnimation);

                            }
                        });
                    }
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        try {
                            mPlayerPos = mMediaPlayer.getCurrentPosition();
                            sendMessage(MSG_UPDATA_PLAYER, mPlayerPos);
                        } catch (IllegalArgumentException e) {
                            CLog.d(TAG, "startTimer IllegalArgumentException:"
                                    + e);
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            CLog.d(TAG,
                                    "startTimer IllegalStateException:" + e);
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        mTimer.schedule(mTimerTask, 0, 500);
    }

    /**
     * A cancelled Timer cannot schedule again, so it is nulled; startPlayer and startTimer then
     * create a fresh one.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Posts to the front of the queue so progress updates and error toasts are handled before
     * messages already waiting.
     */
    private void sendMessage(int msgCode, int param) {
        if (mHandle != null) {
            Message msg = new Message();
            msg.what = msgCode;
            msg.arg1 = param;
            mHandle.sendMessageAtFrontOfQueue(msg);
        }
    }

    /**
     * Handler() binds to the looper of the thread that constructs the fragment. handleMessage
     * shows toasts and updates views, so that must be the main thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATA_PLAYER:
                    updataPlayer(msg.arg1);
                    break;
                case VIDEO_ARG_ERROR:
                    ToastUtils.show(getActivity(), R.string.toast_video_arg_error);
                    break;
                case VIDEO_IO_ERROR:
                    ToastUtils.show(getActivity(), R.string.toast_video_io_error);
                    break;
                case VIDEO_OTHER_ERROR:
                    ToastUtils.show(getActivity(), R.string.toast_video_other_error);
                    break;
                case VIDEO_STATE_ERROR:
                    if (mProgressIv != null) {
                        mProgressIv.setVisibility(View.GONE);
                    }
                    ToastUtils.show(getActivity(), R.string.toast_video_other_error);
                    break;
            }
        }
    };

    /**
     * The argument is a position in milliseconds; it moves the seek bar and shows "current/total".
     */
    private void updataPlayer(int secPos) {
        if (sbPlayer != null) {
            sbPlayer.setProgress(secPos);
            tvTime.setText(getHHMMSS(secPos) + "/" + endTime);
        }
    }

    /**
     * The time is formatted in milliseconds. For example, 3600000 gives "01:00:00", 65000 gives
     * "01:05", and values over 24 hours give "00:00:00".
     */
    private String getHHMMSS(int duration) {
        if (duration > 24 * 60 * 60 * 1000)
            return "00:00:00";
        int hh = duration / (60 * 60 * 1000);
        duration = duration % (60 * 60 * 1000);
        // A zero remainder returns early. For example, 0 gives "00:00" and 120000 gives "02:00",
        // because minutes and seconds are then known to be whole.
        if (duration == 0) {
            return hh == 0 ? "00:00" : formatTime(hh) + ":00:00";
        } else {
            int mm = duration / (60 * 1000);
            duration = duration % (60 * 1000);
            if (duration == 0) {
                return hh == 0 ? formatTime(mm) + ":00" : formatTime(hh) + ":" + formatTime(mm) + ":00";
            } else {
                int ss = duration / 1000;
                if (hh == 0) {
                    return formatTime(mm) + ":" + formatTime(ss);
                } else {
                    return formatTime(hh) + ":" + formatTime(mm) + ":"
                            + formatTime(ss);
                }
            }
        }
    }

    /**
     * Pads one-digit values, so 5 becomes "05" while 10 stays "10".
     */
    private String formatTime(long time) {
        if (time > 9) {
            return time + "";
        } else {
            return "0" + time;
        }
    }

    /**
     * The show and hide animation objects are shared between surface taps and the timer's
     * auto-hide. Their listeners keep isInAnimation and the bar visibility in step.
     */
    private void initAnimation() {
        infromdownAnimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.in_from_down);
        infromupAnimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.in_from_up);
        outtodownAnimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.out_to_down);
        outtoupAnimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.out_to_up);

        infromdownAnimation.setAnimationListener(showListener);
        infromupAnimation.setAnimationListener(showListener);
        outtodownAnimation.setAnimationListener(dismissListener);
        outtoupAnimation.setAnimationListener(dismissListener);
    }

    /**
     * May be called before the views exist. The stored title is applied later in setViewDisplay.
     */
    public void setTitle(String title) {
        this.title = title;
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    public void setChangeListener(OnScreenSizeChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * When the button already exists, it is wired or hidden now; otherwise setViewDisplay applies
     * the stored flag.
     */
    public void setIfShowWhole(boolean flag) {
        this.isShowWholeScreen = flag;
        if (btnWholeScreen != null) {
            if (isShowWholeScreen) {
                btnWholeScreen.setOnClickListener(this);
            } else {
                btnWholeScreen.setVisibility(View.GONE);
            }
        }

    }

    /**
     * The flag is stored for setViewDisplay in case the link is not yet injected.
     */
    public void showToHome() {
        toshowhome = true;
        if (tvToHome != null) {
            tvToHome.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike setViewDisplay, this also hides the button when the flag is false.
     */
    public void setToShowErrrorCorrection(boolean isToShowErrrorCorrection,
                                          View.OnClickListener onErrorCorrectionBtnClick) {
        this.isToShowErrrorCorrection = isToShowErrrorCorrection;
        this.onErrorCorrectionBtnClick = onErrorCorrectionBtnClick;
        if (ivErrorCollection != null) {
            if (isToShowErrrorCorrection) {
                ivErrorCollection.setVisibility(View.VISIBLE);
                ivErrorCollection.setOnClickListener(onErrorCorrectionBtnClick);
            } else {
                ivErrorCollection.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        CLog.d(TAG, "surfaceCreated");
    }

    /**
     * Rebinds the player to the holder whenever the surface changes and is still valid.
     */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width,
                               int height) {
        CLog.d(TAG, "surfaceChanged " + format + " " + width + " " + height);
        if (mMediaPlayer != null) {
            if (surfaceHolder.getSurface().isValid()) {
                mMediaPlayer.setDisplay(surfaceHolder);
            }
        }
    }

    /**
     * Pauses so playback stops with its surface; the timer has already stored the position in
     * mPlayerPos.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        CLog.d(TAG, "surfaceDestroyed");
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            pausePlayer();
        }
    }

    /**
     * destoryed is set first so the worker and onSuccess stop early. The timer is cancelled before
     * the release so no new tick is scheduled against a player being released.
     */
    @Override
    public void onDestroy() {
        destoryed = true;
        stopTimer();
        releasePlayer();
        releaseThread();
        super.onDestroy();
    }

    /**
     * Only what code -38 tears down the player and starts a new load through MediaAsyncTask.
     * Returning false lets MediaPlayer go on to call the completion listener.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        CLog.d(TAG, "onError what:" + what + " extra:" + extra);
        if (what == -38) {
            stopTimer();
            releasePlayer();
            if (TaskUtils.checkIfFinished(prepareMediaPlayerTask)){
                prepareMediaPlayerTask = new MediaAsyncTask(getActivity(), this, info, false).execute();
            }
        }
        return false;
    }

    /**
     * Only logs; returning false marks the info as not handled.
     */
    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        CLog.d(TAG, "onInfo what:" + what + " extra:" + extra);
        return false;
    }

    /**
     * onWholeScreen receives the fragment root; onCancelWholeScreen receives the parent captured
     * in onViewCreated.
     */
    public static interface OnScreenSizeChangeListener {
        void onWholeScreen(View view);
        void onCancelWholeScreen(ViewGroup view);
    }

    /**
     * Stores both URLs and tries to show the banner now; setViewDisplay repeats this once the
     * views exist.
     */
    public void setAd(String ad_image_url, String ad_web_url) {
        mAdImageUrl = ad_image_url;
        mAdWebUrl = ad_web_url;
        setAdView();
    }

    /**
     * Returns null when the cover view is absent; otherwise it converts whatever the cover
     * currently shows.
     */
    public Bitmap getCover() {
        return ivCover != null ? AppUtils.drawable2Bitmap(ivCover.getDrawable()) : null;
    }

    /**
     * Records whether buffering has reached 100 percent.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        CLog.d(TAG, percent + "");
        isDownloadFull = (percent == 100);
    }
}
