/*
 * Binds the list's loading footer to a LoadMore item. It shows a spinner with loading text while
 * more is expected and end text once nothing is left, even if an error is also flagged, and
 * neither after an error alone.
 */
package com.prilavex.peiyin.view;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseViewHolder;
import com.prilavex.peiyin.baseclass.IListItem;
import com.prilavex.peiyin.model.LoadMore;

public class LoadMoreViewHolder extends BaseViewHolder<IListItem> {
	private ProgressBar progressBar;
	private TextView tvNoMore;

	/**
	 * Must run before updateView, which uses the two views found here in the footer layout.
	 */
	@Override
	public void bindView(View convertView) {
		super.bindView(convertView);
		progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
		tvNoMore = (TextView) convertView.findViewById(R.id.tv_content);
	}

	@Override
	public void updateView(IListItem obj, int position) {
		// Items other than LoadMore leave the footer as it was.
		if (obj instanceof LoadMore) {
			LoadMore loadMore = (LoadMore) obj;
			if (loadMore.isNoMore || loadMore.isError) {
				if (loadMore.isNoMore) {
					progressBar.setVisibility(View.GONE);
					tvNoMore.setVisibility(View.VISIBLE);
					tvNoMore.setText(R.string.text_footer_end);
				} else {
					progressBar.setVisibility(View.GONE);
					tvNoMore.setVisibility(View.GONE);
				}
			} else {

				progressBar.setVisibility(View.VISIBLE);
				tvNoMore.setVisibility(View.VISIBLE);
				tvNoMore.setText(R.string.text_loading);
			}
		}
	}

	@Override
	public int getLayoutResId() {
		return R.layout.footer;
	}

}
