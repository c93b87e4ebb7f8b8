/*
 * Grid adapter for an album's courses while choosing group tasks. Each cell shows a cover, title
 * and level, a lock overlay on locked courses, and a check icon for courses already in the task
 * selection held by AddGroupTaskCtrl. The cell height is computed once in the constructor from the
 * screen width.
 */
package com.prilavex.peiyin.group.task;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.database.course.Course;
import com.prilavex.peiyin.util.AppUtils;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;
import com.prilavex.peiyin.view.adapter.BaseListAdapter;

import java.util.List;

public class AddGroupTaskAlbumCourseAdapter extends BaseListAdapter<Course> {

    private Context context;
    private LayoutInflater inflater;
    private List<Course> courses;

    private int itemHeight;

    public AddGroupTaskAlbumCourseAdapter(Context context) {

        this.context = context;
        inflater = LayoutInflater.from(context);
        // Two cells share the screen width minus a 24-unit margin converted by AppUtils.getPx. The
        // height keeps a 453:276 proportion: a cell 453 px wide gets 276 px, and one 906 px wide
        // gets 552 px.
        int itemWidth = (IShowDubbingApplication.getInstance().getScreenWidth() - AppUtils.getPx(24)) / 2;
        double mRatio = itemWidth / 453d;
        itemHeight = (int) (276 * mRatio);
        // The selection list is fetched once here and checked on every bind to choose the check
        // icon.
        courses = AddGroupTaskCtrl.getInstance().getGroupTaskCourse();

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if(convertView == null){
            convertView = inflater.inflate(R.layout.adapter_album_course_item, null);
            ViewHolder holder = new ViewHolder();
            holder.ivCover = (ImageView) convertView.findViewById(R.id.cover);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.title);
            holder.tvLevel = (TextView) convertView.findViewById(R.id.level);
            holder.flLock = (FrameLayout) convertView.findViewById(R.id.fl_lock);
            holder.ivCheck = (ImageView) convertView.findViewById(R.id.iv_check);
            // The check icon is made visible once at inflation, because every cell in this grid
            // shows it.
            holder.ivCheck.setVisibility(View.VISIBLE);
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
            convertView.setLayoutParams(param);
            convertView.setTag(holder);
        }

        final ViewHolder holder = (ViewHolder) convertView.getTag();
        Course course = getItem(position);
        ImageLoadHelper.getImageLoader().loadImage(context, holder.ivCover, course.pic);
        holder.tvTitle.setText(course.title);
        // INVISIBLE rather than GONE keeps the layout the same in every cell. Only an is_unlock of
        // 1 hides the lock.
        holder.flLock.setVisibility(course.is_unlock == 1 ? View.INVISIBLE : View.VISIBLE);
        holder.tvLevel.setText(course.level + "");
        // contains relies on Course equality, so a cell shows as checked only if the selection
        // holds an equal Course object.
        holder.ivCheck.setImageResource(courses.contains(course)? R.drawable.btn_add_task_checked : R.drawable.btn_add_task_normal);

        return convertView;
    }

    private class ViewHolder {
        ImageView ivCover;
        TextView tvTitle;
        TextView tvLevel;
        FrameLayout flLock;
        ImageView ivCheck;

    }

}
