/*
 * Publish screen for a dubbed work: it shows a video player and, when started with a Course, a
 * ShowFragment in a second container. onCreate reads the Course or DubbingArt extra, builds one
 * Bundle with play info and the group and task ids, and gives it to every fragment it adds.
 * onShareClicked, from OnShowFragmentObserver, pauses the player. An upload-success broadcast
 * closes the screen, and the screen stays on until onDestroy clears the flag.
 */
package com.prilavex.peiyin.Room.Share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.welvonor.publicutils.BroadCastReceiverUtil;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.Room.Course.PlayMediaInfo;
import com.prilavex.peiyin.Room.Course.PlayerFragment;
import com.prilavex.peiyin.YouMengEvent;
import com.prilavex.peiyin.baseclass.BaseFragmentActivity;
import com.prilavex.peiyin.database.course.Course;
import com.prilavex.peiyin.database.dubbingArt.DubbingArt;
import com.prilavex.peiyin.dubHome.MainActivity;
import com.prilavex.peiyin.view.CLog;

import roboguice.inject.ContentView;

/**
 * 发表页面
 */
@ContentView(R.layout.activity_video_show)
public class ShowActivity extends BaseFragmentActivity implements View.OnClickListener, OnShowFragmentObserver, BroadCastReceiverUtil.OnReceiveBroadcast {
    /**
     * Extra key for the DubbingArt variant; the Course variant uses the literal key "Course".
     */
    public static final String KEY_DUBBING_ART = "dubbing_art";
    private static final String TAG = "ShowActivity";
    /**
     * Set in onCreate; onShareClicked finds the fragment through its container id rather than this
     * field.
     */
    public PlayerFragment playerFragment;
    /**
     * The group_id, gyto_group_id and task_id extras are only forwarded into the fragment bundle;
     * neither createIntent sets them, so callers add them to the Intent themselves.
     */
    private String groupId;
    private String gytoGroupId;
    private String taskId;
    /**
     * Kept so that onDestroy can unregister the receiver registered in onCreate.
     */
    private BroadcastReceiver broadcastReceiver;

    /**
     * @param context 配音使用创建intent
     * @param course
     * @return
     */
    public static Intent createIntent(Context context, Course course) {
        Intent intent = new Intent(context, ShowActivity.class);
        intent.putExtra("Course", course);
        return intent;
    }

    /**
     * @param context 赞作品中使用创建intent
     * @param dubbingArt
     * @return
     */
    public static Intent createIntent(Context context, DubbingArt dubbingArt) {
        Intent intent = new Intent(context, ShowActivity.class);
        intent.putExtra(KEY_DUBBING_ART, dubbingArt);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered at the start so the upload-success action finishes this screen at any point
        // until onDestroy.
        broadcastReceiver = BroadCastReceiverUtil.registerBroadcastReceiver(this, new String[]{"com.prilavex.moviepeiyin.intent.action.UPLOAD_ART_SUCCESS"}, this);
        CLog.d(TAG, "onCreate");

        Intent intent = getIntent();
        final Course course = (Course) intent.getSerializableExtra("Course");
        DubbingArt dubbingArt = (DubbingArt) intent.getSerializableExtra(KEY_DUBBING_ART);
        groupId = intent.getStringExtra("group_id");
        gytoGroupId = intent.getStringExtra("gyto_group_id");
        taskId = intent.getStringExtra("task_id");
        Bundle bundle = new Bundle();
        bundle.putSerializable("Course", course);
        final PlayMediaInfo playMediaInfo;
        boolean isOnlyPlay = false;
        String title;
        // A DubbingArt extra wins over Course and switches to play-only mode, so no ShowFragment
        // is added; without it, the Course extra has to be present.
        if (dubbingArt != null) {
            title = dubbingArt.course_title;
            playMediaInfo = new PlayMediaInfo(true, null, dubbingArt.video, null, dubbingArt.subtitle_en,dubbingArt.pic);
            isOnlyPlay = true;
        } else {
            playMediaInfo = new PlayMediaInfo(true, null, course.video, null, course.subtitle_en,course.pic);
            title = course.title;
        }
        // Both fragments receive the same Bundle, and it holds the Course entry even when that is
        // null in play-only mode.
        bundle.putSerializable("play_media_info", playMediaInfo);
        bundle.putString("group_id", groupId);
        bundle.putString("gyto_group_id", gytoGroupId);
        bundle.putString("task_id", taskId);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The player container is sized before the fragment is added, so the fragment starts in
        // the final height.
        setPlayerContainerLayout();
        playerFragment = new PlayerFragment();
        playerFragment.setTitle(title);
        playerFragment.showToHome();
        playerFragment.setIfShowWhole(false);
        playerFragment.setArguments(bundle);
        ft.add(R.id.player_ryt, playerFragment, "playerFragment");
        if (!isOnlyPlay) {
            ShowFragment shareFragment = new ShowFragment();
            shareFragment.setArguments(bundle);
            ft.add(R.id.share_ryt, shareFragment, "shareFragment");
        }
        // One commit adds the player and, if present, the ShowFragment together.
        ft.commit();
        getSwipeBackLayout().setEnableGesture(false);
        // Keeps the display on while this screen is open; onDestroy clears the flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void setPlayerContainerLayout() {
        View playerContainer = findViewById(R.id.player_ryt);
        LinearLayout.LayoutParams playercontainerParams = (LinearLayout.LayoutParams) playerContainer.getLayoutParams();
        // Height is width*260/464 in integer math, close to 16:9; for example, a 1080 px width
        // gives 280800/464 = 605 px.
        playercontainerParams.height = IShowDubbingApplication.getInstance().getScreenWidth() * 260 / 464;
        playerContainer.setLayoutParams(playercontainerParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                YouMengEvent.youMengEvent("coursedetail_previewcompose",
                        "P", "Returnandmodify");
                break;
            case R.id.to_home:
                startActivity(new Intent(ShowActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                break;
        }
    }

    @Override
    public void onShareClicked() {
        // Looks up the current player fragment in its container; if none is attached, the share
        // tap changes nothing.
        PlayerFragment playerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.player_ryt);
        if (playerFragment != null) {
            playerFragment.pausePlayer(); //点击分享时暂停视频
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered before super.onDestroy, matching the registration in
        // onCreate.
        BroadCastReceiverUtil.unRegisterBroadcastReceiver(this, broadcastReceiver);
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Only the upload-success action, the one registered in onCreate, closes the screen.
        if ("com.prilavex.moviepeiyin.intent.action.UPLOAD_ART_SUCCESS".equals(action)) {
            finish();
        }
    }
}
