/*
 * Shows a header with a search entry and a grid of group types, placed above a pull-to-refresh
 * list of hot groups that can carry one advert row. GetGroupTypeTask supplies the group types and
 * the inner GetRechargeAdvert task supplies the advert; both report back through OnLoadFinished,
 * which tells them apart by task name. The first advert result, even a null one, starts the first
 * list load, so getFirstList can insert the advert at adPostion. Later advert results only update
 * or remove that row. Item clicks map list positions back to adapter rows and open the advert, a
 * group chat or a group detail screen.
 */
package com.prilavex.peiyin.group;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welvonor.publicutils.CacheUtils;
import com.welvonor.publicutils.TaskUtils;
import com.welvonor.publicutils.ToastUtils;
import com.welvonor.publicutils.thirdparty.alipay.AlipayTool;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.YouMengEvent;
import com.prilavex.peiyin.advert.RefreshHelper;
import com.prilavex.peiyin.baseclass.BaseFragment;
import com.prilavex.peiyin.callTeacher.foreigner.CommonBean;
import com.prilavex.peiyin.database.DataBaseHelper;
import com.prilavex.peiyin.database.group.ChatGroup;
import com.prilavex.peiyin.group.groupCreating.GetGroupTypeTask;
import com.prilavex.peiyin.group.groupCreating.GroupType;
import com.prilavex.peiyin.group.wrapper.GroupChatWrapperActivity;
import com.prilavex.peiyin.model.Advert;
import com.prilavex.peiyin.model.User;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.task.ProgressTask;
import com.prilavex.peiyin.util.AdJumpHelper;
import com.prilavex.peiyin.util.AppUtils;
import com.prilavex.peiyin.view.PullToRefreshListViewLayoutHelper2;

import java.util.ArrayList;
import java.util.List;

