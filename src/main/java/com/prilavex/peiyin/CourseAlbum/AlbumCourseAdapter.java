/*
 * Renders the courses of an album as grid cells. Each cell shows the course's cover, title and
 * level number, plus a lock overlay that is shown while the course is not unlocked. Cell views are
 * recycled through a ViewHolder stored in the view's tag, and each cell is given a fixed height
 * computed once in the constructor.
 */
package com.prilavex.peiyin.CourseAlbum;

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

public class AlbumCourseAdapter extends BaseListAdapter<Course> {

    private Context context;
    private LayoutInflater inflater;
    private int itemHeight;

    public AlbumCourseAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
        // The cell height comes from half the screen width after subtracting AppUtils.getPx(24),
        // scaled to a 453:276 width-to-height ratio. For example, 1080 minus 72 is 1008, half of
        // that is 504, and 504 / 453 * 276 truncates to 307.
        int screenWidth = IShowDubbingApplication.getInstance().getScreenWidth() - AppUtils.getPx(24);
        int width = screenWidth/2;
        itemHeight = (int)(width / 453.0 * 276.0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder ;

        if(convertView == null){

            convertView = inflater.inflate(R.layout.adapter_album_course_item,null);

            viewHolder = new ViewHolder();

            viewHolder.ivCover = (ImageView) convertView.findViewById(R.id.cover);
            viewHolder.tvTitle = (TextView)convertView.findViewById(R.id.title);
            viewHolder.tvLevel = (TextView)convertView.findViewById(R.id.level);
            viewHolder.flLock = (FrameLayout)convertView.findViewById(R.id.fl_lock);

            // The height is applied only when a cell is first inflated; recycled cells keep it.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,itemHeight);

            convertView.setLayoutParams(params);
            convertView.setTag(viewHolder);

        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        Course course = getItem(position);

        ImageLoadHelper.getImageLoader().loadImage(context,viewHolder.ivCover,course.pic);

        viewHolder.tvTitle.setText(course.title);

        // The overlay uses INVISIBLE rather than GONE, so the cell's layout stays the same whether
        // the course is locked or unlocked.
        viewHolder.flLock.setVisibility(course.is_unlock == 1 ? View.INVISIBLE : View.VISIBLE);

        // Appending "" turns the numeric level into text, so it is not taken as a resource id.
        viewHolder.tvLevel.setText(course.level + "");

        return convertView;
    }

    private class ViewHolder{
        ImageView ivCover;
        TextView tvTitle;
        TextView tvLevel;
        FrameLayout flLock;
    }
}
