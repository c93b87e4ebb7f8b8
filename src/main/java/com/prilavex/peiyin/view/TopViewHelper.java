package com.prilavex.peiyin.view;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.model.HomeTopItem;
import com.prilavex.peiyin.util.AdJumpHelper;
import com.prilavex.peiyin.view.adapter.TopViewPagerAdapter;

import java.util.List;

/**
 * The banner at the top of a home page: its pictures side by side (half as high as the screen is
 * wide), each leading where its item points.
 */
public class TopViewHelper implements TopViewPagerAdapter.IViewPagerItemClickListener {
    private final Activity activity;
    private final List<HomeTopItem> items;
    private final ViewPager viewPager;

    private TopViewHelper(Activity activity, List<HomeTopItem> items) {
        this.activity = activity;
        this.items = items;
        viewPager = new ViewPager(activity);
        viewPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                IShowDubbingApplication.getInstance().getScreenWidth() / 2));
        TopViewPagerAdapter adapter = new TopViewPagerAdapter(activity, items);
        adapter.setViewPagerItemClickListener(this);
        viewPager.setAdapter(adapter);
    }

    public static TopViewHelper createInstance(Activity activity, List<HomeTopItem> items) {
        return new TopViewHelper(activity, items);
    }

    public View getView() {
        return viewPager;
    }

    @Override
    public void onPagerItem(View v, int position) {
        AdJumpHelper.jumpApp(activity, items.get(position));
    }
}
