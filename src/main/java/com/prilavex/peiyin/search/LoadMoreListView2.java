package com.prilavex.peiyin.search;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.prilavex.peiyin.view.LoadMoreListView;

/**
 * A LoadMoreListView that also tells whether a load left the list empty, and which row is the
 * first one visible while it scrolls.
 */
public abstract class LoadMoreListView2<T> extends LoadMoreListView<T> {

    public interface NoDataListener {
        void onNoData(boolean noData);
    }

    public interface FristVisibleListener {
        void onFristVisible(int first);
    }

    private NoDataListener noDataListener;
    private FristVisibleListener fristVisibleListener;

    public LoadMoreListView2(Context context) {
        super(context);
        listenToLoads();
    }

    public LoadMoreListView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        listenToLoads();
    }

    public void setNoDataListener(NoDataListener noDataListener) {
        this.noDataListener = noDataListener;
    }

    public void setFristVisibleListener(FristVisibleListener fristVisibleListener) {
        this.fristVisibleListener = fristVisibleListener;
    }

    /**
     * Each finished load refreshes the adapter; that is when the listener hears whether any data
     * is there.
     */
    private void listenToLoads() {
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                if (noDataListener != null) {
                    noDataListener.onNoData(data.isEmpty());
                }
            }
        });
    }

    /**
     * LoadMoreListView sets its paging scroll listener here; it is wrapped so the first visible
     * row is reported too.
     */
    @Override
    public void setOnScrollListener(final OnScrollListener listener) {
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                listener.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                if (fristVisibleListener != null) {
                    fristVisibleListener.onFristVisible(firstVisibleItem);
                }
            }
        });
    }
}
