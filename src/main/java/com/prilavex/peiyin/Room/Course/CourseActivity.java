/*
 * Shows one course as a player plus introduction, advert, ranking and related-course panels, each
 * a fragment added in a single transaction during onCreate. The course either arrives whole in the
 * intent or is fetched by id with GetCourseTask, which reports back through OnLoadFinished. Both
 * routes end in onDatePrepared, which hands every fragment in the fragments list a bundle holding
 * the course and its play-media info, then configures the player. The player fragment calls
 * onWholeScreen and onCancelWholeScreen to switch between a fixed-height portrait container and
 * full-screen landscape, and the back key undoes full screen first.
 */
package com.prilavex.peiyin.Room.Course;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welvonor.publicutils.BroadCastReceiverUtil;
import com.welvonor.publicutils.FileUtils;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.YouMengEvent;
import com.prilavex.peiyin.baseclass.BaseFragment;
import com.prilavex.peiyin.baseclass.BaseFragmentActivity;
import com.prilavex.peiyin.database.course.Course;
import com.prilavex.peiyin.download.CacheCourseService;
import com.prilavex.peiyin.dubHome.MainActivity;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.space.webview.WebViewActivity;
import com.prilavex.peiyin.task.GetCourseTask;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.thirdparty.UmengPushHelper;

import java.util.ArrayList;
import java.util.List;

