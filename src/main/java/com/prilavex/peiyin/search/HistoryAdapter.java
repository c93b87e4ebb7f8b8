/*
 * Shows saved user searches as one-line rows holding each entry's name. getCount also controls
 * visibility: when the list is null or empty, it hides the history block passed in and reports
 * zero rows. setList only swaps the reference and does not notify observers, so the caller must
 * refresh the adapter before the view redraws.
 */
package com.prilavex.peiyin.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.database.searchUserHistory.SearchUserHistory;

import java.util.List;

/**
 * The user-search history, newest first; the block holding the list is hidden while it is empty.
 */
public class HistoryAdapter extends BaseAdapter {
    private final View historyBlock;
    private final Context context;
    private List<SearchUserHistory> list;

    public HistoryAdapter(View historyBlock, Context context, List<SearchUserHistory> list) {
        this.historyBlock = historyBlock;
        this.context = context;
        this.list = list;
    }

    public void setList(List<SearchUserHistory> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // Hiding happens whenever the list view asks for the count, for example after
        // setList(null) and a refresh. Nothing here makes the block visible again.
        if (list == null || list.size() == 0) {
            historyBlock.setVisibility(View.GONE);
            return 0;
        }
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions are bounded by getCount, so they stay below list.size().
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the list view has none to recycle. Inflating with a null
        // parent means the layout root's own layout parameters are not applied.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_searchcoursehistory, null);
        }
        ((TextView) convertView.findViewById(R.id.search_tv)).setText(list.get(position).get_name());
        return convertView;
    }
}
