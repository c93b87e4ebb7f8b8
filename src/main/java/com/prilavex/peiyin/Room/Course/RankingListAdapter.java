/*
 * Shows a course's ranked dubbing works as list rows, in the order of the list the constructor
 * gets.
 */
package com.prilavex.peiyin.Room.Course;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.database.dubbingArt.DubbingArt;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;
import com.prilavex.peiyin.view.adapter.BaseListAdapter;

import java.util.List;

/**
 * Items of a course's ranking strip: place, cover, dubber and likes of each work.
 */
public class RankingListAdapter extends BaseListAdapter<DubbingArt> {

	public RankingListAdapter(Activity context, List<DubbingArt> arts) {
		super(context);
		setDatas(arts);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated only when there is none to recycle; every field is set again on each
		// call.
		if (convertView == null) {
			convertView = baseInflater.inflate(R.layout.adapter_course_rank_item, parent, false);
		}
		DubbingArt art = getItem(position);
		// The cover is requested from the shared image loader on every bind. The lines after it
		// fill the place as position + 1, so the first row reads place 1 through home_rank_no,
		// then the nickname and the likes count through home_supports.
		ImageLoadHelper.getImageLoader().loadImage(baseContext, (ImageView) convertView.findViewById(R.id.cover), art.pic);
		((TextView) convertView.findViewById(R.id.rank)).setText(baseContext.getString(R.string.home_rank_no, position + 1));
		((TextView) convertView.findViewById(R.id.name)).setText(art.nickname);
		((TextView) convertView.findViewById(R.id.supports)).setText(baseContext.getString(R.string.home_supports, art.supports));
		return convertView;
	}
}
