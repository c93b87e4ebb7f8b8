/*
 * Shows each AlbumOrCourse as a row with its cover picture, its title and a view count formatted
 * through a string resource; the list is filled once, from the constructor.
 */
package com.prilavex.peiyin.view.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.model.AlbumOrCourse;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;

import java.util.List;

/**
 * Courses and albums of a home section: cover, title and views.
 */
public class CourseAdapter extends BaseListAdapter<AlbumOrCourse> {

    public CourseAdapter(Activity activity, List<AlbumOrCourse> items) {
        super(activity);
        addList(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused without a holder, so each bind looks up its three child views again.
        if (convertView == null) {
            convertView = baseInflater.inflate(R.layout.item_home_course, parent, false);
        }
        AlbumOrCourse item = getItem(position);
        ImageLoadHelper.getImageLoader().loadImage(baseContext, (ImageView) convertView.findViewById(R.id.iv_cover),
                item.getPic());
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_views)).setText(
                baseContext.getString(R.string.ui1_views_format, item.getViews()));
        return convertView;
    }
}