public class FindGroupFragment extends BaseFragment implements View.OnClickListener,OnLoadFinishListener,PullToRefreshListViewLayoutHelper2.FirstData,AlipayTool.PayResultListner {
    /**
     * Set from the host activity in onCreate, which runs before onCreateView uses it to build the
     * list helper.
     */
    private Context context;
    private GridView gvGroupType;
    private GroupTypeAdapterSimple groupTypeAdapterSimple;
    /**
     * Kept so getGroupTypes can skip starting a new type request while one is still running.
     */
    private AsyncTask getGroupTypeTask;
    private User user;
    private PullToRefreshListViewLayoutHelper2<CommonBean> chatGroupHelper;
    /**
     * Supplies pages of hot groups to the list helper; getSourceId always returns 0, and loadData
     * does not use lastId.
     */
    private PullToRefreshListViewLayoutHelper2.IHepler<CommonBean> chatGroupIHelper = new PullToRefreshListViewLayoutHelper2.IHepler<CommonBean>() {
        @Override
        public int getSourceId(CommonBean commonBean) {
            return 0;
        }

        @Override
        public List<CommonBean> loadData(int page, int lastId, int count) throws Exception{
            List<CommonBean> result = new ArrayList<CommonBean>();
            // Turns the page number into an offset: page 2 with count 20 asks for 20 groups
            // starting at offset 40.
            result.addAll(NetInterface.getInstance().getHotGroup(page * count, count));
            return result;
        }
    };
    private GroupAdapter chatGroupAdapter;
    private ListView lvGroups;
    private View headView;
    private View rootView;
    private Advert advert;
    public static final int AD_INDEX = 4;
    /**
     * Adapter index where the advert was inserted; getFirstList sets it, and both the click
     * handler and the advert-removal branch read it.
     */
    private int adPostion;
    /**
     * True until the first advert result arrives; that result starts the first list load instead
     * of updating the list.
     */
    private boolean isRefresh = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParam();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.activity_search_group, null);
        headView = inflater.inflate(R.layout.view_search_group_head, null);
        gvGroupType = (GridView) headView.findViewById(R.id.grid);
        headView.findViewById(R.id.rl_search_group).setOnClickListener(this);
        headView.findViewById(R.id.btn_another).setOnClickListener(this);
        // Must run after headView is inflated, because the helper adds headView as the list
        // header.
        initGroupListHelper();
        LinearLayout contaner = (LinearLayout)rootView.findViewById(R.id.contaner);
        contaner.addView(chatGroupHelper.getView(),new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

        return rootView;
    }

    private void initGroupListHelper() {
        chatGroupAdapter = new GroupAdapter(context);
        chatGroupHelper = new PullToRefreshListViewLayoutHelper2<CommonBean>(context, chatGroupAdapter, chatGroupIHelper);
        chatGroupHelper.setFirstData(this);
        chatGroupHelper.addHeaderView(headView, AppUtils.getPx(60));
        chatGroupHelper.setItemClickListener(groupsOnItemclick);
        // A pull to refresh also reloads the group types and the advert; isRefresh is false by
        // then, so the advert result only updates or removes the existing advert row.
        chatGroupHelper.addRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshBase refreshView) {
                getGroupTypes(true);
                new GetRechargeAdvert(mActivity, FindGroupFragment.this).execute();
            }
        });
        lvGroups = chatGroupHelper.getListView();
        chatGroupHelper.setNoMessageAndIcoDrawableResid(getResources().getString(R.string.text_no_group),0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so gvGroupType already exists when its adapter is attached.
        initViews(view);
        getData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The advert is fetched again on becoming visible only when RefreshHelper allows the key
        // ad_group, the same key under which GetRechargeAdvert stores the time of its last fetch.
        if(isVisibleToUser && RefreshHelper.canRefresh("ad_group")) {
            new GetRechargeAdvert(mActivity, this).execute();
        }
    }

    private void getData() {
        getGroupTypes(false);
        new GetRechargeAdvert(mActivity, this).execute();
    }

    private void getGroupTypes(boolean flag) {
        // When a request is already running, the call is skipped, not queued.
        if (TaskUtils.checkIfFinished(getGroupTypeTask)) {
            getGroupTypeTask = new GetGroupTypeTask(context, this,flag).execute();
        }
    }

    private void initParam() {
        context = getActivity();
        user = IShowDubbingApplication.getInstance().getUser_2();
    }

    private void initViews(View view) {
        groupTypeAdapterSimple = new GroupTypeAdapterSimple(context);
        gvGroupType.setAdapter(groupTypeAdapterSimple);
        gvGroupType.setOnItemClickListener(tagsOnItemclick);
    }

    private AdapterView.OnItemClickListener tagsOnItemclick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            GroupType groupType = (GroupType) groupTypeAdapterSimple.getItem(position);
            if (groupType == null) {
                return;
            } else {
                startActivity(TagGroupsActivity.createIntent(context, groupType));
                // Chooses the event key by comparing the type's name with four string resources;
                // any other name opens the screen without sending an event.
                if (getString(R.string.text_work_race).equals(groupType.name)) {
                    YouMengEvent.youMengEvent("group_findgroup_worker");
                } else if (getString(R.string.text_beikaodang).equals(groupType.name)) {
                    YouMengEvent.youMengEvent("group_findchgroup_exam");
                } else if (getString(R.string.text_laowaiquliao).equals(groupType.name)) {
                    YouMengEvent.youMengEvent("group_findgroup_oral");
                } else if (getString(R.string.text_shadouyou).equals(groupType.name)) {
                    YouMengEvent.youMengEvent("group_findgroup_all");
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_search_group:
                YouMengEvent.youMengEvent("group_findgroup_parameter");
                startActivity(new Intent(context, SearchGroupActivity.class));
                break;
            case R.id.btn_another:
                break;
        }
    }

    @Override
    public void OnLoadFinished(String taskName, Object result) {
        // A null type list leaves the grid unchanged; any other list replaces the grid's contents.
        if ("GetGroupTypeTask".equals(taskName)) {
            if (result == null) {
                return;
            }
            groupTypeAdapterSimple.clear();
            groupTypeAdapterSimple.addList((List<GroupType>) result);
        }else if(GetRechargeAdvert.TASK_NAME.equals(taskName)){
            advert = (Advert) result;
            // The first advert result starts the first list load whether or not an advert came
            // back, so getFirstList sees the final advert value; if chatGroupHelper is still null,
            // isRefresh stays true for the next result.
            if(isRefresh){
                if(chatGroupHelper != null) {
                    chatGroupHelper.loadingFirstTime();
                    isRefresh = false;
                }
            }else{
                // When there is now no advert, the row at adPostion is removed only if it exists
                // and holds an Advert, so a group row at that index is left in place.
                if(advert == null) {
                    if (chatGroupAdapter.getCount() > adPostion && chatGroupAdapter.getItem(adPostion) instanceof Advert) {
                        chatGroupAdapter.remove(adPostion);
                        chatGroupAdapter.setHaveAd(false);
                    }
                }else{
                    chatGroupAdapter.notifyDataSetChanged();
                }

            }
        }
    }
    @Override
    public void getFirstList(List list) {
        if(list.size() == 0){
            chatGroupAdapter.setHaveAd(false);
        }else {
            // The advert goes at index 4 when there are 5 or more groups, and otherwise before the
            // last group: 10 groups give 4, 3 groups give 2, and 1 group gives 0.
            adPostion = list.size() >= 5 ? 4 : list.size() -1;
            if (advert != null) {
                chatGroupAdapter.setHaveAd(true);
                list.add(adPostion, advert);
            } else {
                chatGroupAdapter.setHaveAd(false);
            }
        }
    }

    private class GetRechargeAdvert extends ProgressTask<Advert> {
        public static final String TASK_NAME = "GetAdvert";
        protected GetRechargeAdvert(Context context, OnLoadFinishListener onLoadFinishListener) {
            super(context,TASK_NAME, onLoadFinishListener);
            setShowProgressDialog(false);
        }

        @Override
        protected Advert getData() throws Exception {
            // Records the fetch time under file_active_last, key ad_group, which is the key that
            // setUserVisibleHint passes to RefreshHelper.canRefresh.
            CacheUtils.saveLongToSharePrefs(IShowDubbingApplication.getInstance().getContext(), "file_active_last", "ad_group", System.currentTimeMillis());
            return NetInterface.getInstance().getAdvert("group_list");
        }
    }
    private AdapterView.OnItemClickListener groupsOnItemclick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // List positions 0 and 1 are not adapter rows, so 2 is subtracted and taps on those
            // two positions are ignored.
            int _position = position - 2;
            if (_position < 0) {
                return;
            }else{
                // The advert row sits at list position adPostion + 2, for example position 6 when
                // adPostion is 4.
                if(chatGroupAdapter.isHaveAd() && position == adPostion + 2){
                    AdJumpHelper.jumpApp(mActivity, advert);
                    YouMengEvent.youMengEvent("Group_Adbanner");
                } else {
                    ChatGroup group = (ChatGroup) chatGroupAdapter.getItem(_position);
                    // A group already stored locally for this user, matched by getGotyeId and the
                    // user's uid, opens the chat screen; any other group opens the simple detail
                    // screen.
                    if (DataBaseHelper.getInstance().findChatGroupByGotyGroupId(group.getGotyeId(), user.uid + "") == null) {
                        startActivity(GroupSimpleDetailAcitity.createIntent(context, group));
                    } else {
                        startActivity(GroupChatWrapperActivity.createIntent(context, group.getGroupId()));
                    }
                }
            }
        }
    };


    @Override
    public void onResult(int result, String msg) {
        // Payment result callback; only the message is shown, and the result code is not used.
        ToastUtils.show(mActivity,msg);
    }
}
