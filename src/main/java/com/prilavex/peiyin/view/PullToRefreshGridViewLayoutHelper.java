/*
 * Wraps a pull-to-refresh GridView with paged loading. Pages come from IHepler.loadData(page,
 * lastId, count), which runs on a background AsyncTask. A load starts on the first-time call, on
 * pull-to-refresh, on reSearch or loadData, or when scrolling reaches the bottom while more data
 * is allowed. OnLoadFinished merges the result into the adapter and advances page and lastId. It
 * also decides from the result size whether another page may exist, toggles the empty view and
 * notifies the result listener. Each start point checks that the previous task has finished, so
 * one task is held in the task field at a time.
 */
package com.prilavex.peiyin.view;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvonor.publicutils.TaskUtils;
import com.welvonor.publicutils.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.util.ExceptionUtils;
import com.prilavex.peiyin.util.IResuleSuccess;
import com.prilavex.peiyin.view.adapter.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

public class PullToRefreshGridViewLayoutHelper<T> implements AbsListView.OnScrollListener {

    private BaseListAdapter<T> adapter;

    private Context context;
    /**
     * Number of non-null results since the last reset; 0 means the next result replaces the
     * adapter contents.
     */
    private int page;
    private PullToRefreshGridView pullToRefreshGridView;
    private View vRoot;

    /**
     * Page size passed to loadData; a result smaller than this marks the end of the data.
     */
    private int LOAD_ITEM_COUNT = 21;
    private boolean isFirstLoading = true;
    private String errorMessage;
    public AsyncTask<?, ?, ?> task;
    public boolean isFirstVisible = true;
    private boolean isRefreshing;
    /**
     * Starts true, so reaching the bottom loads nothing until a first load returns a full page.
     */
    public boolean noMoreData = true;
    public boolean hasNotify = true;
    private IHepler<T> iHepler;

    private View vNothing;
    private ProgressBar progressBar;
    /**
     * Source id of the last item of the latest non-empty result, sent back to loadData as the
     * paging cursor.
     */
    private int lastId;
    private ScrollStateChanged iScrollStateChanged;

    private IResuleSuccess iResuleSuccess;
    private List<PullToRefreshBase.OnRefreshListener> onRefreshListeners;

    public void setiResuleSuccess(IResuleSuccess iResuleSuccess) {
        this.iResuleSuccess = iResuleSuccess;
    }

    public View getView() {
        // The tag lets a caller get this helper back from the inflated view.
        vRoot.setTag(this);
        return vRoot;
    }

    public GridView getGridView() {
        return pullToRefreshGridView.getRefreshableView();
    }

