/*
 * Wraps a pull-to-refresh ListView in an inflated layout that adds a progress bar, an empty-state
 * view and a load-more footer, and pages data in through a caller-supplied IHepler. Each load runs
 * in a LoadTask, started by loadingFirstTime, loadData, pull-to-refresh, reSearch or scrolling to
 * the last row, and each entry point checks the previous task before starting a new one. The task
 * calls IHepler.loadData with the current page, the last item's source id and the page size.
 * OnLoadFinished then updates the adapter, page, lastId and load-more state. Refreshes reset page
 * and lastId to zero so the next result replaces the list instead of being appended.
 */
package com.prilavex.peiyin.view;

import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvonor.publicutils.TaskUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.task.ProgressTask;
import com.prilavex.peiyin.util.IResuleSuccess;
import com.prilavex.peiyin.view.adapter.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新指定位置的listview,位置由参数高度
 */
public class PullToRefreshListViewLayoutHelper2<T> implements AbsListView.OnScrollListener {
	/**
	 * Page size passed to loadData; a first-load or refresh result with at least this many items
	 * counts as full and turns on loading more, e.g. with 10, a 10-item result shows the footer
	 * and a 7-item result hides it.
	 */
	private int LOAD_ITEM_COUNT = 10;
	private Context context;
	private BaseListAdapter<T> adapter;
	private View vRoot, vNothing, vCustomNothing, vFoot;
	private PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	private ProgressBar progressBar;

	/**
	 * Zero means the next result replaces the adapter contents; incremented after every non-null
	 * result.
	 */
	private int page;
	/**
	 * Source id of the last item in the latest non-empty result, passed to loadData as maxId; an
	 * empty result leaves it unchanged.
	 */
	private int lastId;

	/**
	 * The progress bar is shown only while this is true; the first result, a null result or
	 * resetState clears it.
	 */
	private boolean isFirstLoading = true;
	public boolean isFirstVisible = true;
	/**
	 * Starts true, so reaching the bottom loads nothing until setLoadMoreEnable(true) runs after a
	 * full first page.
	 */
	public boolean noMoreData = true;
	public boolean hasNotify = true;

	private IHepler<T> iHepler;
	private FirstData firstData;
	private List<PullToRefreshBase.OnRefreshListener> onRefreshListeners;
	private IResuleSuccess iResuleSuccess;
	
	private boolean isRefreshing;
	
	/**
	 * Sum of heights given to addHeaderView minus those given to removeHeaderView, used as the
	 * empty view's top margin so it sits below the headers.
	 */
	private int headViewHeight;

	/**
	 * Text set by setNoMessageAndIcoDrawableResid; when null, an empty list shows the default
	 * no-result string.
	 */
	private String noWord;

	/**
	 * Receives the list from the first load and from each refresh, but not pages added by
	 * scrolling.
	 */
	public interface FirstData {
		void getFirstList(List list);
	}

	public PullToRefreshListViewLayoutHelper2(Context context, BaseListAdapter<T> adapter, IHepler<T> iHepler) {
		this.context = context;
		this.adapter = adapter;
		this.iHepler = iHepler;
		initViews();
	}

	/**
	 * 设置每次请求的最大state量
	 * 
	 * @param context
	 * @param adapter
	 * @param iHepler
	 * @param maxLoadItem
	 */
	public PullToRefreshListViewLayoutHelper2(Context context, BaseListAdapter<T> adapter, IHepler<T> iHepler, int maxLoadItem) {
		this.context = context;
		this.adapter = adapter;
		this.iHepler = iHepler;
		this.LOAD_ITEM_COUNT = maxLoadItem;
		initViews();
	}

	/**
	 * The adapter is detached while the header is added and then set again, since older ListView
	 * versions reject addHeaderView after setAdapter.
	 */
	public void addHeaderView(View v, int viewHeight) {
		if (listView != null) {
			headViewHeight = headViewHeight + viewHeight;
			listView.setAdapter(null);
			listView.addHeaderView(v);
			listView.setAdapter(adapter);
		}
	}

	/**
	 * Pass the same height given to addHeaderView, or the empty view's top margin drifts.
	 */
	public void removeHeaderView(View v, int viewHeight) {
		if (listView != null) {
			listView.removeHeaderView(v);
			headViewHeight = headViewHeight - viewHeight;
		}
	}

	public void setiResuleSuccess(IResuleSuccess iResuleSuccess) {
		this.iResuleSuccess = iResuleSuccess;
	}

	public void setItemLongClickListener(AdapterView.OnItemLongClickListener itemLongClickListener) {
		listView.setOnItemLongClickListener(itemLongClickListener);
	}
	
