/*
 * Shows albums and courses two per row in a load-more list, fetching pages from the server and
 * opening or selecting an item when its cover or check mark is tapped. Subclasses supply the query
 * arguments and ids that loadData sends to NetInterface, and both result kinds are wrapped as
 * AlbumOrCourse. getListItemCount halves the item count, and getAdapterItemView maps row position
 * p to items 2p and 2p+1 through a ViewHolder that every clickable view carries as its tag for the
 * shared click listener. In select mode, check marks reflect the course list taken from
 * AddGroupTaskCtrl at construction, and taps pass courses to its addTask before redrawing.
 */
package com.prilavex.peiyin.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.database.course.Course;
import com.prilavex.peiyin.group.task.AddGroupTaskAlbumDetailActivity;
import com.prilavex.peiyin.group.task.AddGroupTaskCtrl;
import com.prilavex.peiyin.model.AlbumOrCourse;
import com.prilavex.peiyin.model.CourseAlbum;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.search.LoadMoreListView2;
import com.prilavex.peiyin.util.AppUtils;
import com.prilavex.peiyin.util.OtherUtils;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class AlbumOrCourseListView extends LoadMoreListView2<AlbumOrCourse> {
    /**
     * Row height in pixels, computed once in initListView.
     */
    private int itemHeight = 0;
    /**
     * Select mode shows check marks and sends taps to AddGroupTaskCtrl instead of opening items.
     */
    private boolean isSelect;
    /**
     * Set only in select mode and null otherwise; the contains calls below run only when isSelect
     * is true.
     */
    private List<Course> courses;

    public AlbumOrCourseListView(Context context, boolean isSelect) {
        super(context);
        this.isSelect = isSelect;
        initListView();
    }

    private void initListView() {
        setDividerHeight(0);
        setBackgroundColor(Color.WHITE);
        setSelector(R.drawable.drawable_transparent);
        setPadding(AppUtils.getPx(4), 0, AppUtils.getPx(4), 0);
        // Half of a column's inner width plus 16 dp of extra space; with getPx scaling by 3 on a
        // 1080-pixel screen: ((1080 - 24) / 2 - 24) / 2 + 48 = 300.
        itemHeight = ((IShowDubbingApplication.getInstance().getScreenWidth() - AppUtils.getPx(8)) / 2 - AppUtils.getPx(8)) / 2 + AppUtils.getPx(16);
        if (isSelect) {
            courses = AddGroupTaskCtrl.getInstance().getGroupTaskCourse();
        }
    }

    /**
     * Query parameters for the request; loadData fetches nothing while this is null or empty.
     */
    protected abstract LinkedHashMap<String, String> getArgs();

    /**
     * -1 selects the album request; any other value is sent as the course category.
     */
    protected abstract int getCategoryId();

    /**
     * This and getAlbumCategoryId are forwarded unchanged to getCourseList and getCourseAlbumList
     * respectively.
     */
    protected abstract int getIShow();

    protected abstract int getAlbumCategoryId();

    @Override
    public View getAdapterItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            // Inflated without a parent, so the XML root's layout params are not applied; the
            // AbsListView params set next give every row the computed height.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.course_item_layout_1, null);
            ViewGroup.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
            convertView.setLayoutParams(params);
            findViews(convertView, viewHolder);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // A recycled view that has no holder is returned as it is, without binding.
            if (viewHolder == null) {
                return convertView;
            }
        }
        // Row p shows items 2p and 2p+1; with 5 items, row 2 shows item 4 alone.
        AlbumOrCourse entity = data.get(position * 2);
        viewHolder.data1 = entity;
        viewHolder.title.setText(entity.getTitle());
        viewHolder.viewNum.setText(OtherUtils.getNum(entity.getViews()));
        ImageLoadHelper.getImageLoader().loadImage(context,
                viewHolder.CourseIcon, entity.getPic());
        // Only type "course" hides the album badge; any other type shows it.
        viewHolder.ivAlbum.setVisibility(entity.type.equals("course") ? View.INVISIBLE : View.VISIBLE);
        viewHolder.dubIcon.setImageResource(R.drawable.ic_views);
        // Check marks appear only in select mode and only for items wrapping a course, so albums
        // get none.
        if (isSelect && entity != null && entity.course != null) {
            viewHolder.ivCheck.setVisibility(View.VISIBLE);
            viewHolder.ivCheck.setImageResource(courses.contains(entity.course) ? R.drawable.btn_add_task_checked : R.drawable.btn_add_task_normal);
        } else {
            viewHolder.ivCheck.setVisibility(View.GONE);
        }
        if (data.size() > position * 2 + 1) {
            viewHolder.vDub2.setVisibility(View.VISIBLE);
            AlbumOrCourse entity1 = data.get(position * 2 + 1);
            viewHolder.data2 = entity1;
            viewHolder.title2.setText(entity1.getTitle());
            viewHolder.viewNum2.setText(OtherUtils.getNum(entity1
                    .getViews()));
            ImageLoadHelper.getImageLoader().loadImage(context,
                    viewHolder.CourseIcon2, entity1.getPic());
            viewHolder.ivAlbum2.setVisibility(entity1.type.equals("course") ? View.INVISIBLE : View.VISIBLE);
            viewHolder.dubIcon2.setImageResource(R.drawable.ic_views);
            if (isSelect && entity1 != null && entity1.course != null) {
                viewHolder.ivCheck2.setVisibility(View.VISIBLE);
                viewHolder.ivCheck2.setImageResource(courses.contains(entity1.course) ? R.drawable.btn_add_task_checked : R.drawable.btn_add_task_normal);
            } else {
                viewHolder.ivCheck2.setVisibility(View.GONE);
            }
        } else {
            // Clearing data2 stops the click listener from acting on an item left from an earlier
            // binding of this recycled row; INVISIBLE keeps the empty cell's space in the layout.
            viewHolder.data2 = null;
            viewHolder.vDub2.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Runs once per inflated row, so tags and listeners are attached once and reused when the row
     * is recycled.
     */
    protected void findViews(View convertView, ViewHolder viewHolder) {
        viewHolder.vDub = convertView.findViewById(R.id.rl_dub);
        viewHolder.title = (TextView) convertView.findViewById(R.id.courseTitle);
        viewHolder.viewNum = (TextView) convertView.findViewById(R.id.dubNum);
        viewHolder.dubIcon = (ImageView) convertView.findViewById(R.id.dubIcon);
        viewHolder.CourseIcon = (ImageView) convertView.findViewById(R.id.courseIcon);
        viewHolder.CourseIconCover = (ImageView) convertView.findViewById(R.id.cover);
        viewHolder.ivAlbum = (ImageView) convertView.findViewById(R.id.iv_album);
        viewHolder.ivCheck = (ImageView) convertView.findViewById(R.id.iv_check);

        viewHolder.vDub2 = convertView.findViewById(R.id.rl_dub_1);
        viewHolder.title2 = (TextView) convertView.findViewById(R.id.courseTitle_1);
        viewHolder.viewNum2 = (TextView) convertView.findViewById(R.id.dubNum_1);
        viewHolder.dubIcon2 = (ImageView) convertView.findViewById(R.id.dubIcon_1);
        viewHolder.CourseIcon2 = (ImageView) convertView.findViewById(R.id.courseIcon_1);
        viewHolder.CourseIconCover2 = (ImageView) convertView.findViewById(R.id.cover_1);
        viewHolder.ivAlbum2 = (ImageView) convertView.findViewById(R.id.iv_album_1);
        viewHolder.ivCheck2 = (ImageView) convertView.findViewById(R.id.iv_check_1);
        // Only a default; getAdapterItemView sets the visibility again for each item.
        if (isSelect) {
            viewHolder.ivCheck.setVisibility(View.VISIBLE);
            viewHolder.ivCheck2.setVisibility(View.VISIBLE);
        }
        viewHolder.CourseIconCover.setTag(viewHolder);
        viewHolder.CourseIconCover2.setTag(viewHolder);
        viewHolder.ivCheck.setTag(viewHolder);
        viewHolder.ivCheck2.setTag(viewHolder);
        viewHolder.CourseIconCover.setOnClickListener(onClickListener);
        viewHolder.CourseIconCover2.setOnClickListener(onClickListener);
        viewHolder.ivCheck.setOnClickListener(onClickListener);
        viewHolder.ivCheck2.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            AlbumOrCourse data = null;
            // The tag is the ViewHolder set in findViews, and the view id decides whether the
            // first or second cell's item is used.
            ViewHolder viewHolder = (ViewHolder) v.getTag();
            switch (v.getId()) {
                case R.id.cover:
                case R.id.cover_1:
                    data = v.getId() == R.id.cover ? viewHolder.data1
                            : viewHolder.data2;
                    // In select mode a cover tap on a course selects it instead of opening it; a
                    // cover tap on an item without a course falls through to navigation.
                    if (isSelect && data.course != null) {
                        setSelectCourseId(data);
                        return;
                    }
                    break;
                case R.id.iv_check:
                case R.id.iv_check_1:
                    data = v.getId() == R.id.iv_check ? viewHolder.data1
                            : viewHolder.data2;
                    // Check-mark taps always go to selection, never to navigation.
                    setSelectCourseId(data);
                    return;
            }
            // In select mode only items without a course reach here and open the album detail
            // screen by album id; outside it AlbumOrCourse.startActivity handles the item.
            if (data != null)
                if (isSelect) {
                    context.startActivity(AddGroupTaskAlbumDetailActivity.createIntent(context, data.album.id));
                } else {
                    AlbumOrCourse.startActivity(context, data);
                }
        }
    };

    private void setSelectCourseId(AlbumOrCourse data) {
        // Null items and items without a course are ignored; after addTask the adapter redraws so
        // check marks are read again from the course list.
        if (data != null && data.course != null) {
            AddGroupTaskCtrl.getInstance().addTask(data.course);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public List<AlbumOrCourse> loadData(int page, int lastId, int count) throws Exception {
        // Stays empty, with no request made, when getArgs returns null or an empty map.
        List<AlbumOrCourse> albumOrCourses = new ArrayList<AlbumOrCourse>();
        if (getArgs() != null && getArgs().size() >= 1) {
            // Category -1 loads albums; any other value loads courses, count a page.
            if (getCategoryId() == -1) {
                // The offset is page * count, so page 2 with count 20 asks for items starting at
                // 40.
                List<CourseAlbum> albums = NetInterface.getInstance()
                        .getCourseAlbumList(page * count,
                                count, getArgs(), getAlbumCategoryId());
                for (CourseAlbum album : albums) {
                    albumOrCourses.add(AlbumOrCourse.createAlbumOrCourseFromAlbum(album));
                }
            } else {
                List<Course> ret = NetInterface.getInstance().getCourseList(
                        getCategoryId(), page * count,
                        count, getArgs(), getIShow());
                for (Course course : ret) {
                    albumOrCourses.add(AlbumOrCourse.createAlbumOrCourseFromCourse(course));
                }
            }
        }
        return albumOrCourses;
    }

    @Override
    protected int getSourceId(AlbumOrCourse t) {
        return 0;
    }

    // 每行显示两项
    @Override
    protected int getListItemCount() {
        // Rounds up: 5 items give 3 rows, 4 give 2 and 0 give 0.
        return data.size() % 2 == 0 ? data.size() / 2 : data.size() / 2 + 1;
    }

    /**
     * Holds the views and bound items of both cells of one row; the fields ending in 2 and data2
     * belong to the second cell.
     */
    protected final class ViewHolder {
        public View vDub;
        public ImageView CourseIcon;
        public ImageView CourseIconCover;
        public TextView title;
        public TextView viewNum;
        public ImageView dubIcon;
        public ImageView ivAlbum;
        public ImageView ivCheck;
        public View vDub2;
        public ImageView CourseIcon2;
        public ImageView CourseIconCover2;
        public TextView title2;
        public TextView viewNum2;
        public ImageView dubIcon2;
        public ImageView ivAlbum2;
        public ImageView ivCheck2;
        public AlbumOrCourse data1;
        public AlbumOrCourse data2;
    }
}
