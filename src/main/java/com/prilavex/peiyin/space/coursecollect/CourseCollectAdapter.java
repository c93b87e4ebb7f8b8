/*
 * Binds collected items, each a course or an album, into rows with cover, title, relative creation
 * time and an album badge. An edit mode, switched by setCheckBoxVisible, shows a checkbox and a
 * click overlay on every row. Tapping the overlay adds or removes that item in checkedList,
 * reports the new count to the ICheckedListChange listener and redraws, so the checkboxes follow
 * the list. Leaving edit mode empties the selection.
 */
package com.prilavex.peiyin.space.coursecollect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvonor.publicutils.DateFormatUtil;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.space.ICheckedListChange;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;
import com.prilavex.peiyin.view.adapter.BaseListAdapter;

import java.util.ArrayList;

public class CourseCollectAdapter extends BaseListAdapter<CourseCollectBean> implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	private Context context;
	private boolean cbVisible;
	private CourseCollectBean courseOrAlbum = null;
	/**
	 * Selected items; getView derives each checkbox's state from this list, not from the views.
	 */
	private ArrayList<CourseCollectBean> checkedList = new ArrayList<CourseCollectBean>();
	private ViewHolder viewHolder;

	private ICheckedListChange checkedListChange;

	public CourseCollectAdapter(Context context, ICheckedListChange checkedListChange) {
		this.context = context;
		this.checkedListChange = checkedListChange;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.favcourse_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.rivCover = (ImageView) convertView.findViewById(R.id.dub_cover);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.name);
			viewHolder.tvTime = (TextView) convertView.findViewById(R.id.time);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_delete);
			viewHolder.checkview = convertView.findViewById(R.id.checkview);
			viewHolder.ivAlbum = (ImageView) convertView.findViewById(R.id.album_ico);

			convertView.setTag(viewHolder);
		}
		// Read back from the tag on both paths, so new and recycled rows are bound the same way.
		viewHolder = (ViewHolder) convertView.getTag();

		courseOrAlbum = datas.get(position);
		ImageLoadHelper.getImageLoader().loadImage(context, viewHolder.rivCover, courseOrAlbum.getPic());

		viewHolder.tvName.setText(courseOrAlbum.getTitle());
		viewHolder.tvTime.setText(DateFormatUtil.getRelativeDate(courseOrAlbum.create_time));

		if (cbVisible) {
			viewHolder.checkBox.setVisibility(View.VISIBLE);
			viewHolder.checkview.setVisibility(View.VISIBLE);
		} else {
			viewHolder.checkBox.setVisibility(View.GONE);
			viewHolder.checkview.setVisibility(View.GONE);
		}

		// Set on every bind because a recycled row may still show the checked state of an earlier
		// item.
		if (checkedList.contains(courseOrAlbum)) {
			viewHolder.checkBox.setChecked(true);
		} else {
			viewHolder.checkBox.setChecked(false);
		}
		// The overlay carries its item so onClick knows which entry was tapped; this one adapter
		// is the listener for every row.
		viewHolder.checkview.setTag(courseOrAlbum);
		viewHolder.checkview.setOnClickListener(this);

		if (courseOrAlbum.isAlbum()) {
			viewHolder.ivAlbum.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ivAlbum.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Turning edit mode off also drops the selection, so reopening it starts with nothing checked.
	 */
	public void setCheckBoxVisible(boolean visible) {
		cbVisible = visible;
		if (!visible) {
			checkedList.clear();
		}
		notifyDataSetChanged();
	}

	public boolean getVisibleCB() {
		return cbVisible;
	}

	/**
	 * Returns the adapter's own list, not a copy, so changes made by the caller alter what getView
	 * shows.
	 */
	public ArrayList<CourseCollectBean> getCheckedList() {
		return checkedList;
	}

	private class ViewHolder {
		private ImageView rivCover;
		private TextView tvName;
		private TextView tvTime;
		private CheckBox checkBox;
		private View checkview;
		private ImageView ivAlbum;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		CourseCollectBean bean = (CourseCollectBean) buttonView.getTag();
		if (isChecked) {
			if (!checkedList.contains(bean))
				checkedList.add(bean);
		} else {
			if (checkedList.contains(bean))
				checkedList.remove(bean);
		}
	}

	@Override
	public void onClick(View v) {
		// Toggles the tapped item between selected and unselected, then passes the new size to the
		// listener, e.g. 2 after a second item is added.
		CourseCollectBean art = (CourseCollectBean) v.getTag();
		switch (v.getId()) {
		case R.id.checkview:
			if (checkedList.contains(art)) {
				checkedList.remove(art);
			} else {
				checkedList.add(art);
			}
			if (checkedListChange != null) {
				checkedListChange.changed(checkedList.size());
			}
			notifyDataSetChanged();
			break;
		}
	}
}