public class CourseActivity extends BaseFragmentActivity implements OnLoadFinishListener,
        View.OnClickListener, PlayerFragment.OnScreenSizeChangeListener, BroadCastReceiverUtil.OnReceiveBroadcast {
    private static final String TAG = "CourseActivity";
    private Course mCourse;
    private String groupId;
    private String gotyeGroupId;
    private String taskId;

    /**
     * Launches by course id only; with no "Course" extra the activity loads the course itself
     * through getData.
     */
    public static Intent createIntent(Context context, long course_id) {
        Intent intent = new Intent(context, CourseActivity.class);
        intent.putExtra("course_id", course_id);
        return intent;
    }

    /**
     * Also carries the album id and level, which OnLoadFinished copies onto the fetched course.
     * The intent is built with the context from IShowDubbingApplication.getInstance(), not the
     * context argument.
     */
    public static Intent createIntent(Context context, long course_id, long albumId, int level) {
        Intent intent = new Intent(IShowDubbingApplication.getInstance().getContext(),
                CourseActivity.class);
        intent.putExtra("course_id", course_id);
        intent.putExtra("album_id", albumId);
        intent.putExtra("level", level);
        return intent;
    }

    /**
     * Carries group and task ids; the activity only forwards them to its fragments in the argument
     * bundle, under the same keys.
     */
    public static Intent createIntent(Context context, long course_id, String gid, String gotyeGroupId, String tid) {
        Intent intent = new Intent(context, CourseActivity.class);
        intent.putExtra("course_id", course_id);
        intent.putExtra("group_id", gid);
        intent.putExtra("gyto_group_id", gotyeGroupId);
        intent.putExtra("task_id", tid);
        return intent;
    }

    /**
     * Passes a full Course, so onCreate skips the fetch. It also sets is_local, so
     * prepareCourseData builds media paths with getLocalFilePathFromUrl instead of passing URLs.
     */
    public static Intent createIntentFromLocal(Context context, Course course) {
        Intent intent = new Intent(context, CourseActivity.class);
        intent.putExtra("Course", course)
                .putExtra("is_local", true);
        return intent;
    }

    /**
     * Fragments that receive onActivityDataPrepared, in this order. The list is filled at the end
     * of initView, so onDatePrepared must run after initView or no fragment is notified.
     */
    private List<BaseFragment> fragments = new ArrayList<BaseFragment>();
    private long albumId;
    private int level;
    private UmengPushHelper mUmengPushHelper;
    /**
     * Set once state has been saved; initView then commits with commitAllowingStateLoss, because a
     * plain commit after onSaveInstanceState throws IllegalStateException.
     */
    private boolean isSaveStateed = false;
    private boolean isLocal;
    private RelativeLayout rlplayer;
    private View vRoot;
    private PlayerFragment playerFragment;
    private BroadcastReceiver broadcastReceiver;
    /**
     * The view handed over by onWholeScreen. While it is null, onCancelWholeScreen only resets the
     * container height and leaves orientation and window flags alone.
     */
    private View playView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course);
        // The receiver listens for one action, and onReceive finishes the activity when it
        // arrives; onDestroy unregisters it.
        broadcastReceiver = BroadCastReceiverUtil.registerBroadcastReceiver(this, new String[]{"com.prilavex.moviepeiyin.intent.action.UPLOAD_ART_SUCCESS"}, this);
        IShowDubbingApplication.getInstance().youmengEvent(
                "event_id_source_play");
        // Order matters: initParams fills mCourse and the ids that prepareBundle reads inside
        // initView, and initView fills the fragments list that onDatePrepared walks.
        initParams();
        initView();
        // A course passed in the intent is used at once; otherwise the course id is fetched and
        // onDatePrepared runs later from OnLoadFinished.
        if (mCourse != null) {
            onDatePrepared();
        } else {
            getData();
        }
        getSwipeBackLayout().setEnableGesture(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Keeps the screen on only while the activity is visible; onStop clears the flag.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, pairing the registration in onCreate.
        BroadCastReceiverUtil.unRegisterBroadcastReceiver(this, broadcastReceiver);
        super.onDestroy();
    }

    private void initParams() {
        Intent intent = getIntent();
        // Missing extras fall back to 0 for album id and level, false for is_local, and null for
        // the ids and the course.
        albumId = intent.getLongExtra("album_id", 0);
        level = intent.getIntExtra("level", 0);
        isLocal = getIntent().getBooleanExtra("is_local", false);
        groupId = getIntent().getStringExtra("group_id");
        gotyeGroupId = getIntent().getStringExtra("gyto_group_id");
        taskId = getIntent().getStringExtra("task_id");
        mCourse = (Course) intent.getSerializableExtra("Course");
        mUmengPushHelper = IShowDubbingApplication.getInstance().getUmengPushHelper();

    }

    private void initView() {
        // First child of the content frame, which is the root view inflated from activity_course.
        vRoot = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        // Sized before the fragments are added, so the player starts at its portrait height.
        setPlayerContainerLayout();
        // One bundle is shared as the arguments of all six fragments; it holds the course only
        // when one came in the intent.
        Bundle bundle = prepareBundle();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        playerFragment = new PlayerFragment();
        playerFragment.setArguments(bundle);
        ft.add(R.id.player_ryt, playerFragment, "playerFragment");

        CourseIntroductionFragmentSub courseIntroductionFragmentSub = new CourseIntroductionFragmentSub();
        courseIntroductionFragmentSub.setArguments(bundle);
        ft.add(R.id.introduction_ryt_sub, courseIntroductionFragmentSub,
                "courseIntroductionFragmentSub");

        CourseIntroductionFragment courseIntroductionFragment = new CourseIntroductionFragment();
        courseIntroductionFragment.setArguments(bundle);
        ft.add(R.id.introduction_ryt, courseIntroductionFragment,
                "courseIntroductionFragment");

        CourseAdvertFragment courseAdvertFragment = new CourseAdvertFragment();
        courseAdvertFragment.setArguments(bundle);
        ft.add(R.id.advert_ryt, courseAdvertFragment, "courseAdvertFragment");

        RankingCourseFragment rankingCourseFragment = new RankingCourseFragment();
        rankingCourseFragment.setArguments(bundle);
        ft.add(R.id.ranking_course_rty, rankingCourseFragment,"rankingCourseFragment");

        RelatedCourseFragment relatedCourseFragment = new RelatedCourseFragment();
        relatedCourseFragment.setArguments(bundle);
        ft.add(R.id.related_course_rty, relatedCourseFragment, "relatedCourseFragment");

        if (isSaveStateed) {
            ft.commitAllowingStateLoss();
        } else {
            ft.commit();
        }

        // Added to the list after the commit, in a different order from the transaction. This list
        // order is the order in which onDatePrepared notifies the fragments.
        fragments.add(playerFragment);
        fragments.add(rankingCourseFragment);
        fragments.add(courseIntroductionFragmentSub);
        fragments.add(courseIntroductionFragment);
        fragments.add(courseAdvertFragment);
        fragments.add(relatedCourseFragment);
    }

    private void setAdvertLayout() {
        // With no adverts the advert container keeps whatever visibility the layout gives it.
        if (mCourse == null || mCourse.course_adver == null
                || mCourse.course_adver.size() == 0){
            return;
        }
        View vAdvert = findViewById(R.id.advert_ryt);
        vAdvert.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams paramsAdvert = (LinearLayout.LayoutParams) vAdvert.getLayoutParams();
        // Height is a 171:640 share of screen width with integer division. For example, width 1080
        // gives 1080*171/640 = 288 px.
        paramsAdvert.height = IShowDubbingApplication.getInstance().getScreenWidth()*171/640;
        vAdvert.setLayoutParams(paramsAdvert);
    }

    private void setPlayerContainerLayout() {
        View playercontainer = findViewById(R.id.player_ryt);
        LinearLayout.LayoutParams playercontainerParams = (LinearLayout.LayoutParams)playercontainer.getLayoutParams();
        // The portrait player height keeps a 260:464 ratio to screen width; width 1080 gives
        // 280800/464 = 605 px after integer division. onCancelWholeScreen also calls this to
        // restore the height after full screen.
        playercontainerParams.height = IShowDubbingApplication.getInstance().getScreenWidth()*260/464;
        playercontainer.setLayoutParams(playercontainerParams);
    }

    private Bundle prepareBundle() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_local", isLocal);
        bundle.putString("group_id", groupId);
        bundle.putString("gyto_group_id", gotyeGroupId);
        bundle.putString("task_id", taskId);
        if (mCourse != null) {
            prepareCourseData(bundle);
        }
        return bundle;
    }

    private void prepareCourseData(Bundle bundle) {
        // A non-empty video_srt replaces video on mCourse itself, so the course put in the bundle
        // and any later reader see the replaced URL.
        if(mCourse.video_srt != null && mCourse.video_srt.length() != 0) {
            mCourse.video = mCourse.video_srt;
        }
        bundle.putSerializable("Course", mCourse);
        PlayMediaInfo info;
        // Local courses get file paths for the video and English subtitle, with null URLs. Remote
        // courses get the URLs, null paths, and the video100 and video300 variants.
        if (isLocal) {
            info = new PlayMediaInfo(true, null, getLocalFilePathFromUrl(mCourse.video),
                    null, getLocalFilePathFromUrl(mCourse.subtitle_en), mCourse.pic);
        } else {
            info = new PlayMediaInfo(true, mCourse.video, null, mCourse.subtitle_en, null, mCourse.pic
                    , mCourse.video100, mCourse.video300);
        }
        bundle.putSerializable("play_media_info", info);
    }

    private void onDatePrepared() {
        // A fresh bundle rather than the fragments' arguments: prepareCourseData here always adds
        // the course, which the arguments lack when the course was fetched.
        final Bundle bundle = new Bundle();
        prepareCourseData(bundle);
        for(final BaseFragment fragment : fragments) {
            // Each delivery goes through runOnUiThread. That call runs it at once when already on
            // the UI thread and posts it there from any other thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fragment.onActivityDataPrepared(bundle);
                }
            });
        }
        // Player setup and advert sizing follow the fragment notifications and need mCourse to be
        // non-null.
        setPlayerFragment();
        setAdvertLayout();
    }

    private void setPlayerFragment() {
        // Only the first video advert is shown in the player.
        if(mCourse.video_adver != null && mCourse.video_adver.size() != 0) {
            playerFragment.setAd(mCourse.video_adver.get(0).pic, mCourse.video_adver
                    .get(0).url);
        }
        playerFragment.setTitle(mCourse.title);

        // Built once here, so the click handler opens the URL derived from the course's
        // feedback_url and id as they were at preparation time.
        final String errorCorrectionUrl = NetInterface.getInstance()
                .getErrorCorrectionUrl(mCourse.feedback_url, mCourse.id);
        playerFragment.setToShowErrrorCorrection(true,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        YouMengEvent.youMengEvent("Video_detail", "Tap", "correction");
                        startActivity(WebViewActivity.createIntent(
                                CourseActivity.this, errorCorrectionUrl,
                                getString(R.string.text_course_correction)));

                    }
                });
        // Registers this activity for onWholeScreen and onCancelWholeScreen, so full-screen
        // callbacks start only once course data is prepared.
        playerFragment.setChangeListener(this);
    }

    private void getData() {
        // A missing course_id reads as 0 and is still sent to GetCourseTask; a null result
        // finishes the activity.
        long course_id = getIntent().getLongExtra("course_id", 0);
        GetCourseTask getCourseTask = new GetCourseTask(this, this, course_id);
        getCourseTask.execute();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read only by initView, which runs in onCreate.
        isSaveStateed = true;
    }

    public static String getLocalFilePathFromUrl(String url) {
        // The local path is CacheCourseService.BASE_DIR followed directly by the file name that
        // FileUtils.getFileNameFromUrl takes from the URL.
        return CacheCourseService.BASE_DIR + FileUtils.getFileNameFromUrl(url);
    }

    public Bitmap getCover() {
        return playerFragment.getCover();
    }

    @Override
    public void onClick(View arg0) {
        // When mUmengPushHelper reports the page was opened from its receiver, the home button
        // starts MainActivity first. It then clears the flag so this happens only once.
        if (arg0.getId() == R.id.actionbar_home_btn) {
            if (mUmengPushHelper.isFromReceiver()) {
                startActivity(new Intent(this, MainActivity.class));
                mUmengPushHelper.setFromReceiver(false);
            }
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back in any non-portrait orientation leaves full screen and is consumed. Only in
            // portrait does it close the page, routing through MainActivity when the receiver flag
            // is set.
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                playerFragment.cancelWholeScreen();
                return true;
            } else if (mUmengPushHelper.isFromReceiver()) {
                startActivity(new Intent(this, MainActivity.class));
                mUmengPushHelper.setFromReceiver(false);
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWholeScreen(View view) {

        // Kept so onCancelWholeScreen knows full screen was entered.
        playView = view;

        rlplayer = (RelativeLayout) findViewById(R.id.player_ryt);
        // Replaces the container's params with match-parent in both directions.
        // setPlayerContainerLayout later restores only the height on these params, so the width
        // stays match-parent.
        rlplayer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Orientation and the full-screen flag change only when starting from portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        IShowDubbingApplication.getInstance().youmengEvent("event_id_course_fullscreen");
    }

    @Override
    public void onCancelWholeScreen(ViewGroup playerContainer) {
        // The height is restored before the null check, so it happens on every call.
        setPlayerContainerLayout();

        if (playerContainer == null || playView == null) {
            return;
        }
        // Reverses onWholeScreen by dropping the full-screen flag and returning to portrait. The
        // event is recorded only after the null guard passes.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        IShowDubbingApplication.getInstance().youmengEvent("event_id_course_cancelfullscreen");
    }

    @Override
    public void OnLoadFinished(String taskName, Object result) {
        // A null result means the course could not be loaded, and the page closes.
        if (result != null) {
            mCourse = (Course) result;
            // The fetched course takes the album id and level from the intent and is marked
            // unlocked with is_unlock = 1 before the fragments see it.
            mCourse.album_id = albumId;
            mCourse.level = level;
            mCourse.is_unlock = 1;
            onDatePrepared();
        } else {
            finish();
        }

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Same action string as the registration in onCreate.
        if("com.prilavex.moviepeiyin.intent.action.UPLOAD_ART_SUCCESS".equals(intent.getAction())){
            finish();
        }
    }

}