	public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		listView.setOnItemClickListener(itemClickListener);
	}

	/**
	 * The root is tagged with this helper so code holding only the view can reach it.
	 */
	public View getView() {
		vRoot.setTag(this);
		return vRoot;
	}

	/**
	 * getSourceId gives the id of a result's last item, which becomes maxId on the next loadData
	 * call along with the page number and page size.
	 */
	public interface IHepler<T> {
		int getSourceId(T data);

		List<T> loadData(int page, int maxId, int counts) throws Exception;
	}

	private void initViews() {
		vRoot = LayoutInflater.from(context).inflate(R.layout.listview_pulltorefresh_2, null);
		vFoot = LayoutInflater.from(context).inflate(R.layout.footer, null);
		progressBar = (ProgressBar) vRoot.findViewById(R.id.progressbar);
		vNothing = vRoot.findViewById(R.id.ll_no_art);
		pullToRefreshListView = (PullToRefreshListView) vRoot.findViewById(R.id.list);

		listView = pullToRefreshListView.getRefreshableView();

		listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(false);

		listView.setAdapter(adapter);

		listView.setOnScrollListener(this);

		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// If a load is still running, the pull indicator is closed at once instead of
				// starting a second task; the extra listeners are told of the refresh either way.
				if (TaskUtils.checkIfFinished(task)) {
					isRefreshing = true;

					retsetLoadParams();
					task = new LoadTask(context).execute();
				} else {
					pullToRefreshListView.onRefreshComplete();
				}
				if (onRefreshListeners != null) {
					for (PullToRefreshBase.OnRefreshListener l : onRefreshListeners) {
						l.onRefresh(pullToRefreshListView);
					}
				}
			}
		});

	}

	public AsyncTask<?, ?, ?> task;

	/**
	 * Runs one loadData call: onPreExecute shows progress on the first load and hides the empty
	 * view, and the result goes to OnLoadFinished.
	 */
	private class LoadTask extends ProgressTask<List<T>> {

		protected LoadTask(Context context) {
			super(context, false);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			preLoading();
		}

		@Override
		protected List<T> getData() throws Exception {
			return iHepler.loadData(page, lastId, LOAD_ITEM_COUNT);
		}

		@Override
		protected void onLoadFinished(List<T> ts) {
			OnLoadFinished(ts);
		}

	}

	private void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
	}

	private void hideProgress() {
		progressBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * Both branches cast to FrameLayout.LayoutParams, so the empty view must sit directly in a
	 * FrameLayout; setvCustomNothing adds the custom view with such parameters.
	 */
	private void showNothing() {
		if(vCustomNothing == null){
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) vNothing.getLayoutParams();
			layoutParams.setMargins(0, headViewHeight, 0, 0);
			vNothing.setLayoutParams(layoutParams);
			vNothing.setVisibility(View.VISIBLE);
		}else{
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) vCustomNothing.getLayoutParams();
			layoutParams.setMargins(0, headViewHeight, 0, 0);
			vCustomNothing.setLayoutParams(layoutParams);
			vCustomNothing.setVisibility(View.VISIBLE);
		}
	}

	public void hideNothing() {
		if(vCustomNothing == null){
			vNothing.setVisibility(View.INVISIBLE);
		}else{
			vCustomNothing.setVisibility(View.INVISIBLE);
		}
	}

	public void preLoading() {
		if (isFirstLoading)
			showProgress();
		hideNothing();
	}

	/**
	 * Once a result has arrived isFirstLoading is false, so later calls do nothing.
	 */
	public void loadingFirstTime() {
		if (isFirstLoading && TaskUtils.checkIfFinished(task))
			task = new LoadTask(context).execute();
	}

	public void setHasNoWord(String text) {
		((TextView) vNothing.findViewById(R.id.tv_has_no)).setText(text);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (firstVisibleItem == 0) {
			isFirstVisible = true;
		} else {
			isFirstVisible = false;
		}

		// The last row is on screen when first plus visible equals total, e.g. first 5, visible 6,
		// total 11; the counts include header and footer rows.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {

			if (noMoreData) {
				if (!hasNotify) {
					hasNotify = true;
				}
			} else {
				if (task == null || task.getStatus() == AsyncTask.Status.FINISHED)
					task = new LoadTask(context).execute();
			}
		}
	}

	/**
	 * Ends the progress and pull indicators, merges the result, then shows or hides the empty view
	 * by the adapter's final count.
	 */
	private void OnLoadFinished(List<T> result) {
		hideProgress();
		pullToRefreshListView.onRefreshComplete();
		if (result != null) {

			// Page 0 means a first load or a refresh, so old items are dropped before the new ones
			// are added.
			if (page == 0) {
				adapter.clear();
			}

			// Incremented even for an empty result, so the next scroll load asks for the following
			// page.
			page++;

			if (result.size() > 0) {
				lastId = iHepler.getSourceId(result.get(result.size() - 1));
			}

			if (isFirstLoading) {
				if (firstData != null) {
					firstData.getFirstList(result);
				}
				isFirstLoading = false;
				isRefreshing = false;
				// Only first-load and refresh results set the load-more state; pages loaded by
				// scrolling just append.
				if (result.size() >= LOAD_ITEM_COUNT) {
					setLoadMoreEnable(true);
				} else {
					setLoadMoreEnable(false);
				}
			} else if (isRefreshing) {
				// page was reset to zero for a refresh, so the list was already cleared above.
				adapter.clear();
				if (firstData != null) {
					firstData.getFirstList(result);
				}
				if (result.size() >= LOAD_ITEM_COUNT) {
					setLoadMoreEnable(true);
				} else {
					setLoadMoreEnable(false);
				}
				isRefreshing =false;
			}
			adapter.addList(result);
			hasNotify = false;
		} else {
			// A null result clears the list and turns off loading more; page and lastId stay as
			// they were.
			adapter.clear();
			isFirstLoading = false;
			setLoadMoreEnable(false);
		}
		// Counts items after the merge, so the empty view appears only when nothing at all is
		// listed, not merely when the last page was empty.
		if (adapter.getCount() == 0) {
			setHasNoWord(noWord != null ? noWord : context.getString(R.string.text_no_result));
			showNothing();
		} else {
			hideNothing();
		}
		if (iResuleSuccess != null)
			iResuleSuccess.OnResultSuccess(this);
	}

	private void retsetLoadParams() {
		page = 0;
		lastId = 0;
	}

	/**
	 * Turning off removes the footer and sets noMoreData so onScroll stops loading; turning on
	 * adds the footer only while the list has at most one footer view, then sets the adapter again
	 * as addHeaderView does.
	 */
	public void setLoadMoreEnable(boolean flag) {
		if (!flag) {
			noMoreData = true;
			listView.removeFooterView(vFoot);
		} else {
			if (listView.getFooterViewsCount() <= 1) {
				listView.addFooterView(vFoot);
				listView.setAdapter(adapter);
			}
			noMoreData = false;
		}

	}

	/**
	 * 要刷新
	 */
	public void reSearch() {
		// Same as a pull-to-refresh, but the extra refresh listeners are not notified.
		if (TaskUtils.checkIfFinished(task)) {
			isRefreshing = true;
			retsetLoadParams();
			task = new LoadTask(context).execute();
		} else {
			pullToRefreshListView.onRefreshComplete();
		}
	}

	/**
	 * 设置提示信息和图片
	 * @param ifNo
	 * @param resId
	 */
	public void setNoMessageAndIcoDrawableResid(String ifNo, int resId) {
		// A custom empty view is hidden and dropped, so the built-in one with this text and icon
		// is used again; a resId of 0 keeps the current icon.
		if(vCustomNothing != null){
			vCustomNothing.setVisibility(View.INVISIBLE);
			vCustomNothing = null;
		}
		noWord = ifNo;
		((TextView) vNothing.findViewById(R.id.tv_has_no)).setText(ifNo);
		if (resId != 0) {
			((ImageView) vNothing.findViewById(R.id.ico)).setImageResource(resId);
		}
	}

	
	public ListView getListView() {
		return listView;
	}

	public AsyncTask<?, ?, ?> getTask() {
		return task;
	}

	/**
	 * Reset UI's states to the initial ones
	 * 
	 * @param ifLoadingMore
	 *            true -- scroll to bottom and load more
	 * @param pageNum
	 *            page to continue loading from
	 */
	public void resetState(boolean ifLoadingMore, int pageNum) {
		// Cancels a running task and clears the list; since isFirstLoading and isRefreshing become
		// false and page becomes pageNum, a later load with a nonzero pageNum appends instead of
		// replacing.
		progressBar.setVisibility(View.INVISIBLE);
		pullToRefreshListView.onRefreshComplete();
		if (!TaskUtils.checkIfFinished(task)) {
			task.cancel(true);
		}
		isRefreshing = false;
		isFirstLoading = false;
		page = pageNum;
		setLoadMoreEnable(ifLoadingMore);
		adapter.clear();
	}

	public void loadData() {
		if (TaskUtils.checkIfFinished(task)) {
			task = new LoadTask(context).execute();
		}
	}

	public boolean getIfCanLoadMore() {
		return !noMoreData;
	}

	public int getPage() {
		return page;
	}

	/**
	 * The custom view is shown at once when the adapter is empty and takes over from vNothing in
	 * showNothing and hideNothing.
	 */
	public void setvCustomNothing(View vCustomNothing) {
		this.vCustomNothing = vCustomNothing;
		
		if(adapter == null || adapter.getCount()<=0) {
			this.vCustomNothing.setVisibility(View.VISIBLE);
		} else {
			this.vCustomNothing.setVisibility(View.INVISIBLE);
		}
		// Full width, wrap-content height, centered in the root; the view is first removed from
		// any old parent because a view can have only one parent.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
		params.gravity = Gravity.CENTER;
		if(vCustomNothing.getParent() != null){
			((ViewGroup)vCustomNothing.getParent()).removeView(vCustomNothing);
		}
		vNothing.setVisibility(View.INVISIBLE);
		((ViewGroup) vRoot).addView(vCustomNothing, params);
	}

	/**
	 * Null is ignored and the same listener can be added twice; each is called on every
	 * pull-to-refresh.
	 */
	public void addRefreshListener(PullToRefreshBase.OnRefreshListener onRefreshListener) {
		if (onRefreshListeners == null)
			onRefreshListeners = new ArrayList<PullToRefreshBase.OnRefreshListener>();
		if (onRefreshListener != null)
			onRefreshListeners.add(onRefreshListener);
	}

	public void setFirstData(FirstData firstData) {
		this.firstData = firstData;
	}
}
