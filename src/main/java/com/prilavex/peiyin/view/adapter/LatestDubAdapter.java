/*
 * Binds each DubbingArt to a grid cell: cover picture, course title, the author's round avatar and
 * name, and the view count as formatted by OtherUtils.getNum. Data comes in once through either
 * constructor; the one taking HomePageContent passes on its show list. Cells are recycled with
 * their child views cached in a ViewHolder tag.
 */
package com.prilavex.peiyin.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.database.dubbingArt.DubbingArt;
import com.prilavex.peiyin.model.HomePageContent;
import com.prilavex.peiyin.util.OtherUtils;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;

import java.util.List;

/**
 * Home grid cells of dubbing works: cover, course title, author and view count. Taps are the
 * grid's (DubbingViewHelper opens the work).
 */
public class LatestDubAdapter extends BaseListAdapter<DubbingArt> {

	private class ViewHolder {
		ImageView ivCover;
		TextView tvTitle;
		ImageView ivAvatar;
		TextView tvName;
		TextView tvViews;
	}

	/**
	 * The works of the home module's "show" list.
	 */
	public LatestDubAdapter(Context context, HomePageContent entity) {
		// entity must not be null, and its show list is taken as it is at construction.
		this(context, entity.show);
	}

	public LatestDubAdapter(Context context, List<DubbingArt> list) {
		super(context);
		addList(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only freshly inflated cells look up their children; recycled cells reuse the holder
		// stored in their tag.
		if (convertView == null) {
			convertView = baseInflater.inflate(R.layout.item_home_dub, parent, false);
			holder = new ViewHolder();
			holder.ivCover = (ImageView) convertView.findViewById(R.id.iv_cover);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_nickname);
			holder.tvViews = (TextView) convertView.findViewById(R.id.tv_views);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DubbingArt art = datas.get(position);
		ImageLoadHelper.getImageLoader().loadImage(baseContext, holder.ivCover, art.pic);
		holder.tvTitle.setText(art.course_title);
		ImageLoadHelper.getImageLoader().loadCircleImage(baseContext, holder.ivAvatar, art.avatar);
		holder.tvName.setText(art.nickname);
		holder.tvViews.setText(OtherUtils.getNum(art.views));
		return convertView;
	}
}
