/*
 * Shows one Chinese-teacher call record passed in through the Intent. The header shows avatar,
 * blurred background, name, date, duration and price, colored by whether the amount was earned or
 * spent. Below it is the chat for that call's room, read from the local message database. When a
 * local recording exists, a player bar can play it. The first tap on the toggle prepares the
 * player and starts a Timer that every 10 ms moves the seek bar and posts message 0 to the
 * handler, which updates the elapsed-time label on the main thread. Later taps switch between play
 * and pause through ifplay. Pause and stop events pause playback, and onDestroy cancels the timer,
 * drops queued messages and releases the player.
 */
package com.prilavex.peiyin.callTeacher.callHistory;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welvonor.publicutils.DateFormatUtil;
import com.welvonor.publicutils.uitls.TimeUtil;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseActivity;
import com.prilavex.peiyin.justalk.chat.database.DataBaseHelperManager;
import com.prilavex.peiyin.me.SpaceActivity;
import com.prilavex.peiyin.util.AppUtils;
import com.prilavex.peiyin.util.OtherUtils;
import com.prilavex.peiyin.util.ShareUtils;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;
import com.prilavex.peiyin.view.ActionBarViewHelper;
import com.prilavex.peiyin.view.CLog;
import com.brivirix.loginshare.entity.ShareEntity;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_call_history_details)
public class CallHistoryDetailsActivity extends BaseActivity implements ActionBarViewHelper.OnActionBarButtonClick,View.OnClickListener{
    private static final String TAG = "CallHistoryDetailsActivity";
    @InjectView(R.id.listview)
    public ListView listView;
    @InjectView(R.id.user_icon)
    public ImageView rivAvatar;
    @InjectView(R.id.user_name)
    public TextView tvName;
    @InjectView(R.id.date)
    public TextView tvDate;
    @InjectView(R.id.time_long)
    public TextView tvTimeLong;
    @InjectView(R.id.money)
    public TextView tvMoney;
    @InjectView(R.id.money_type)
    public TextView tvMoneyType;
    @InjectView(R.id.divider)
    public View vDivider;
    @InjectView(R.id.back_view)
    public ImageView backView;
    private ChineseCallHistory chineseCallHistory;
    @InjectView(R.id.audioplayer_ll)
    public LinearLayout llAudioPlayer;
    @InjectView(R.id.iv_toggle)
    public ImageView ivToggle;
    @InjectView(R.id.sb_audio)
    public SeekBar sbAudio;
    @InjectView(R.id.tv_time_play)
    public TextView tvStart;
    @InjectView(R.id.tv_time_total)
    public TextView tvEnd;

    /**
     * Built by getAudioFilePath; the player bar is shown only when a file exists at this path.
     */
    private String localAudioPath;
    private MediaPlayer mediaPlayer;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * True while the toggle shows the playing state; onClick reads it to decide between play and
     * pause.
     */
    private boolean ifplay = false;
    /**
     * Set to true once the player is prepared and the progress timer has started, so later taps
     * skip both steps.
     */
    private boolean iffirst = false;
    /**
     * True while the user drags the seek bar; the timer task skips its updates meanwhile.
     */
    private boolean isChanging = false;

    /**
     * The extra key must match the one onCreate reads back with getSerializableExtra.
     */
    public static Intent createIntent(Context context, ChineseCallHistory chineseItem){
        Intent intent = new Intent(context,CallHistoryDetailsActivity.class);
        intent.putExtra("ChineseCallHistory",chineseItem);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        chineseCallHistory = (ChineseCallHistory) getIntent().getSerializableExtra("ChineseCallHistory");
        // Every init step below reads fields of the record, so without one the screen closes
        // before any of them runs.
        if (chineseCallHistory == null){
            finish();
        }else {
            initActionBar();
            showHeadUi();
            initMediaPlay();
            initListView();
        }
    }

