package com.prilavex.peiyin.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.prilavex.peiyin.model.HomeTopItem;
import com.prilavex.peiyin.util.AdJumpHelper;
import com.prilavex.peiyin.view.adapter.TopViewPagerAdapter;
import com.prilavex.peiyin.view.banner.InfinitePagerAdapter;
import com.prilavex.peiyin.view.banner.InfiniteViewPager;

import java.util.List;

/**
 * The banner at the top of a home page: the slider items' pictures in a pager that swipes round
 * both ways, as wide as the screen. Tapping a picture follows the item's link.
 */
public class TopViewHelper {

	private InfiniteViewPager viewPager;

	/**
	 * Returns null when there are no items to show.
	 */
	public static TopViewHelper createInstance(Context context, List<HomeTopItem> topItems) {
		if (topItems == null || topItems.isEmpty()) {
			return null;
		}
		return new TopViewHelper(context, topItems);
	}

	private TopViewHelper(final Context context, final List<HomeTopItem> topItems) {
		viewPager = new InfiniteViewPager(context);
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		viewPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				screenWidth * 340 / 640));
		TopViewPagerAdapter adapter = new TopViewPagerAdapter(context, topItems);
		adapter.setViewPagerItemClickListener(new TopViewPagerAdapter.IViewPagerItemClickListener() {
			@Override
			public void onPagerItem(View v, int position) {
				AdJumpHelper.jumpApp(context, topItems.get(position));
			}
		});
		viewPager.setAdapter(new InfinitePagerAdapter(adapter));
	}

	public View getView() {
		return viewPager;
	}
}
