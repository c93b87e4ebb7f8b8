/*
 * Loads the foreign-teacher list a page at a time and keeps the merged rows in iListItems, which
 * the view reads when told to redraw. loadData resets to the first page and loadMoreForeignerList
 * moves on a page, and both run GetForeignerList, whose result comes back through OnLoadFinished.
 * On a refresh the list is not shown straight away: a list-ad request runs first, and its result
 * inserts or removes an Advert row before showList is called. A separate full-screen ad request,
 * and results named "GetRechargeOrderTask" and "JoinActTask", are handled in the same callback by
 * task name.
 */
package com.prilavex.peiyin.callTeacher.foreigner;

import android.app.Activity;
import android.content.Context;

import com.welvonor.publicutils.CacheUtils;
import com.welvonor.publicutils.ToastUtils;
import com.welvonor.publicutils.thirdparty.alipay.AlipayTool;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.advert.RefreshHelper;
import com.prilavex.peiyin.baseclass.BasePresenter;
import com.prilavex.peiyin.baseclass.IListItem;
import com.prilavex.peiyin.me.wallet.RechargeAdvert;
import com.prilavex.peiyin.me.wallet.RechargeOrder;
import com.prilavex.peiyin.model.Advert;
import com.prilavex.peiyin.model.LoadMore;
import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.task.ProgressTask;

import java.util.ArrayList;
import java.util.List;

public class ForeignerListPresenter extends BasePresenter implements OnLoadFinishListener, AlipayTool.PayResultListner
{
    /**
     * Holds ForeignerItemBean rows, at most one Advert inserted by addAd, and the shared LoadMore
     * row, which is kept as the last entry after each non-empty page.
     */
    private IForeignerListView foreignerListView;
    private Activity activity;

    public List<IListItem> iListItems;
    private GetForeignerList getForeignerList;

    /**
     * Offset of the next page; GetForeignerList reads start and rows on its worker at the moment
     * it runs.
     */
    private int start=0;
    private int rows=10;
    public boolean isLoading;

    public boolean isHasMore;

    /**
     * True while the current request is the first page, so its result replaces the rows instead of
     * being appended.
     */
    private boolean isRefresh;

    /**
     * A single instance is reused, so remove(loadMore) on append can find and drop the previous
     * footer before the new one is added.
     */
    private LoadMore loadMore;
    /**
     * Ad row goes at index 4, the fifth row, when the list is long enough.
     */
    public static final int AD_INDEX = 4;

    public Advert advert;

    public RechargeAdvert rechargeAdvert;

    private GetListAd getListAd;
    private GetFullAd getFullAd;
    public ForeignerListPresenter(Activity activity, IForeignerListView foreignerListView)
    {
        iListItems=new ArrayList<IListItem>();
        isLoading=false;
        isHasMore=true;
        this.foreignerListView=foreignerListView;
        this.activity=activity;
        loadMore=new LoadMore();
    }


    public void loadData()
    {
        isRefresh=true;
        start=0;
        loadForeignerList();
    }

    public void loadAd() {

    }

    public void loadForeignerList()
    {
        isLoading=true;
        getForeignerList=new GetForeignerList(activity,this);
        getForeignerList.execute();
    }

    public void loadMoreForeignerList()
    {
        // Advances by one page, e.g. start 0 becomes 10; if the request then returns null,
        // OnLoadFinished subtracts rows again so a retry asks for the same page.
        start+=rows;
        isRefresh=false;
        loadForeignerList();
    }

    public void loadForeignerListAd(){
        getListAd = new GetListAd(activity,this);
        getListAd.execute();
    }

    public void loadFullAd(){
        // Records the current time under the key "ad_foreigner_teacher" before the request; the
        // same key string is later passed to RefreshHelper.canShow when the full ad has an
        // already-seen id.
        CacheUtils.saveLongToSharePrefs(IShowDubbingApplication.getInstance().getContext(), "file_active_last", "ad_foreigner_teacher", System.currentTimeMillis());
        getFullAd = new GetFullAd(activity, this);
        getFullAd.execute();
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The tasks are created lazily, so any that never ran are still null; each started one is
        // cancelled when the presenter is destroyed.
        if(getForeignerList!=null)
        {
            getForeignerList.cancel(true);
        }
        if(getListAd!=null){
            getListAd.cancel(true);
        }
        if(getFullAd!=null){
            getFullAd.cancel(true);
        }
    }

