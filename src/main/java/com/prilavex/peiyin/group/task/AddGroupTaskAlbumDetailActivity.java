/*
 * Shows one album's details and its courses in a grid while a group task is being built. Tapping
 * an unlocked course adds it to the shared selection in AddGroupTaskCtrl, and the right action-bar
 * button moves on to the next step. The activity registers as a TaskNumObserver in initView and
 * unregisters in onDestroy. Each count change refreshes the right-hand text and the grid's check
 * icons. Album details and the course list load in two independent tasks, which OnLoadFinished
 * tells apart by name.
 */
package com.prilavex.peiyin.group.task;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.CourseAlbum.GetAlbumCourseListTask;
import com.prilavex.peiyin.CourseAlbum.GetAlbumDetailTask;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseActivity2;
import com.prilavex.peiyin.database.course.Course;
import com.prilavex.peiyin.model.CourseAlbum;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.util.AppUtils;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;
import com.prilavex.peiyin.view.ActionBarViewHelper;

import java.util.List;

public class AddGroupTaskAlbumDetailActivity extends BaseActivity2 implements OnLoadFinishListener, AdapterView.OnItemClickListener, ActionBarViewHelper.OnActionBarButtonClick, AddGroupTaskCtrl.TaskNumObserver {

    /**
     * Intent extra key for the album id, written by createIntent and read in initParams.
     */
    public static final String ALBUM_ID = "album_id";

    private ActionBarViewHelper actionBarViewHelper;
    private TextView tvRight;

    private int albumId;
    private ImageView ivPic;
    private TextView tvTitle;
    private TextView tvTitle1;
    private RatingBar rbDiffculty;
    private RatingBar rbDiffculty1;
    private GridView gvCourses;
    private TextView tvDetail;

    private View detailTop;
    private View detailButtom;

    private View flDetail;

    private AddGroupTaskAlbumCourseAdapter adapter;


    public static Intent createIntent(Context context, int albumId) {
        return new Intent(context, AddGroupTaskAlbumDetailActivity.class)
                .putExtra(ALBUM_ID, albumId);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_album_detail_2);
    }

    @Override
    protected boolean initParams() {
        // -1 is the default when the extra is missing. Any negative id shows a not-found toast and
        // returns false, while zero passes.
        albumId = getIntent().getIntExtra(ALBUM_ID, -1);
        if(albumId < 0){
            ToastUtils.show(context, getResources().getString(R.string.toast_special_noexist));
            return false;
        }
        return true;
    }

    @Override
    protected void initView() {

        // Must be balanced by the removal in onDestroy, which unregisters this same instance.
        AddGroupTaskCtrl.getInstance().addTaskNumChangeInterface(this);

        actionBarViewHelper = new ActionBarViewHelper(this, getSupportActionBar(), this,
                getString(R.string.text_add_task), R.drawable.ic_back, 0, null, "");
        actionBarViewHelper.show();
        tvRight = actionBarViewHelper.getTvRight();
        AddGroupTaskCtrl.getInstance().setRightText(this, tvRight);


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

        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) flDetail.getLayoutParams();
        // The info area is made half as tall as the screen is wide, e.g. 540 px on a 1080 px-wide
        // screen.
        param.height = (IShowDubbingApplication.getInstance().getScreenWidth())/2;
        flDetail.setLayoutParams(param);

        ivPic.setImageResource(R.drawable.img_default_pic);
        adapter = new AddGroupTaskAlbumCourseAdapter(context);
        gvCourses.setAdapter(adapter);
        gvCourses.setOnItemClickListener(this);

        // Of these ids, onClick below handles the detail icon, cancel and the cover, all of which
        // toggle the detail panel.
        int[] ids = new int[]{R.id.iv_detail, R.id.cancel, R.id.course_cache, R.id.album_cover};
        AppUtils.setViewsOnclickListener(ids,context);

    }

    @Override
    protected void getData() {
        // The two loads run independently and may finish in either order; their names are how
        // OnLoadFinished tells the results apart.
        new GetAlbumDetailTask(context, "getDetail", albumId, this).execute();
        new GetAlbumCourseListTask(context, "getCourseList", albumId, this).execute();

    }

    @Override
    public void OnLoadFinished(String taskName, Object result) {
        // A null name or result is ignored, so a failed load leaves the default cover or an empty
        // grid.
        if (taskName != null && result != null) {
            if (taskName.equals("getDetail")) {
                setAlbumDetail((CourseAlbum) result);
            } else {
                List<Course> list = (List<Course>) result;
                for (Course course : list) {
                    // Each course is given this album's id before it reaches the adapter, so code
                    // reading album_id later sees which album it came from.
                    course.album_id = albumId;
                }
                adapter.addList(list);

            }
        }
    }

    private void setAlbumDetail(CourseAlbum item) {
        ImageLoadHelper.getImageLoader().loadImage(this, ivPic, item.pic);
        tvTitle.setText(item.album_title);
        tvTitle1.setText(getResources().getString(R.string.text_special_name)+item.album_title);
        tvDetail.setText(item.description);
        rbDiffculty.setRating(item.dif_level);
        rbDiffculty1.setRating(item.dif_level);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_detail:
            case R.id.cancel:
            case R.id.album_cover:
                // The title bar and the scroll view are always toggled together, based on the
                // title bar's visibility.
                if (detailTop.getVisibility() == View.VISIBLE) {
                    detailTop.setVisibility(View.GONE);
                    detailButtom.setVisibility(View.GONE);
                } else {
                    detailTop.setVisibility(View.VISIBLE);
                    detailButtom.setVisibility(View.VISIBLE);
                }
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Course course = adapter.getItem(position);



        // Only a course with is_unlock of 1 can be added; a locked course or a null item gets a
        // toast instead.
        if(course != null && course.is_unlock == 1){
            AddGroupTaskCtrl.getInstance().addTask(course);
            // Redraws the grid so the tapped cell's check icon matches the new selection.
            adapter.notifyDataSetChanged();
        }else{
            ToastUtils.show(context, R.string.toast_learn_before);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown, so the controller stops calling taskNumChange on a
        // destroyed activity.
        AddGroupTaskCtrl.getInstance().deleteTaskNumChangeInterface(this);
        super.onDestroy();
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRightButtonClick() {
        AddGroupTaskCtrl.getInstance().nextStepClick(this);
    }

    @Override
    public void taskNumChange(int num) {
        // Runs when the registered selection count changes. The num value is not read; the
        // controller rebuilds the text and the grid redraws its check icons.
        AddGroupTaskCtrl.getInstance().setRightText(this, tvRight);

        adapter.notifyDataSetChanged();
    }
}
