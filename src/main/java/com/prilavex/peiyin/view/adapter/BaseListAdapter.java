/*
 * Backs a list widget with an in-memory List of items. getCount and getItem read that list, and
 * the mutators change it and then call notifyDataSetChanged so attached views redraw. Subclasses
 * supply getView. The no-argument constructor leaves baseContext and baseInflater null.
 */
package com.prilavex.peiyin.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter{
	public BaseListAdapter() {

	}
	
	protected Context baseContext;
    public LayoutInflater baseInflater;
    
	public BaseListAdapter(Context context) {
		this.baseContext = context;
        this.baseInflater = LayoutInflater.from(baseContext);
	}
	
	protected List<T> datas = new ArrayList<T>();
	
	public List<T> getDatas()
    {
    	return datas;
    }
	
	public void setDatas(List<T> datas)
	{
		// Keeps the caller's list by reference, so later changes made through it show after the
		// next notify; getCount expects it to be non-null.
		this.datas = datas;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public T getItem(int position) {
		// Out-of-range positions, for example -1 or size(), give null instead of throwing.
		return position >= 0 && position < datas.size() ? datas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ids cannot tell rows apart.
		return 0;
	}
			
	public void clear() {
		this.datas.clear();
		notifyDataSetChanged();
	}
	
	public void add(T data) {
		this.datas.add(data);
		notifyDataSetChanged();
	}
	
	public void add(T data, int pos) {
		this.datas.add(pos, data);
		notifyDataSetChanged();
	}
	
	public void addList(List<T> datas) {
		if(datas != null) {
			this.datas.addAll(datas);
			notifyDataSetChanged();
		}
	}
	
	public void remove(T data)
	{
		this.datas.remove(data);
		notifyDataSetChanged();
	}
	
	public void remove(int pos)
	{	
		this.datas.remove(pos);
		notifyDataSetChanged();
	}
	
	public void remove(List<T> data)
	{	
		for (T object : data) {
			// Removes one equal occurrence, matched by equals, for each entry of data.
			if (datas.contains(object)) datas.remove(object);
		}
		notifyDataSetChanged();
	}
	
	public void set(int pos,T obj) 
	{
		if (obj != null) {
			this.datas.set(pos, obj);
			notifyDataSetChanged();
		}
	}
	
	public void top(T obj)
	{
		if(obj != null)
		{
		   // Removing first and then inserting at 0 moves an existing entry to the front without
		   // duplicating it; an entry not in the list is simply inserted.
		   datas.remove(obj);
		   datas.add(0, obj);
		   notifyDataSetChanged();
		}
	}
}
