/*
 * Shows one course album. It reads the album id from the launching intent and starts two
 * background tasks, one for the album's details and one for its course list. Both results come
 * back through OnLoadFinished, which tells them apart by task name and fills either the header
 * views or the grid adapter. Tapping an unlocked course opens CourseActivity. While the screen is
 * open, an upload-success broadcast for a listed course unlocks every course up to the one after
 * it, through a grid view observer.
 */
package com.prilavex.peiyin.CourseAlbum;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvonor.publicutils.BroadCastReceiverUtil;
import com.welvonor.publicutils.ToastUtils;
import com.welvonor.publicutils.observer.ViewObserver;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.Room.Course.CourseActivity;
import com.prilavex.peiyin.baseclass.BaseActivity2;
import com.prilavex.peiyin.database.course.Course;
import com.prilavex.peiyin.model.CourseAlbum;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.util.AppUtils;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;
import com.prilavex.peiyin.view.ActionBarViewHelper;

import java.util.List;

public class AlbumActivity extends BaseActivity2 implements OnLoadFinishListener,
        AdapterView.OnItemClickListener,
        BroadCastReceiverUtil.OnReceiveBroadcast,
        ViewObserver.UpdateViewCallback, ActionBarViewHelper.OnActionBarButtonClick {

    private ImageView ivPic;
    private TextView tvTitle, tvTitle1, tvDetail;
    private RatingBar rbDiffculty, rbDiffculty1;
    private GridView gvCourses;
    private AlbumCourseAdapter adapter;
    private View detailTop;
    private View detailButtom;
    private View flDetail;
    private BroadcastReceiver broadcastReceiver;
    private ActionBarViewHelper actionBarViewHelper;

    public static final String ALBUM_ID = "album_id";

    /**
     * Set in initParams from the intent. It is passed to both load tasks and stamped onto every
     * loaded course.
     */
    private int albumId;

    /**
     * Builds the intent this screen expects. initParams rejects an intent without this extra.
     */
    public static Intent createIntent(Context context, int albumId) {
        return new Intent(context, AlbumActivity.class).putExtra(ALBUM_ID, albumId);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_album_detail_2);
    }

    @Override
    protected boolean initParams() {
        boolean isParaValid = false;

        // The default of -1 makes a missing extra fail the check below, so any negative id counts
        // as invalid.
        albumId = getIntent().getIntExtra(ALBUM_ID, -1);
        if (albumId < 0) {
            ToastUtils.show(context, getResources().getString(R.string.toast_special_noexist));
        } else {
            isParaValid = true;
            // The receiver is registered only for a valid id. onDestroy unregisters it again.
            broadcastReceiver = BroadCastReceiverUtil.registerBroadcastReceiver(context, new String[]{"com.prilavex.moviepeiyin.intent.action.UPLOAD_ART_SUCCESS"}, this);
        }

        // Returns false after showing the toast when the id is missing or negative.
        return isParaValid;
    }

    @Override
    protected void initView() {
        actionBarViewHelper = new ActionBarViewHelper(context, getSupportActionBar(), this, getString(R.string.text_album), R.drawable.ic_back, 0, null, null);
        actionBarViewHelper.show();

        ivPic = (ImageView) findViewById(R.id.album_cover);

        tvTitle = (TextView) findViewById(R.id.title);
        tvTitle1 = (TextView) findViewById(R.id.title1);

        rbDiffculty = (RatingBar) findViewById(R.id.diffcult_rating);
        rbDiffculty1 = (RatingBar) findViewById(R.id.diffcult_rating1);

        gvCourses = (GridView) findViewById(R.id.gridview);
        tvDetail = (TextView) findViewById(R.id.detail);
        detailTop = findViewById(R.id.rl_detail_title);
        detailButtom = findViewById(R.id.scrollview);
        flDetail = findViewById(R.id.fl_info);
    }

    @Override
    protected void setView() {

        RelativeLayout.LayoutParams paramsDetail = (RelativeLayout.LayoutParams) flDetail.getLayoutParams();
        // The info frame is made half as tall as the screen is wide; for example, a screen 1080 px
        // wide gives a height of 540 px.
        paramsDetail.height = IShowDubbingApplication.getInstance().getScreenWidth() / 2;
        flDetail.setLayoutParams(paramsDetail);

        adapter = new AlbumCourseAdapter(context);
        gvCourses.setAdapter(adapter);
        gvCourses.setOnItemClickListener(this);

        // All four views share the onClick handler below.
        int[] ids = {R.id.iv_detail, R.id.cancel, R.id.course_cache, R.id.album_cover};

        AppUtils.setViewsOnclickListener(ids, context);
    }

    @Override
    protected void getData() {
        // Both tasks report back to OnLoadFinished. The names given here are what that method
        // switches on.
        new GetAlbumDetailTask(context, "getDetail", albumId, this).execute();
        new GetAlbumCourseListTask(context, "getCourseList", albumId, this).execute();
    }

    @Override
    public void OnLoadFinished(String taskName, Object result) {
        // A null result from either task is dropped, so the views keep whatever they already show.
        if (taskName == null || result == null) return;
        // Any task name other than "getDetail" is treated as the course list.
        if (taskName.equals("getDetail")) {
            setAlbumDetail((CourseAlbum) result);
        } else {
            List<Course> temp = (List<Course>) result;
            // Each course gets the album id stamped on it, because onItemClick later passes
            // getAlbum_id() to CourseActivity.
            for (Course course : temp) course.album_id = albumId;
            adapter.addList(temp);
        }
    }

    private void setAlbumDetail(CourseAlbum result) {
        ImageLoadHelper.getImageLoader().loadImage(AlbumActivity.this, ivPic, result.pic);
        tvTitle.setText(result.album_title);
        // tvTitle1 shows the album title after a label prefix, while tvTitle shows the bare title.
        tvTitle1.setText(getResources().getString(R.string.text_special_name) + result.album_title);
        tvDetail.setText(result.description);
        rbDiffculty.setRating(result.dif_level);
        rbDiffculty1.setRating(result.dif_level);
    }

    @Override
    public void onClick(View view) {
        // The cancel button, the cover and the detail icon all toggle the detail title and its
        // scroll view together, so the two panels stay either both shown or both gone.
        switch (view.getId()) {
            case R.id.cancel:
            case R.id.album_cover:
                if (detailTop.getVisibility() != View.VISIBLE) {
                    detailTop.setVisibility(View.VISIBLE);
                    detailButtom.setVisibility(View.VISIBLE);
                } else {
                    detailTop.setVisibility(View.GONE);
                    detailButtom.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_detail:
                if (detailTop.getVisibility() != View.VISIBLE) {
                    detailTop.setVisibility(View.VISIBLE);
                    detailButtom.setVisibility(View.VISIBLE);
                } else {
                    detailTop.setVisibility(View.GONE);
                    detailButtom.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Course course = adapter.getItem(position);
        // Only courses with is_unlock equal to 1 open CourseActivity; a locked or missing item
        // shows a toast instead.
        if (course != null && course.is_unlock == 1) {
            startActivity(CourseActivity.createIntent(context, course.getId(), course.getAlbum_id(), course.getLevel()));
        }
        else {
            ToastUtils.show(context, R.string.toast_learn_before);
        }
    }

    @Override
    protected void onDestroy() {
        BroadCastReceiverUtil.unRegisterBroadcastReceiver(context, broadcastReceiver);
        super.onDestroy();
    }

    /**
     * Grid index up to which courses get unlocked, or -1 when no upload has been received.
     * onReceive sets it and onDataChanged reads it.
     */
    int highestLevel = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() == null) return;
        if (intent.getAction().equals("com.prilavex.moviepeiyin.intent.action.UPLOAD_ART_SUCCESS")) {
            Bundle bundle = intent.getBundleExtra("course");
            long course_id = bundle.getLong("course_id");
            // Searches the loaded courses for the uploaded course's id. The next index becomes
            // highestLevel; for example, a match at index 1 in a list of 5 gives 2.
            if (adapter != null)
                for (int i = 0; i < adapter.getDatas().size(); i++) {
                    Course course = (Course) adapter.getDatas().get(i);
                    if (course.id == course_id) {
                        // If the matched course is the last in the list, nothing is unlocked and
                        // no observer is added.
                        if (i + 1 < adapter.getDatas().size()) {
                            highestLevel = i + 1;
                            // The observer calls back into onDataChanged with the grid view, which
                            // does the actual unlocking.
                            addViewChangedObserver(new ViewObserver(gvCourses, this));
                        }
                        break;
                    }
                }
        }
    }

    @Override
    public void onDataChanged(View v) {
        switch (v.getId()) {
            case R.id.gridview:
                // Marks every course at index 0 through highestLevel as unlocked; with
                // highestLevel 2, items 0, 1 and 2 are unlocked. The grid is then refreshed so the
                // lock overlays update.
                if (highestLevel != -1) {
                    int size = adapter.getDatas().size();
                    for (int i = 0; i < size; i++)
                        if (i <= highestLevel) {
                            Course mC = (Course) adapter.getItem(i);
                            mC.is_unlock = 1;
                        }
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onLeftButtonClick() {
        // The left action-bar button uses the back icon set in initView and closes the screen.
        finish();
    }

    @Override
    public void onRightButtonClick() {

    }
}
