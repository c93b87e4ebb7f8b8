/*
 * Adapts a list to a ListView through per-type holders. A holder is made and bound to a newly
 * inflated row once and kept in the row's tag. After that, only updateView runs for each item
 * shown in that row.
 */
package com.prilavex.peiyin.baseclass;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over the caller's own list: each row gets the BaseViewHolder that
 * createViewHolder returns for its view type, kept in the row view's tag.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    private List<T> datas;

    public CommonAdapter(List<T> datas) {
        this.datas = datas;
    }

    public abstract BaseViewHolder<T> createViewHolder(int type);

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        // A position out of range gives null instead of an exception.
        return position >= 0 && position < getCount() ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder<T> holder;
        // Recycled rows skip inflation; ListView hands back only a row of the same view type, so
        // the tagged holder fits it.
        if (convertView == null) {
            holder = createViewHolder(getItemViewType(position));
            convertView = LayoutInflater.from(parent.getContext()).inflate(holder.getLayoutResId(), parent, false);
            holder.bindView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BaseViewHolder<T>) convertView.getTag();
        }
        holder.updateView(datas.get(position), position);
        return convertView;
    }
}