    private void initMediaPlay() {
        mediaPlayer = new MediaPlayer();
        localAudioPath = getAudioFilePath(chineseCallHistory);//获取本地临时存放路径
        // Hidden for a null path or a path with no file on disk; only an existing file gets a
        // visible player bar.
        if (localAudioPath == null){
            llAudioPlayer.setVisibility(View.GONE);
        }else if (localAudioPath != null){
            File file = new File(localAudioPath);
            if (file.exists()){
                llAudioPlayer.setVisibility(View.VISIBLE);
            }else{
                llAudioPlayer.setVisibility(View.GONE);
            }
        }

        // At the end of playback the toggle goes back to its play icon and ifplay is cleared.
        // Because iffirst stays true, the next tap calls start again without preparing the player
        // again.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                audioPause();
            }
        });
        ivToggle.setOnClickListener(this);
        sbAudio.setOnSeekBarChangeListener(new AudioSeekbarListener());
    }


    private void showHeadUi() {
        vDivider.setVisibility(View.GONE);
        if (chineseCallHistory != null) {
            ImageLoadHelper.getImageLoader().loadCircleImage(this,rivAvatar,chineseCallHistory.avatar);
            ImageLoadHelper.getImageLoader().loadBlurImage(this,backView,chineseCallHistory.avatar,R.color.transparent,R.color.transparent);
            tvName.setText(chineseCallHistory.nickname);
            tvDate.setText(DateFormatUtil.getTime(this,chineseCallHistory.create_time));
            tvTimeLong.setText(getString(R.string.text_call_time) + TimeUtil.secToTime(chineseCallHistory.minutes));
            // fund_type 1 shows the earning label with green money text; any other value shows the
            // expense label in c8.
            if (chineseCallHistory.fund_type == 1){
                tvMoneyType.setText(R.string.text_earning);
                tvMoney.setTextColor(getResources().getColor(R.color.color_green_text));
            }else{
                tvMoneyType.setText(R.string.text_expend);
                tvMoney.setTextColor(getResources().getColor(R.color.c8));
            }
            rivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // fund_type 1 opens the space page for uid and 2 opens it for tch_id; any
                    // other value ignores the tap. Both ids are narrowed from long to int.
                    if (chineseCallHistory.fund_type == 1) {
                        startActivity(SpaceActivity.createIntent(CallHistoryDetailsActivity.this, (int) chineseCallHistory.uid));
                    }else if (chineseCallHistory.fund_type == 2){
                        startActivity(SpaceActivity.createIntent(CallHistoryDetailsActivity.this, (int) chineseCallHistory.tch_id));
                    }
                }
            });
            tvMoney.setText(getString(R.string.text_yuan) + chineseCallHistory.price);

        }
    }

    private void initListView() {
        MessageShowAdapter adapter = new MessageShowAdapter(this);
        listView.setAdapter(adapter);
        // Reads the stored messages for the current user, the record's uid and its room id (turned
        // into a String by concatenation), passing Integer.MAX_VALUE and the current time as the
        // last two arguments.
        adapter.addList(DataBaseHelperManager.getInstance().getUserMsgDbHelper().
                getUserMessageList(IShowDubbingApplication.getInstance().getUid(), (int) chineseCallHistory.getUid(), chineseCallHistory.room_id + "", Integer.MAX_VALUE, System.currentTimeMillis()));
        // With no stored messages the list is removed from the layout, leaving only the header and
        // player.
        if (adapter.getCount() == 0){
            listView.setVisibility(View.GONE);
        }
    }

    private void initActionBar() {
        ActionBarViewHelper actionBarViewHelper;
        // When the signed-in user is this call's teacher the bar has no right button; otherwise it
        // shows a share icon that triggers onRightButtonClick.
        if (chineseCallHistory.tch_id == IShowDubbingApplication.getInstance().getUid()){
            actionBarViewHelper = new ActionBarViewHelper(this,getSupportActionBar(),this,
                    getString(R.string.text_call_detail),R.drawable.ic_back_select,0,null,null);
        }else {
             actionBarViewHelper = new ActionBarViewHelper(this, getSupportActionBar(), this,
                     getString(R.string.text_call_detail), R.drawable.ic_back_select, R.drawable.ic_chat_share, null, null);
        }
        actionBarViewHelper.show();
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRightButtonClick() {
        if (chineseCallHistory != null) {
            // Uses whatever avatar the image loader has drawn so far as the share thumbnail, next
            // to the avatar URL.
            Bitmap head = AppUtils.drawable2Bitmap(rivAvatar.getDrawable());
            ShareEntity shareEntity = new ShareEntity();
            shareEntity.webUrl = chineseCallHistory.share_url;
            shareEntity.text = getString(R.string.text_recommend_call);
            shareEntity.title = getString(R.string.title_love_qupeiyin);
            shareEntity.avatarUrl = chineseCallHistory.avatar;
            shareEntity.avatarBitmap = head;
            new ShareUtils(this, shareEntity).share();
        }
    }

    @Override
    public void onClick(final View view) {
        if (view == ivToggle) {
            // A tap while paused or before the first play starts playback; a tap while playing
            // pauses it.
            if (mediaPlayer != null && !ifplay) {
                if (!iffirst) {
                    // The first play prepares the player. If preparing failed, iffirst is still
                    // false, so the method returns without starting the timer and the next tap
                    // tries again.
                    resetMediaPlayer();
                    if (!iffirst) {
                        return;
                    }
                    mTimer = new Timer();
                    // Runs on the Timer's thread, so the label text goes through the handler,
                    // while the seek bar gets the position in milliseconds.
                    mTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            if(isChanging==true) {
                                return;
                            }
                            handler.sendEmptyMessage(0);
                            sbAudio.setProgress(mediaPlayer.getCurrentPosition());
                        }
                    };
                    // No initial delay and a 10 ms period, so the seek bar tracks playback closely
                    // from the first tick.
                    mTimer.schedule(mTimerTask, 0, 10);
                    iffirst = true;
                }
                audioPlay();
            } else if (ifplay) {
                audioPause();
            }
        }
    }

    /**
     * Exceptions are printed and leave iffirst false, so the seek bar and labels are not set up
     * and the next tap tries again.
     */
    private void resetMediaPlayer() {
        // reset returns the player to its idle state, so setDataSource works even after an earlier
        // attempt failed part way.
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(this, Uri.parse(localAudioPath));
            mediaPlayer.prepare();
            iffirst = true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // The seek bar maximum is the duration in milliseconds, the same unit as
        // getCurrentPosition and seekTo.
        sbAudio.setMax(mediaPlayer.getDuration());
        tvStart.setText(TimeUtil.secToTime(0));
        // Whole seconds plus one: a duration of 59500 ms gives 59 + 1 = 60 seconds. The elapsed
        // label uses the same +1, so both round up in the same way.
        tvEnd.setText(TimeUtil.secToTime(mediaPlayer.getDuration()/1000+1));
    }


    /**
     * Created with the activity on the main thread, so it runs the timer's label updates there.
     * Message 0 is its only case.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    //点击播放的时候更新时间文本
                    tvStart.setText(TimeUtil.secToTime((mediaPlayer.getCurrentPosition() / 1000) + 1));
            }
            super.handleMessage(msg);
        }
    };


    /**
     * The cast succeeds only for a BitmapDrawable; any other drawable type throws
     * ClassCastException.
     */
    private Bitmap drawableToBitamp(Drawable drawable) {
        BitmapDrawable bd = (BitmapDrawable) drawable;
        Bitmap bm = bd.getBitmap();
        return bm;
    }

    /**
     * A non-empty file_audio is joined to the audio chat folder, so file_audio "x" gives that
     * folder + separator + "x". Otherwise the audio field is returned as is, and a null record
     * gives "".
     */
    public static String getAudioFilePath(ChineseCallHistory audioPath) {
        String filePath;

        if (audioPath == null) {
            CLog.d(TAG, "getAudioFilePath audioPath == null");
            filePath = "";
        } else {
            if (audioPath.file_audio != null && !audioPath.file_audio.isEmpty()) {
                filePath = OtherUtils.getAudioChatDirPath() + File.separator + audioPath.file_audio;
            } else {
                filePath = audioPath.audio;
            }

            CLog.d(TAG, "getAudioFilePath filePath:" + filePath);
        }
        return filePath;
    }

    @Override
    protected void onStop() {
        // onPause has already paused by this point; audioPause checks isPlaying, so a second call
        // only resets the flag and icon again.
        audioPause();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        audioStop();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        audioPause();
    }

    /**
     * The flag and icon are set even when the player was already playing, so the toggle always
     * ends in the playing state.
     */
    public void audioPlay() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
        ifplay = true;
        ivToggle.setImageResource(R.drawable.btn_call_call_history_stop_normal);
    }

    public void audioPause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        ifplay = false;
        ivToggle.setImageResource(R.drawable.btn_call_call_history_play_normal);
    }

    public void audioStop() {
        // The timer is cancelled first and pending time-text updates are then dropped, so none
        // arrives after the player is released.
        ifplay = false;

        // Cancelling the task and the timer stops the 10 ms ticks, so no new handler messages are
        // posted after this point.
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }

        if (mTimer != null) {
            mTimer.purge();
            mTimer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        handler.removeMessages(0);

        // A playing player is paused, then stopped, then released, which frees its native
        // resources when the screen is destroyed.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            mediaPlayer.stop();
            mediaPlayer.release();
        }

        ivToggle.setImageResource(R.drawable.btn_call_call_history_play_normal);
    }

    private class AudioSeekbarListener implements SeekBar.OnSeekBarChangeListener
    {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        {


        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        {
            // Makes the timer task return early, so its progress updates do not fight the user's
            // thumb position.
            isChanging=true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {
            // Progress is in milliseconds because the maximum was set to the duration, so it can
            // go to seekTo directly. The timer resumes once the flag is cleared.
            mediaPlayer.seekTo(sbAudio.getProgress());
            isChanging=false;
        }

    }

}