    @Override
    public void OnLoadFinished(String taskName, Object object)
    {
        switch (taskName)
        {
            case GetForeignerList.TASK_NAME:
            {
                isLoading=false;
                List<ForeignerItemBean> foreignerItemBeanList= (List<ForeignerItemBean>) object;
                // A null list marks a failed request, while an empty list means the server has no
                // more rows.
                if(foreignerItemBeanList!=null)
                {
                    if(foreignerItemBeanList.isEmpty()) {
                        if(isRefresh) {
                            iListItems.clear();
                            foreignerListView.showList();
                        }
                        // Reached on a refresh too, after clear(), so an empty first page ends in
                        // showEmpty; with more than one row kept, the footer is switched to "no
                        // more" instead.
                        if(iListItems.size()>1) {
                            loadMore.isNoMore = true;
                            foreignerListView.showList();
                        } else {
                            foreignerListView.showEmpty();
                        }
                        return ;
                    }

                    if(isRefresh) {
                        iListItems.clear();
                    } else {
                        iListItems.remove(loadMore);
                    }

                    // A full page suggests more data: 10 items sets isHasMore true, 7 sets it
                    // false and marks the footer as the end.
                    isHasMore=foreignerItemBeanList.size()==rows;
                    loadMore.isNoMore = !isHasMore;

                    iListItems.addAll(foreignerItemBeanList);
                    iListItems.add(loadMore);
                    // on refresh the list is shown once the list ad has loaded
                    if(isRefresh) {
                        loadForeignerListAd();
                    } else {
                        foreignerListView.showList();
                    }
                }
                else
                {
                    if(!isRefresh) {
                        start-=rows;
                    }
                    foreignerListView.showError();
                }
                break;
            }
            case GetListAd.TASK_NAME:
                // On append, an ad is added only if no Advert row is already present, so paging
                // never stacks a second ad; on a refresh the rows were just cleared, so it is
                // added directly.
                advert = (Advert)object;
                if(advert != null){
                    if(!isRefresh) {
                        boolean isHaveAd = false;
                        for (IListItem item : iListItems) {
                            if (item instanceof Advert) {
                                isHaveAd = true;
                                break;
                            }
                        }
                        if (!isHaveAd) {
                            addAd();
                        }
                    } else {
                        addAd();
                    }
                }else{
                    // A null ad removes the last Advert row found, if any, so a stale ad does not
                    // stay after a refresh.
                    int index = -1;
                    for(int i=0; i<iListItems.size(); i++)  {
                        if (iListItems.get(i) instanceof Advert){
                            index = i;
                        }
                    }
                    if(index>=0)
                        iListItems.remove(index);
                }
                foreignerListView.showList();
                break;
            case GetFullAd.TASK_NAME:
                rechargeAdvert = (RechargeAdvert)object;
                if (rechargeAdvert != null) {
                    // A full ad with a new id is always shown; one whose id matches the stored id
                    // is shown only when RefreshHelper.canShow allows it.
                    int id = CacheUtils.getIntFromSharePrefs(activity, "file_active_last", "key_foreignteacher_active_id", 0);
                    if (id != rechargeAdvert.id) {
                        foreignerListView.showFullAd();
                    } else {
                        if (RefreshHelper.canShow("ad_foreigner_teacher")) {
                            foreignerListView.showFullAd();
                        }
                    }
                }
                break;
            case "GetRechargeOrderTask": {
                RechargeOrder mRechargeOrder = (RechargeOrder) object;
                if (mRechargeOrder != null) {
                    // Builds the payment info from the order and starts an Alipay payment; its
                    // outcome arrives in onResult.
                    AlipayTool.getInstance().pay(RechargeOrder.getRechargeInfo(mRechargeOrder), activity, this);
                }
            }break;
            case "JoinActTask":
                boolean isSuccess = Result.CheckResult((Result) object, activity);
                if (isSuccess) {
                    ToastUtils.show(activity, R.string.toast_suc_get);
                }
                break;
        }
    }

    /**
     * Inserts the ad at AD_INDEX when the list has more than 4 rows, otherwise just before the
     * last row, which is the LoadMore footer: 3 teachers plus footer gives 4 rows, so the ad lands
     * at index 3. A stored id equal to the ad's id makes the insert depend on
     * RefreshHelper.canShow; an empty list gets no ad.
     */
    private void addAd() {
        int id = CacheUtils.getIntFromSharePrefs(activity , "file_active_last", "key_foreignteacher_list_active_id", 0);
        if (id != advert.id) {
            if (iListItems.size() > AD_INDEX) {
                iListItems.add(AD_INDEX, advert);
            } else {
                if (iListItems.size() > 0)
                    iListItems.add(iListItems.size() - 1, advert);
            }
        } else {
            if(RefreshHelper.canShow("ad_foreigner_list")) {
                if (iListItems.size() > AD_INDEX) {
                    iListItems.add(AD_INDEX, advert);
                } else {
                    if (iListItems.size() > 0)
                        iListItems.add(iListItems.size() - 1, advert);
                }
            }

        }
    }

    @Override
    public void onResult(int resultCode, String msg) {
        // Every payment result, success or not, only shows its message as a toast.
        ToastUtils.show(activity, msg);
    }

    class  GetForeignerList extends ProgressTask<List<ForeignerItemBean>>
    {
        public static final String TASK_NAME="GetForeignerList";

        protected GetForeignerList(Context context,
                                   OnLoadFinishListener onLoadFinishListener)
        {
            super(context, TASK_NAME, onLoadFinishListener);
            setShowProgressDialog(false);
        }

        @Override
        protected List<ForeignerItemBean> getData() throws Exception
        {
            // The first two arguments are passed as empty strings; start and rows give the page
            // offset and size.
            return NetInterface.getInstance().getForeignerList("","",start,rows);
        }
    }

    class GetListAd extends ProgressTask<Advert>{
        public static final String TASK_NAME = "GetListAd";

        protected GetListAd(Context context, OnLoadFinishListener onLoadFinishListener) {
            super(context, TASK_NAME, onLoadFinishListener);
            setShowProgressDialog(false);
        }

        @Override
        protected Advert getData() throws Exception {
            return NetInterface.getInstance().getAdvert("fortch_list");
        }
    }

    class GetFullAd extends ProgressTask<RechargeAdvert>{
        public static final String TASK_NAME = "GetFullAd";

        protected GetFullAd(Context context, OnLoadFinishListener onLoadFinishListener) {
            super(context, TASK_NAME, onLoadFinishListener);
            setShowProgressDialog(false);
        }

        @Override
        protected RechargeAdvert getData() throws Exception {
            return NetInterface.getInstance().getActive("fortch");
        }
    }
}
