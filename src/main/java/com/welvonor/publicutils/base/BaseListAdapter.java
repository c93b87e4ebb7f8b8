/*
 * Keeps list items in a linked list and calls notifyDataSetChanged after each mutation, leaving
 * getView to subclasses.
 */
package com.welvonor.publicutils.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.LinkedList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

	public LayoutInflater baseInflater;
	protected List<T> datas = new LinkedList<T>();
	protected Context baseContext;

	public BaseListAdapter() {
	}

	public BaseListAdapter(Context context) {
		this.baseContext = context;
		baseInflater = LayoutInflater.from(baseContext);
	}

	/**
	 * Returns the live list; changes made through it are not announced to the view.
	 */
	public List<T> getDatas() {
		return datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public T getItem(int arg0) {
		// Out-of-range positions give null instead of throwing.
		return arg0 >= 0 && arg0 < datas.size() ? datas.get(arg0) : null;
	}

	@Override
	public long getItemId(int arg0) {
		// Every position reports id 0.
		return 0;
	}

	public void clear() {
		datas.clear();
		notifyDataSetChanged();
	}

	public void add(T data) {
		datas.add(data);
		notifyDataSetChanged();
	}

	public void add(T data, int pos) {
		datas.add(pos, data);
		notifyDataSetChanged();
	}

	public void addList(List<T> list) {
		// A null list is ignored and no change is announced.
		if (list != null) {
			datas.addAll(list);
			notifyDataSetChanged();
		}
	}

	public void remove(T data) {
		datas.remove(data);
		notifyDataSetChanged();
	}

	public void remove(int pos) {
		datas.remove(pos);
		notifyDataSetChanged();
	}

	public void remove(List<T> list) {
		// Each element removes only its first equal occurrence in datas.
		for (T object : list) {
			if (datas.contains(object)) {
				datas.remove(object);
			}
		}
		notifyDataSetChanged();
	}

	public void top(T obj) {
		if (obj != null) {
			// Removes the first equal element if there is one, then inserts obj at the front, so
			// an absent object is added rather than ignored.
			datas.remove(obj);
			datas.add(0, obj);

			notifyDataSetChanged();
		}
	}

	public void set(int pos, T obj) {
		if (obj != null) {
			datas.set(pos, obj);
			notifyDataSetChanged();
		}
	}
}
