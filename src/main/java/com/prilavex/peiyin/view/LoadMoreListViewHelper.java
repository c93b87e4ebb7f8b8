/*
 * Adds paged loading to an existing ListView from outside it by attaching a footer, an adapter and
 * a scroll listener, and hands fetching, item ids and empty-state reporting to an ILoadMore
 * callback. Scrolling to the end, or calling loadingFirstTime, runs a LoadTask whose background
 * call asks for 10 items after the last loaded id. Results are appended on the UI thread. A failed
 * load shows its error message and ends paging, and resetState cancels any load and starts again
 * from page 0.
 */
package com.prilavex.peiyin.view;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvonor.publicutils.TaskUtils;
import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.util.ExceptionUtils;
import com.prilavex.peiyin.view.adapter.BaseListAdapter;
import com.prilavex.peiyin.view.adapter.BaseListAdapterWithGetViewInterface;

import java.util.List;

public class LoadMoreListViewHelper<T> {
    protected Context context;

    protected final int LOAD_ITEM_COUNT = 10;
    private int page;
    /**
     * The list returned by the adapter's getDatas; loaded pages are appended to it before the
     * adapter is notified.
     */
    public List<T> data;
    private BaseListAdapter<T> adapter;
    protected BaseListAdapterWithGetViewInterface.GetCountAndView<T> getCountAndView;
    private int lastId;
    private View footerView;
    private AsyncTask<?, ?, ?> task;
    private boolean noMoreData = false;
    private boolean isFirstLoading = true;
    private boolean hasNotify;
    protected ListView listView;
    /**
     * Formatted text of the latest load exception, shown by OnLoadFinished when a load returns
     * null.
     */
    private String errorMessage;
    /**
     * Optional view, shown only while the list is scrolled past its first row.
     */
    private TextView tvComment;
    protected ILoadMore<T> loadMore;

    public void setCommentText(TextView tvComment) {
        this.tvComment = tvComment;
    }

    /**
     * Builds a BaseListAdapterWithGetViewInterface from the callback; the other constructor needs
     * a ready adapter, because init uses it directly.
     */
    public LoadMoreListViewHelper(Context context,
            BaseListAdapterWithGetViewInterface.GetCountAndView<T> getCountAndView, ILoadMore<T> loadMore, ListView listView) {
        this.context = context;
        this.listView = listView;
        this.getCountAndView = getCountAndView;
        this.loadMore = loadMore;
        init();
    }
    
    public LoadMoreListViewHelper(Context context,
            BaseListAdapter<T> adapter, ILoadMore<T> loadMore, ListView listView) {
        this.context = context;
        this.listView = listView;
        this.adapter = adapter;
        this.loadMore = loadMore;
        init();
    }

    private void init() {
        footerView = LayoutInflater.from(context).inflate(R.layout.footer, null);
        listView.addFooterView(footerView);

        if (getCountAndView != null) {
            adapter = new BaseListAdapterWithGetViewInterface<T>(getCountAndView);
        }
        data = adapter.getDatas();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(onScrollListener);
    }

    /**
     * Runs on the UI thread after each load. A null result means loadData threw, so paging ends
     * and loadMore is told there is no data. Otherwise the page is counted even if empty, the last
     * item's source id becomes the next cursor, and loadMore learns whether the whole list is
     * still empty.
     */
    private void OnLoadFinished(List<T> result) {
        CLog.d("LoadTask", "OnLoadFinished" + result);
        if (result == null) {

            // load failed
            if (errorMessage != null) {
                ToastUtils.show(context, errorMessage);
            }
            noMoreData = true;
            hasNotify = true;
            if(loadMore != null){
                loadMore.onHasNoData(true);
            }
            listView.removeFooterView(footerView);
        } else {
            // load successfully

            page++;

            if (result.size() > 0) {
                if (isFirstLoading) {
                    isFirstLoading = false;
                }
                T lastObj = result.get(result.size() - 1);
                this.lastId = loadMore.getSourceId(lastObj);
            }

            // Fewer than 10 items is taken as the last page: a page of 7 removes the footer and
            // stops further loads.
            if (result.size() < LOAD_ITEM_COUNT) {
                noMoreData = true;
                listView.removeFooterView(footerView);
            }

            data.addAll(result);
            if(loadMore != null){
                loadMore.onHasNoData(data.size() == 0);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Exceptions from loadData are caught on the worker thread and become a null result plus
     * errorMessage, so the failure is handled on the UI thread.
     */
    private class LoadTask extends AsyncTask<Void, Void, List<T>> {

        @Override
        protected List<T> doInBackground(Void... params) {
            List<T> result = null;
            try {
                CLog.d("LoadTask", "doInBackground 1 " + page + " " + lastId
                        + " " + LOAD_ITEM_COUNT);
                result = loadMore.loadData(page, lastId, LOAD_ITEM_COUNT);
            } catch (Exception e) {
                CLog.d("LoadTask", "doInBackground 2 error " + e);
                e.printStackTrace();
                errorMessage = ExceptionUtils.formatExceptionMessage(e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<T> result) {
            super.onPostExecute(result);
            OnLoadFinished(result);
        }
    }

    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {

            if (tvComment != null) {
                if (firstVisibleItem >= 1) {
                    tvComment.setVisibility(View.VISIBLE);
                } else {
                    tvComment.setVisibility(View.GONE);
                }
            }
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                // list reach the bottom
                if (noMoreData) {
                    if (!hasNotify) {
                        hasNotify = true;
                    }
                } else {

                    // Only one load runs at a time: a new task starts only when none exists or the
                    // last one has finished.
                    if (task == null
                            || task.getStatus() == AsyncTask.Status.FINISHED) {
                        task = new LoadTask().execute();
                    }
                }
            }
        }
    };

    /**
     * loadData runs on the AsyncTask worker thread and gets the int cursor widened to long;
     * getSourceId and onHasNoData are called from onPostExecute on the UI thread.
     */
    public interface ILoadMore<T> {
        int getSourceId(T obj);

        List<T> loadData(int page, long lastId, int count) throws Exception;

        void onHasNoData(boolean hasNoData);
    }

    /**
     * Cancelling with false lets a running load finish, but a cancelled AsyncTask skips
     * onPostExecute, so its page is never appended to the cleared data.
     */
    public void resetState() {
        if (task != null) {
            task.cancel(false);
            task = null;
        }
        page = 0;
        lastId = 0;
        noMoreData = false;
        isFirstLoading = true;
        hasNotify = false;
        if (listView.removeFooterView(footerView)
                || listView.getFooterViewsCount() == 0) {
            listView.addFooterView(footerView);
        }
        data.clear();
        listView.setAdapter(adapter);
    }

    /**
     * Starts a load only while no non-empty page has arrived and TaskUtils.checkIfFinished accepts
     * the current task. Because only a non-empty page clears isFirstLoading, calling this after an
     * empty or failed first load starts another load.
     */
    public void loadingFirstTime() {
        if (isFirstLoading && TaskUtils.checkIfFinished(task)) {
            task = new LoadTask().execute();
        }
    }

    /**
     * Redraws the rows from the current data without loading anything.
     */
    public void reflash() {
        adapter.notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

}
