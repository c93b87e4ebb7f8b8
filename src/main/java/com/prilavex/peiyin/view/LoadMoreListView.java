/*
 * An abstract ListView that loads more data as the user scrolls to the end. The scroll listener
 * starts a LoadTask when the last entry, footer included, is visible. The task asks the subclass's
 * loadData for a page after the last loaded item's id, and the result is appended to data and
 * shown through MyAdapter. A short page or a failed load ends paging and removes the footer, and
 * resetState starts again from page 0.
 */
package com.prilavex.peiyin.view;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.task.ProgressTask;

import java.util.ArrayList;
import java.util.List;

public abstract class LoadMoreListView<T> extends ListView {
    protected Context context;

    protected final int LOAD_ITEM_COUNT = 20;
    private int page;
    /**
     * Every loaded item, in order. getItem reads it, but the row count comes from
     * getListItemCount, so subclasses keep the two consistent.
     */
    public List<T> data;
    public LoadMoreListView<T>.MyAdapter adapter;
    /**
     * Source id of the last item of the latest non-empty page, passed to the next load as a
     * cursor.
     */
    private int lastId;
    private View footerView;
    /**
     * The current load; only the task stored here may deliver results, and a new one starts only
     * when this is null or finished.
     */
    private AsyncTask<?, ?, ?> task;
    private boolean noMoreData;
    private boolean hasNotify;

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadMoreListView(Context context) {
        super(context);
        init(context);
    }

    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return getListItemCount();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getAdapterItemView(position, convertView, parent);
        }
    }

    protected abstract int getListItemCount();

    protected abstract View getAdapterItemView(int position, View convertView,
            ViewGroup parent);

    protected abstract List<T> loadData(int page, int lastId, int count)
            throws Exception;

    private void init(Context context) {
        this.context = context;
        data = new ArrayList<T>();

        setOnScrollListener(onScrollListener);
        footerView = LayoutInflater.from(context).inflate(R.layout.footer, null);
        addFooterView(footerView);

        adapter = new MyAdapter();
        setAdapter(adapter);
    }

    /**
     * A null result counts as a failure and ends paging. A page is counted even when it is empty,
     * and lastId is then left unchanged.
     */
    private void OnLoadFinished(List<T> result) {
        if (result == null) {

            // load failed
            noMoreData = true;
            hasNotify = true;
            removeFooterView(footerView);
        } else {
            // load successfully

            page++;

            if (result.size() > 0) {
                T lastObj = result.get(result.size() - 1);
                this.lastId = getSourceId(lastObj);
            }

            // Example: a result of 13 items is below the page size of 20, so it is taken as the
            // last page, the footer goes, and no further load starts.
            if (result.size() < LOAD_ITEM_COUNT) {
                noMoreData = true;
                removeFooterView(footerView);
            }

            data.addAll(result);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads through ProgressTask's getData hook. The identity check drops a result that arrives
     * after resetState has cleared the task or a newer task has replaced it.
     */
    private class LoadTask extends ProgressTask<List<T>> {

        protected LoadTask(Context context) {
            super(context, false);
        }

        @Override
        protected List<T> getData() throws Exception {
            return loadData(page, lastId, LOAD_ITEM_COUNT);
        }

        @Override
        protected void onLoadFinished(List<T> result) {
            if (task == this) {
                OnLoadFinished(result);
            }
        }

    }

    private OnScrollListener onScrollListener = new OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
            // Example: with 21 entries (20 items plus the footer) and rows 15 to 20 visible, 15 +
            // 6 == 21, so a page is requested; the zero check keeps an empty list from matching.
            if (firstVisibleItem + visibleItemCount == totalItemCount
                    && totalItemCount != 0) {
                // list reach the bottom
                if (noMoreData) {
                    if (!hasNotify) {
                        hasNotify = true;
                    }
                } else {

                    if (task == null
                            || task.getStatus() == AsyncTask.Status.FINISHED) {
                        task = new LoadTask(context).execute();
                    }
                }
            }
        }
    };

    protected abstract int getSourceId(T obj);

    /**
     * Clears paging state and data. The footer is re-added if it was removed or if the list has no
     * footers, and the adapter is set again so the list rebinds. Dropping the task reference makes
     * any load still running discard its result.
     */
    public void resetState() {
        page = 0;
        lastId = 0;
        task = null;
        noMoreData = false;
        hasNotify = false;
        if(removeFooterView(footerView) || getFooterViewsCount() == 0){
            addFooterView(footerView);
        }
        data.clear();
        this.setAdapter(adapter);
    }
}
