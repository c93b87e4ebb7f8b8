/*
 * Binds each RecommendRankInfo to a ranking row. The place comes from the row's position rather
 * than from the data, so the list must already be in rank order. The adapter starts empty, and
 * rows are recycled through a cached ViewHolder.
 */
package com.prilavex.peiyin.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.model.RecommendRankInfo;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;

/**
 * Rows of the recommend ranking: place, avatar, nickname, and how many users each one brought in
 * in all and newly.
 */
public class RecommendRankListAdapter extends BaseListAdapter<RecommendRankInfo> {

	private class ViewHolder {
		TextView tvRank;
		ImageView ivAvatar;
		TextView tvName;
		TextView tvTotal;
		TextView tvNew;
	}

	public RecommendRankListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = baseInflater.inflate(R.layout.item_recommend_rank, parent, false);
			holder = new ViewHolder();
			holder.tvRank = (TextView) convertView.findViewById(R.id.tv_rank);
			holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_nickname);
			holder.tvTotal = (TextView) convertView.findViewById(R.id.tv_total);
			holder.tvNew = (TextView) convertView.findViewById(R.id.tv_new);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RecommendRankInfo info = datas.get(position);
		// Position 0 is shown as place 1, and position 9 as place 10.
		holder.tvRank.setText(String.valueOf(position + 1));
		ImageLoadHelper.getImageLoader().loadCircleImage(baseContext, holder.ivAvatar, info.avatar);
		holder.tvName.setText(info.nickname);
		// Both counts are filled into string resources, which supply the wording around the
		// numbers.
		holder.tvTotal.setText(baseContext.getString(R.string.ui2_recommend_total, info.total_num));
		holder.tvNew.setText(baseContext.getString(R.string.ui2_recommend_new, info.new_num));
		return convertView;
	}
}
