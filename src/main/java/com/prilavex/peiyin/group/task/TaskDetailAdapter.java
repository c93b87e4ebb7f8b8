/*
 * Binds a list of Course items to fixed-height cells, each with a cover image, a tag label and a
 * delete button. A Course whose id is -1 is drawn as an "add course" cell instead, with no tag or
 * delete button. The cell height comes from the screen width, so all cells share it. Delete taps
 * go through one shared listener that reads the position stored on the tapped button and passes
 * that Course to the registered onDelectClickListener, if one is set.
 */
package com.prilavex.peiyin.group.task;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.database.course.Course;
import com.prilavex.peiyin.util.AppUtils;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;
import com.prilavex.peiyin.view.adapter.BaseListAdapter;

public class TaskDetailAdapter extends BaseListAdapter<Course> {
	private onDelectClickListener onDelectClickListener;
	private View.OnClickListener onDelectClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The position comes from the tag set in getView. Only real course cells set it; the
			// add cell hides its delete button.
			int pos =(Integer)v.getTag();
			Course course = getItem(pos);
			if (onDelectClickListener != null)
				onDelectClickListener.onDelectClick(course);
		}
	};

	public TaskDetailAdapter(Context c) {
		super(c);
	}

	/**
	 * Evaluated once when the adapter is built, as nine forty-eighths of the screen width less
	 * four margins. For example, a width of 1080 with getPx(6) returning 18 gives (1080 - 72) * 9
	 * / 48 = 189.
	 */
	private int itemHeight = (IShowDubbingApplication.getInstance()
			.getScreenWidth() - 4 * AppUtils.getPx(6)) * 9 / 48;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = baseInflater
					.inflate(R.layout.adapter_task_detail, null);
			viewHolder = new ViewHolder();
			viewHolder.nvCourseCover = (ImageView) convertView
					.findViewById(R.id.img);
			viewHolder.ivClickCover = (ImageView) convertView
					.findViewById(R.id.cover);
			viewHolder.ivDelect = (ImageView) convertView
					.findViewById(R.id.delect);
			viewHolder.tvTag = (TextView) convertView.findViewById(R.id.tv_tag);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
			convertView.setLayoutParams(lp);
			// One listener object serves every cell. The position is read from the tag at tap
			// time, so the click still points to the right item after the view is recycled.
			viewHolder.ivDelect.setOnClickListener(onDelectClick);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Course course = getItem(position);
		if (course != null) {
			if (course.id == -1l) {
				// The add cell's cover is hidden only when exactly seven entries are in the list.
				// Otherwise it shows the add-course image set below.
				if (datas.size() == 7) {
					viewHolder.nvCourseCover.setVisibility(View.GONE);
				}
				viewHolder.tvTag.setVisibility(View.GONE);
				viewHolder.ivDelect.setVisibility(View.GONE);
				viewHolder.nvCourseCover
						.setImageResource(R.drawable.btn_add_course_normal);
			} else {
				if(course.album_id > 0){
					viewHolder.tvTag.setVisibility(View.VISIBLE);
				}else{
					viewHolder.tvTag.setVisibility(View.GONE);
				}
				// The tag is refreshed on every bind, because a recycled view may have held a
				// different position before.
				viewHolder.ivDelect.setTag(position);
				viewHolder.ivDelect.setVisibility(View.VISIBLE);
				viewHolder.nvCourseCover.setVisibility(View.VISIBLE);
				ImageLoadHelper.getImageLoader().loadImage(baseContext,
						viewHolder.nvCourseCover, course.pic);
			}
		}
		return convertView;
	}

	public class ViewHolder {
		ImageView nvCourseCover;
		ImageView ivClickCover;
		ImageView ivDelect;
		TextView tvTag;
	}

	public void setOnDelectClickListener(
			onDelectClickListener onDelectClickListener) {
		this.onDelectClickListener = onDelectClickListener;
	}
	
	public interface onDelectClickListener{
		public void onDelectClick(Course course);
	}

}
