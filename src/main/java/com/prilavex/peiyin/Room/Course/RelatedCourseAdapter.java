/*
 * Shows the courses related to one course as rows, in the order of the list the constructor gets.
 */
package com.prilavex.peiyin.Room.Course;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.database.course.Course;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;
import com.prilavex.peiyin.view.adapter.BaseListAdapter;

import java.util.List;

/**
 * Items of the related-course strip: cover and title, with a lock over courses not yet unlocked.
 */
public class RelatedCourseAdapter extends BaseListAdapter<Course> {

	public RelatedCourseAdapter(Activity context, List<Course> courses) {
		super(context);
		setDatas(courses);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = baseInflater.inflate(R.layout.adapter_related_course_item, parent, false);
		}
		Course course = getItem(position);
		ImageLoadHelper.getImageLoader().loadImage(baseContext, (ImageView) convertView.findViewById(R.id.cover), course.pic);
		((TextView) convertView.findViewById(R.id.title)).setText(course.title);
		// The lock overlay is hidden only when is_unlock is exactly 1; any other value, such as 0,
		// shows it. It is set on each bind, so a recycled row does not keep the previous course's
		// lock state.
		convertView.findViewById(R.id.fl_lock).setVisibility(course.is_unlock == 1 ? View.GONE : View.VISIBLE);
		return convertView;
	}
}
