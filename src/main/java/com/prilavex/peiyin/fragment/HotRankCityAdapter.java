/*
 * Shows each hot city as one name TextView in the grid. It reuses a recycled view when one is
 * given and tags each view with its City.
 */
package com.prilavex.peiyin.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.model.City;
import com.prilavex.peiyin.view.adapter.BaseListAdapter;

public class HotRankCityAdapter extends BaseListAdapter<City> {

	public HotRankCityAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The layout is inflated with no parent, so the grid sets the cell's layout params.
			convertView = baseInflater.inflate(R.layout.adapter_hot_rank_city, null);
		}
		TextView tvName = (TextView) convertView.findViewById(R.id.name);
		City city = getItem(position);
		tvName.setText(city.getName());
		convertView.setTag(city);
		return convertView;
	}

}
