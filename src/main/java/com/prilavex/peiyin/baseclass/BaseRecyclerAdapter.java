/*
 * Maps adapter positions onto the caller's list around an optional header and footer. getItemCount
 * adds one slot for each of them, getItemViewType marks the first and last slots, and
 * onBindViewHolder hands only item slots to the subclass with the header offset removed. The list
 * is kept as given, so the caller changes it and then notifies the adapter.
 */
package com.prilavex.peiyin.baseclass;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView adapter over the caller's list with one row layout, an optional header before the
 * rows and an optional footer after them. bindViewHolder gets the position in datas.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_FOOTER = 2;
    private static final int TYPE_ITEM = 3;

    protected Context context;
    protected List<T> datas;
    private int layoutId;
    private View headerView;
    private View footerView;
    private OnItemClickListener<T> onItemClickListener;

    public interface OnItemClickListener<T> {
        void onItemClick(View view, T item);
    }

    public BaseRecyclerAdapter(Context context, List<T> datas, int layoutId) {
        this.context = context;
        this.datas = datas;
        this.layoutId = layoutId;
    }

    protected abstract void bindViewHolder(int position, RecyclerViewHolder holder);

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        // Setting either view changes the slot count, so the whole list is refreshed.
        notifyDataSetChanged();
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private int headerCount() {
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return headerCount() + (datas == null ? 0 : datas.size()) + (footerView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: a header, 3 items and a footer give 5 slots; slot 0 is the header, slot 4 is
        // the footer, and slots 1 to 3 are items 0 to 2.
        if (headerView != null && position == 0) {
            return TYPE_HEADER;
        }
        if (footerView != null && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer holders reuse the one View passed in rather than inflating a new one.
        if (viewType == TYPE_HEADER) {
            return new RecyclerViewHolder(headerView);
        }
        if (viewType == TYPE_FOOTER) {
            return new RecyclerViewHolder(footerView);
        }
        return new RecyclerViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, int position) {
        if (getItemViewType(position) != TYPE_ITEM) {
            return;
        }
        bindViewHolder(position - headerCount(), holder);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so items inserted or removed since binding
                // don't shift the click onto other data. A holder no longer in the adapter gives a
                // negative index, and the bounds check drops the click.
                int dataPosition = holder.getAdapterPosition() - headerCount();
                if (onItemClickListener != null && dataPosition >= 0 && dataPosition < datas.size()) {
                    onItemClickListener.onItemClick(v, datas.get(dataPosition));
                }
            }
        });
    }
}
