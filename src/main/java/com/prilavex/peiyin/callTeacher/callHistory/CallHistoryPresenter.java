/*
 * Loads and keeps the call history for one fragment, either foreign-teacher or Chinese-teacher
 * records as chosen at construction. Each load runs a ProgressTask that asks for COUNT rows
 * starting at offset page*COUNT. OnLoadFinished gets the result back on this presenter: page 0
 * replaces the list, later pages are appended, hasMore is set, and the view is asked to refresh.
 * isLoading lets only one list request run at a time. Deleting runs a separate task and, on
 * success, removes the item and tells the view its position. onDestroy cancels whichever tasks
 * were started.
 */
package com.prilavex.peiyin.callTeacher.callHistory;

import android.app.Activity;
import android.content.Context;

import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.baseclass.BasePresenter;
import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.task.ProgressTask;
import com.prilavex.peiyin.util.OtherUtils;

import java.util.ArrayList;
import java.util.List;

public class CallHistoryPresenter extends BasePresenter implements OnLoadFinishListener {
    /**
     * The view reads this same list through getCallHistories, so every change here must be
     * followed by a view callback.
     */
    private List<ICallHistory> callHistories = new ArrayList<>();
    private boolean isLoading;
    private boolean hasMore;
    private int page;
    /**
     * Page size, and the count that decides hasMore: a full page means more may follow.
     */
    public static final int COUNT = 20;
    private GetForeignHistory getForeignHistory;
    private GetChineseHistory getChineseHistory;
    private Activity activity;
    private ICallHistoryView callHistoryView;
    /**
     * Read once from the application at construction; used by foreign list requests and by
     * deletes.
     */
    private long ucId;
    private boolean isForeign;

    public CallHistoryPresenter(Activity activity,ICallHistoryView callHistoryView,boolean isForeign){
        this.activity = activity;
        this.callHistoryView = callHistoryView;
        ucId = IShowDubbingApplication.getInstance().getUcid();
        this.isForeign = isForeign;
    }

    public void getForeignHistory(boolean isShowProgress){
        // A request made while another is running is dropped, not queued; isLoading is cleared
        // only in OnLoadFinished.
        if (!isLoading){
            isLoading = true;
            getForeignHistory = new GetForeignHistory(activity,page,COUNT,ucId,this);
            getForeignHistory.setShowProgressDialog(isShowProgress);
            getForeignHistory.execute();
        }
    }

    public void getChineseHistory(boolean isShowProgress){
        if (!isLoading) {
            isLoading = true;
            getChineseHistory = new GetChineseHistory(activity, page, COUNT, this);
            getChineseHistory.setShowProgressDialog(isShowProgress);
            getChineseHistory.execute();
        }
    }

    public void getCallHistory(boolean isShowProgress){
        if (isForeign){
            getForeignHistory(isShowProgress);
        }else{
            getChineseHistory(isShowProgress);
        }
    }

    public void deleteCallHistory(final ICallHistory callHistory){
        // The record's cid is sent as a String. The result comes to this listener, not to
        // OnLoadFinished, so it does not affect isLoading.
        deleteCallHistoryTask = new DeleteCallHistoryTask(activity, String.valueOf(callHistory.getCid()), new OnLoadFinishListener() {
            @Override
            public void OnLoadFinished(String taskName, Object result) {
                // Only a result that CheckResult accepts removes the row; on failure the list
                // stays unchanged.
                if (Result.CheckResult((Result) result,activity)){
                    int position = callHistories.indexOf(callHistory);
                    // the list may have been reloaded while the delete was running
                    if (position >= 0) {
                        callHistories.remove(position);
                        callHistoryView.notifyItemRemoved(position);
                    }
                }
            }
        });
        deleteCallHistoryTask.execute();
    }
    private DeleteCallHistoryTask deleteCallHistoryTask;

    public void loadMore(){
        // page is incremented before the request, so the new offset is page*COUNT; for example,
        // going from page 1 to 2 asks for rows from offset 40.
        page++;
        if (isForeign){
            getForeignHistory(false);
        }else{
            getChineseHistory(false);
        }
    }
    public boolean isLoading(){
        return isLoading;
    }
    public boolean isHasMore(){
        return hasMore;
    }
    public List<ICallHistory> getCallHistories(){
        return callHistories;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getForeignHistory != null){
            getForeignHistory.cancel(true);
        }
        if (getChineseHistory != null){
            getChineseHistory.cancel(true);
        }
        if (deleteCallHistoryTask != null){
            deleteCallHistoryTask.cancel(true);
        }
    }

    @Override
    public void OnLoadFinished(String taskName, Object result) {
        // Delete results go to their own listener, so only the two list tasks are handled here.
        if (GetForeignHistory.TASK_NAME.equals(taskName) || GetChineseHistory.TASK_NAME.equals(taskName)) {
            isLoading = false;
            // A page 0 result is a refresh: earlier rows are cleared before the new ones are
            // added.
            if (page == 0) {
                callHistories.clear();
            }
            List<ICallHistory> callHistoryList = OtherUtils.cast(result);
            if (callHistoryList != null && !callHistoryList.isEmpty()){
                callHistories.addAll(callHistoryList);
                // Exactly COUNT rows means more may exist: 20 gives true and 13 gives false. An
                // empty or null result also ends paging.
                hasMore = callHistoryList.size() == COUNT;
            }else {
                hasMore = false;
            }
            callHistoryView.updateHistoryList();
        }
    }
    private class GetChineseHistory extends ProgressTask<List<ChineseCallHistory>>{
        public static final String TASK_NAME = "GetChineseHistory";
        private int page;
        private int count;

        protected GetChineseHistory(Context context, int page, int count, OnLoadFinishListener onLoadFinishListener) {
            super(context, TASK_NAME, onLoadFinishListener);
            this.page = page;
            this.count = count;
        }

        @Override
        protected List<ChineseCallHistory> getData() throws Exception {
            // page*count turns the page index into a row offset, e.g. page 3 with count 20 asks
            // from offset 60.
            return NetInterface.getInstance().getChineseCallHistory(page * count,count);
        }

        public void setPage(int page) {
            this.page = page;
        }
    }

    private class GetForeignHistory extends ProgressTask<List<ForeignCallHistory>>{
        public static final String TASK_NAME = "GetForeignHistory";
        private int page;
        private int count;
        private long ucId;

        protected GetForeignHistory(Context context, int page, int count,long ucId,OnLoadFinishListener onLoadFinishListener) {
            super(context, TASK_NAME, onLoadFinishListener);
            this.page = page;
            this.count = count;
            this.ucId = ucId;
        }

        @Override
        protected List<ForeignCallHistory> getData() throws Exception {
            return NetInterface.getInstance().getForeignCallHistory(page * count,count,ucId);
        }

        public void setPage(int page) {
            this.page = page;
        }
    }


    /**
     * 删除通话记录
     */
    private class DeleteCallHistoryTask extends ProgressTask<Result> {
        public static final String TASK_NAME = "DeleteCallHistoryTask";
        private String cid;
        public DeleteCallHistoryTask(Context context, String cid, OnLoadFinishListener onLoadFinishListener) {
            super(context, TASK_NAME, onLoadFinishListener);
            this.cid = cid;
        }
        @Override
        protected Result getData() throws Exception {
            // Uses the outer presenter's ucId and isForeign, so the delete goes to the same kind
            // of history this presenter lists.
            return NetInterface.getInstance().deleteCallHistory(cid,ucId,isForeign);
        }
    }

}
