/*
 * Plays one dubbing work full-screen in a player fragment. The work comes from the launching
 * intent, either as a serialized DubbingArt or as a numeric dubbing id. With only an id, a
 * GetCourseTask fetches the course and the work is derived from it. initFragment therefore runs
 * only after dubbingArt is set. initFragment passes the work's video, English subtitle and picture
 * to a PlayerFragment and wires its screen-size callbacks to rotate the activity and toggle the
 * full-screen window flag.
 */
package com.prilavex.peiyin.space.dubbingart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.Room.Course.PlayMediaInfo;
import com.prilavex.peiyin.Room.Course.PlayerFragment;
import com.prilavex.peiyin.baseclass.BaseFragmentActivity;
import com.prilavex.peiyin.database.course.Course;
import com.prilavex.peiyin.database.dubbingArt.DubbingArt;
import com.prilavex.peiyin.task.GetCourseTask;
import com.prilavex.peiyin.task.OnLoadFinishListener;

import roboguice.inject.ContentView;

@ContentView(R.layout.activity_show_video)
public class ShowVideoActivity extends BaseFragmentActivity{

    /**
     * Extra keys read back in initParams; each createIntent overload sets exactly one of them.
     */
    public static final String KEY_DUBBING_ART = "dubbing_art";
    public static final String KEY_DUBBING_ID = "dubbing_id";
    private DubbingArt dubbingArt;
    private int dubbingId; //如果传入的是dubbingId，则用网络请求课程详情获取dubbingArt
    private Activity activity;

    /**
     * Carries the whole work as a Serializable extra, so the player is added in onCreate with no
     * network call.
     */
    public static Intent createIntent(Context context, DubbingArt dubbingArt) {
        Intent intent = new Intent(context, ShowVideoActivity.class);
        intent.putExtra(KEY_DUBBING_ART, dubbingArt);
        return intent;
    }

    /**
     * Carries only the id; the id must be above 0, otherwise the screen shows an error toast and
     * no player.
     */
    public static Intent createIntent(Context context, int dubbingId) {
        Intent intent = new Intent(context, ShowVideoActivity.class);
        intent.putExtra(KEY_DUBBING_ID, dubbingId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        initParams();
        this.getSwipeBackLayout().setEnableGesture(false);
    }

    private void initParams() {
        // A serialized work takes priority, and the id is used only when this extra is absent.
        dubbingArt = (DubbingArt) getIntent().getSerializableExtra(KEY_DUBBING_ART);
        // A missing id reads as 0, which fails the positive check below and leads to the error
        // toast.
        dubbingId = getIntent().getIntExtra(KEY_DUBBING_ID, 0);
        if(dubbingArt == null){
            if(dubbingId > 0){
                new GetCourseTask(activity, new OnLoadFinishListener() {
                    @Override
                    public void OnLoadFinished(String taskName, Object result) {
                        // A null result from the course load leaves the screen without a player
                        // and shows no toast.
                        if(result != null){
                            Course course = (Course)result;
                            // The course plus the requested id yield the work that initFragment
                            // reads, so this assignment must come before that call.
                            dubbingArt = DubbingArt.getDubbingArtFromCourse(course, dubbingId);
                            initFragment();
                        }
                    }
                }, dubbingId).execute();
            }else {
                ToastUtils.show(activity, R.string.toast_find_video_error);
            }
        }else{
            initFragment();
        }
    }

    private void initFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Bundle mBundle = new Bundle();
        // Only the work's video, English subtitle and picture are passed; the other PlayMediaInfo
        // fields are false or null.
        mBundle.putSerializable("play_media_info", new PlayMediaInfo(false, null, dubbingArt.video, null, dubbingArt.subtitle_en, dubbingArt.pic));
        mBundle.putBoolean("is_full", true);
        PlayerFragment mPlayerFragment = new PlayerFragment();
        mPlayerFragment.setArguments(mBundle);
        mPlayerFragment.setChangeListener(new PlayerFragment.OnScreenSizeChangeListener() {
            @Override
            public void onWholeScreen(View fragmentRootView) {
                // The fragment's root view is always stretched to fill its parent. Rotation and
                // the full-screen flag apply only from portrait, so a repeat call in landscape
                // only resizes.
                FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                fragmentRootView.setLayoutParams(lp);
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
            @Override
            public void onCancelWholeScreen(ViewGroup playerContainer) {
                // Undoes onWholeScreen only when not in portrait: it clears the full-screen flag,
                // then asks for portrait.
                if (activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });
        mPlayerFragment.setTitle(dubbingArt.course_title);
        // The player goes into the layout_video container of activity_show_video.
        fragmentTransaction.add(R.id.layout_video, mPlayerFragment);
        // The course may arrive after the screen was left or put in the background.
        fragmentTransaction.commitAllowingStateLoss();
    }

}