    private void initViews() {
        vRoot = LayoutInflater.from(context)
                .inflate(R.layout.gridview_pulltorefresh, null);
        progressBar = (ProgressBar) vRoot.findViewById(R.id.progressbar);
        vNothing = vRoot.findViewById(R.id.ll_nothing);
        pullToRefreshGridView = (PullToRefreshGridView) vRoot
                .findViewById(R.id.list);
        pullToRefreshGridView.setAdapter(adapter);
        pullToRefreshGridView.setOnScrollListener(this);
        pullToRefreshGridView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

                    @Override
                    public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                        // A refresh while a task is running just ends the refresh indicator; the
                        // extra listeners are called in both cases.
                        if (TaskUtils.checkIfFinished(task)) {
                            isRefreshing = true;
                            retsetLoadParams();
                            task = new LoadTask().execute();
                        } else {
                            pullToRefreshGridView.onRefreshComplete();
                        }
                        if (onRefreshListeners != null) {
                            for (PullToRefreshBase.OnRefreshListener listener : onRefreshListeners)
                                listener.onRefresh(pullToRefreshGridView);
                        }
                    }
                });
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    private void showNothing() {
        vNothing.setVisibility(View.VISIBLE);
    }

    private void hideNothing() {
        vNothing.setVisibility(View.INVISIBLE);
    }

    public PullToRefreshGridViewLayoutHelper(Context context,
                                             BaseListAdapter<T> adapter, IHepler<T> iHepler
    ) {
        super();
        this.context = context;
        this.adapter = adapter;
        this.iHepler = iHepler;
        initViews();
    }

    public void preLoading() {
        // The spinner appears only for the first load; later loads rely on the pull indicator.
        if (isFirstLoading) {
            showProgress();
        }
        hideNothing();
    }

    public void loadingFirstTime() {
        if (isFirstLoading) {
            if (TaskUtils.checkIfFinished(task)) {
                task = new LoadTask().execute();
            }
        }
    }

    private class LoadTask extends AsyncTask<Void, Void, List<T>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            preLoading();
        }

        @Override
        protected List<T> doInBackground(Void... params) {
            List<T> volumes = null;
            try {
                // Any exception yields a null result; errorMessage is written here on the worker
                // thread and read in onPostExecute on the UI thread.
                volumes = iHepler.loadData(page, lastId, LOAD_ITEM_COUNT);
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = ExceptionUtils.formatExceptionMessage(e);
            }
            return volumes;
        }

        @Override
        protected void onPostExecute(List<T> result) {
            super.onPostExecute(result);
            OnLoadFinished(result);
        }

    }

    public void setHasNoWord(String text) {
        ((TextView) vNothing.findViewById(R.id.tv_has_no)).setText(text);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        isFirstVisible = (firstVisibleItem == 0 ? true : false);
        // True when the last visible item is the last item, for example first 0, visible 12, total
        // 12.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            if (noMoreData) {
                if (!hasNotify) {
                    hasNotify = true;
                }
                return;
            }
            if (task == null || task.getStatus() == AsyncTask.Status.FINISHED) {
                task = new LoadTask().execute();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (iScrollStateChanged != null) {
            iScrollStateChanged.scrollStateChanged(scrollState);
        }

    }

    public void setIScrollStateChanged(ScrollStateChanged iScrollStateChanged) {
        this.iScrollStateChanged = iScrollStateChanged;
    }

    private void OnLoadFinished(List<T> result) {
        hideProgress();
        pullToRefreshGridView.onRefreshComplete();

        if (result != null) {
            // A reset (page 0) clears the old items before this result is added.
            if (page == 0) {
                adapter.clear();
            }
            page++;
            if (result.size() > 0) {
                lastId = iHepler.getSourceId(result.get(result.size() - 1));
            }
            // First load: 21 or more items turns paging on, fewer turns it off.
            if (isFirstLoading) {
                isFirstLoading = false;
                isRefreshing = false;
                if (result.size() >= LOAD_ITEM_COUNT) {
                    setLoadMoreEnable(true);
                } else {
                    setLoadMoreEnable(false);
                }
            } else if (isRefreshing) {
                // Refresh result: replaces the list and recomputes whether more pages can load.
                adapter.clear();
                if (result.size() >= LOAD_ITEM_COUNT) {
                    setLoadMoreEnable(true);
                } else {
                    setLoadMoreEnable(false);
                }
                isRefreshing = false;
            } else {
                // A later page shorter than a full page ends paging; a full page leaves it
                // enabled.
                if (result != null && result.size() < LOAD_ITEM_COUNT) {
                    setLoadMoreEnable(false);
                }
            }
            adapter.addList(result);
            hasNotify = false;
        } else {
            // A failed or null load turns off further loading and shows any stored error.
            isFirstLoading = false;
            if (errorMessage != null) {
                ToastUtils.show(context, errorMessage);
            }
            setLoadMoreEnable(false);
        }
        // The empty view follows the adapter's final item count, so it also appears after a
        // failure with no items.
        if (adapter.getCount() == 0) {
            showNothing();
        } else {
            hideNothing();
        }
        if (iResuleSuccess != null) {
            iResuleSuccess.OnResultSuccess(this);
        }
    }

    private void retsetLoadParams() {
        // isRefreshing is not touched here; the callers set it before starting the task.
        page = 0;
        lastId = 0;
        errorMessage = null;
    }

    /**
     * 刷新所有列表
     */
    public void reSearch() {
        if (TaskUtils.checkIfFinished(task)) {
            isRefreshing = true;
            retsetLoadParams();
            task = new LoadTask().execute();
        } else {
            pullToRefreshGridView.onRefreshComplete();
        }
    }

    public interface IHepler<T> {

        public List<T> loadData(int page, int lastId,// 前一次请求到的最后一项的id
                                int loadCount) throws Exception;

        public int getSourceId(T item);

    }

    public interface ScrollStateChanged {
        public void scrollStateChanged(int scrollState);
    }

    public void setNoMessageAndIcoDrawableResid(String ifNo, int resId) {
        ((TextView) vNothing.findViewById(R.id.tv_has_no)).setText(ifNo);
        if (resId != 0) {
            ((ImageView) vNothing.findViewById(R.id.ico)).setImageResource(resId);
        }

    }

    public AsyncTask<?, ?, ?> getTask() {
        return task;
    }

    /**
     * 重置所有状态
     */
    public void resetState(boolean canLoadMore, int page) {
        progressBar.setVisibility(View.INVISIBLE);
        pullToRefreshGridView.onRefreshComplete();
        // Cancelling with interrupt means onPostExecute does not run, so the cancelled result
        // cannot overwrite the state set below.
        if (!TaskUtils.checkIfFinished(task)) {
            task.cancel(true);
        }
        isRefreshing = false;
        // With isFirstLoading false, later loads no longer show the spinner.
        isFirstLoading = false;
        this.page = page;
        setLoadMoreEnable(canLoadMore);
        adapter.clear();
    }

    private void setLoadMoreEnable(boolean canLoadMore) {
        noMoreData = !canLoadMore;
    }

    public void loadData() {
        if (TaskUtils.checkIfFinished(task)) {
            task = new LoadTask().execute();
        }
    }

    public boolean getIfCanLoadMore() {
        return !noMoreData;
    }

    public int getPage() {
        return page;
    }

    public void addRefreshListener(PullToRefreshBase.OnRefreshListener onRefreshListener) {
        // The list is created on first use, and null listeners are ignored.
        if (onRefreshListeners == null) {
            onRefreshListeners = new ArrayList<PullToRefreshBase.OnRefreshListener>();
        }
        if (onRefreshListener != null)
            this.onRefreshListeners.add(onRefreshListener);
    }
}
