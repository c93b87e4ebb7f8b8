/*
 * Shows album-or-course entries two per row, loading them page by page either from a keyword
 * search or from the hot-course list. setSearchContent and setHotCourse choose the source, and
 * loadData fetches one page of it. getListItemCount halves the entry count into rows, and
 * getAdapterItemView binds entries 2p and 2p+1 to row p. In select mode, taps on a cover or check
 * icon pass the entry's course to AddGroupTaskCtrl and redraw the list, so the check icons are
 * re-evaluated against the courses list fetched in the constructor. Outside select mode, a cover
 * tap opens the entry instead.
 */
package com.prilavex.peiyin.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.database.course.Course;
import com.prilavex.peiyin.group.task.AddGroupTaskCtrl;
import com.prilavex.peiyin.model.AlbumOrCourse;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.util.AppUtils;
import com.prilavex.peiyin.util.OtherUtils;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchCourseListView extends LoadMoreListView2<AlbumOrCourse> {

    /**
     * Row height in pixels, computed once in initListView and applied to every newly inflated row.
     */
    private int itemHeight = 0;
    private String searchContent;
    private boolean isSelect;
    /**
     * Only filled in select mode; every read of it is guarded by isSelect, so it stays null
     * otherwise.
     */
    private List<Course> courses;

    public SearchCourseListView(Context context, boolean isSelect) {
        super(context);
        this.isSelect = isSelect;
        if (isSelect){
            courses = AddGroupTaskCtrl.getInstance().getGroupTaskCourse();
        }
        initListView();
    }

    private void initListView() {
        this.setDividerHeight(0);
        this.setPadding(AppUtils.getPx(4), 0, AppUtils.getPx(4), 0);
        this.setCacheColorHint(0);
        this.setSelector(R.drawable.drawable_transparent);
        // Half the padded width, minus a margin, gives one column's width; scaling it by 150/285
        // and adding a fixed extra gives the row height. For example, with width 1080, getPx(8)=16
        // and getPx(16)=32: (1064/2 - 16) = 516, 516*150/285 = 271 by integer division, plus 32
        // gives 303.
        this.itemHeight = ((IShowDubbingApplication.getInstance().getScreenWidth() - AppUtils.getPx(8)) / 2 - AppUtils.getPx(8)) * 150 / 285 + AppUtils.getPx(16);
    }

    @Override
    public View getAdapterItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.course_item_layout_1, null);
            // AbsListView params are set so the list keeps the fixed row height rather than the
            // layout's own.
            ViewGroup.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
            convertView.setLayoutParams(params);
            findViews(convertView, viewHolder);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // A recycled view without a holder is returned unbound.
            if (viewHolder == null) {
                return convertView;
            }
        }
        // Row p shows entries 2p and 2p+1, so row 3 shows entries 6 and 7.
        AlbumOrCourse entity = data.get(position * 2);
        viewHolder.data1 = entity;
        viewHolder.title.setText(entity.getTitle());
        viewHolder.viewNum.setText(OtherUtils.getNum(entity.getViews()));
        viewHolder.dubIcon.setVisibility(View.VISIBLE);
        ImageLoadHelper.getImageLoader().loadImage(context, viewHolder.CourseIcon, entity.getPic());
        // The album badge is hidden for entries of type "course" and shown for any other type.
        viewHolder.ivAlbum.setVisibility(entity.type.equals("course") ? View.INVISIBLE : View.VISIBLE);
        if (isSelect){
            viewHolder.ivCheck.setImageResource(entity.course != null && courses.contains(entity.course) ? R.drawable.btn_add_task_checked : R.drawable.btn_add_task_normal);
        }

        // The right slot is filled only if entry 2p+1 exists; with 5 entries, row 2 has only entry
        // 4.
        if (data.size() > position * 2 + 1) {
            viewHolder.vDub2.setVisibility(View.VISIBLE);
            AlbumOrCourse entity1 = data.get(position * 2 + 1);
            viewHolder.data2 = entity1;
            viewHolder.title2.setText(entity1.getTitle());
            viewHolder.viewNum2.setText(OtherUtils.getNum(entity1.getViews()));

            viewHolder.dubIcon2.setVisibility(View.VISIBLE);
            ImageLoadHelper.getImageLoader().loadImage(context, viewHolder.CourseIcon2, entity1.getPic());
            viewHolder.ivAlbum2.setVisibility(entity1.type.equals("course") ? View.INVISIBLE : View.VISIBLE);
            if (isSelect) {
                viewHolder.ivCheck2.setImageResource(entity1.course != null && courses.contains(entity1.course) ? R.drawable.btn_add_task_checked : R.drawable.btn_add_task_normal);
            }
        } else {
            // Clearing data2 matters because the view may be recycled, so a tap on the hidden slot
            // must not act on a previous row's entry.
            viewHolder.data2 = null;
            viewHolder.vDub2.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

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

        // Check icons are shown only in select mode, yet the listeners below are attached in both
        // modes.
        if (isSelect){
            viewHolder.ivCheck.setVisibility(View.VISIBLE);
            viewHolder.ivCheck2.setVisibility(View.VISIBLE);
        }

        // Each clickable view carries the holder, so the single shared listener can find the
        // entries bound to its row.
        viewHolder.ivCheck.setTag(viewHolder);
        viewHolder.ivCheck2.setTag(viewHolder);
        viewHolder.ivCheck.setOnClickListener(onClickListener);
        viewHolder.ivCheck2.setOnClickListener(onClickListener);
        viewHolder.CourseIconCover.setTag(viewHolder);
        viewHolder.CourseIconCover2.setTag(viewHolder);
        viewHolder.CourseIconCover.setOnClickListener(onClickListener);
        viewHolder.CourseIconCover2.setOnClickListener(onClickListener);
    }

    private OnClickListener onClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            ViewHolder viewHolder = (ViewHolder) v.getTag();
            AlbumOrCourse course = null;
            // A check-icon tap always selects. A cover tap selects in select mode and otherwise
            // falls through to open the entry.
            switch (v.getId()) {
                case R.id.cover:
                    course = viewHolder.data1;
                    if (isSelect){
                        setSelectCourseId(course);
                        return;
                    }
                    break;
                case R.id.iv_check:
                    course = viewHolder.data1;
                    setSelectCourseId(course);
                    return;
                case R.id.cover_1:
                    course = viewHolder.data2;
                    if (isSelect){
                        setSelectCourseId(course);
                        return;
                    }
                    break;
                case R.id.iv_check_1:
                    course = viewHolder.data2;
                    setSelectCourseId(course);
                    return;
            }

            // course is null when the tapped slot had no entry, and then nothing opens.
            if (course != null) {
                AlbumOrCourse.startActivity(context, course);
            }
        }

    };

    /**
     * Entries that do not wrap a Course are ignored. The redraw re-evaluates every check icon
     * against courses.
     */
    private void setSelectCourseId(AlbumOrCourse course){
        if (course != null && course.course != null){
            AddGroupTaskCtrl.getInstance().addTask(course.course);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A search term takes priority over hot mode; with neither set, the result is null. A search
     * asks for scope "group" in select mode, and its offset is indexOfPage * 10 whatever
     * countPerPage is.
     */
    @Override
    public List<AlbumOrCourse> loadData(int indexOfPage, int orderType, int countPerPage) throws Exception {
        List<AlbumOrCourse> list = null;
        if (searchContent != null) {
            list = NetInterface.getInstance().searchAlbumOrCourse(searchContent, isSelect ? "group" : "", indexOfPage * 10, countPerPage);
        } else if (hot) {
            // Each hot course is wrapped as an entry of type "course", so it shows without the
            // album badge.
            List<Course> courses = NetInterface.getInstance().getHotCourseList(indexOfPage * countPerPage, countPerPage);
            if (courses != null) {
                list = new ArrayList<AlbumOrCourse>();
                for (Course course : courses) {
                    AlbumOrCourse albumOrCourse = new AlbumOrCourse();
                    albumOrCourse.course = course;
                    albumOrCourse.type = "course";
                    list.add(albumOrCourse);
                }
            }
        }
        return list;
    }

    @Override
    protected int getSourceId(AlbumOrCourse t) {
        // Every entry reports source id 0.
        return 0;
    }

    @Override
    protected int getListItemCount() {
        // Rows round up, so 7 entries give 4 rows, the last with one slot.
        return data.size() % 2 == 0 ? data.size() / 2 : data.size() / 2 + 1;
    }

    /**
     * The two sources exclude each other: setting a search term turns hot mode off, and
     * setHotCourse clears the term.
     */
    public void setSearchContent(String searchContent) {
        this.hot = false;
        this.searchContent = searchContent;
    }

    private boolean hot = false;

    public void setHotCourse(boolean hot) {
        this.searchContent = null;
        this.hot = hot;
    }

    protected final class ViewHolder {
        public View vDub;
        public TextView title, viewNum;
        public ImageView CourseIcon, dubIcon, CourseIconCover, ivAlbum, ivCheck;
        public AlbumOrCourse data1;

        public View vDub2;
        public TextView title2, viewNum2;
        public ImageView CourseIcon2, dubIcon2, CourseIconCover2, ivAlbum2, ivCheck2;
        public AlbumOrCourse data2;
    }
}
