/*
 * A ViewPager that starts deep inside a large page range so the user can swipe either way for a
 * long time, and that converts between that internal position and the real page index.
 * setCurrentItem adds an offset of 100000 times the real count, and getCurrentItem maps back with
 * a modulo that never goes negative.
 */
package com.prilavex.peiyin.view.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class InfiniteViewPager extends ViewPager {
	private float mDownX,mDownY;
	public InfiniteViewPager(Context context) {
		super(context);
	}
	public InfiniteViewPager(Context context,AttributeSet attrs) {
		super(context,attrs);
	}
	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter.getCount() > 0) {
			setCurrentItem(0);
		}
	}
	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem( getOffsetAmount() + (item % getAdapter().getCount()) );
	}
	@Override
	public int getCurrentItem() {
		return getVirtualCurrent(super.getCurrentItem());
	}
	/**
	 * Adapters that are not an InfinitePagerAdapter get an offset of zero, so their positions pass
	 * through unchanged.
	 */
	public int getOffsetAmount() {
		if(getAdapter() instanceof InfinitePagerAdapter) {
			InfinitePagerAdapter adapter = (InfinitePagerAdapter) getAdapter();
			return 100000 * adapter.getRealCount();
		} else {
			return 0;
		}
	}
	private int getRealCount(){
		int count ;
		if(getAdapter() instanceof InfinitePagerAdapter) {
			InfinitePagerAdapter adapter = (InfinitePagerAdapter) getAdapter();
			count = adapter.getRealCount();
		} else {
			count = getAdapter().getCount();
		}
		return count;
	}
	public int getVirtualCurrent(int currentItem){
		int realCount = getRealCount();
		// Example: real count 3 gives offset 300000; internal 299999 gives (-1 % 3 + 3) % 3 = 2,
		// the last page, because Java's % keeps the sign of a negative value.
		return ((currentItem - getOffsetAmount()) % realCount + realCount) % realCount;
	}
}
