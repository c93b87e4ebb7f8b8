/*
 * Builds a list adapter from a GetCountAndView callback. getCount and getView hand the shared
 * datas list to the callback, and fall back to the list size and a null view when no callback is
 * set.
 */
package com.prilavex.peiyin.view.adapter;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 *         真正需要用的adapter的时候，只需要两个函数，就可以实现adapter
 * 
 */
public class BaseListAdapterWithGetViewInterface<T> extends BaseListAdapter<T> {

	public BaseListAdapterWithGetViewInterface(GetCountAndView<T> getCountAndView) {
		// Uses the no-argument parent constructor, so baseContext and baseInflater stay null.
		super();
		this.getCountAndView = getCountAndView;
	}

	public GetCountAndView<T> getCountAndView;

	@Override
	public int getCount() {
		return getCountAndView != null ? getCountAndView.getCount(datas) : super.getCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCountAndView != null ? getCountAndView.getView(datas, position, convertView, parent)
				: null;
	}

	public interface GetCountAndView<T> {
		int getCount(List<T> datas);

		View getView(List<T> datas, int position, View convertView, ViewGroup parent);
	}
}
