/*
 * Hosts a teacher screen with two pages (all teachers and followed teachers) in a ViewPager, a
 * search panel with stored history and a paged three-column result grid, and an on/off service
 * button for users whose identity is 1. onViewCreated drives setup: it registers the offline
 * broadcast receiver, builds the pager, wires the search views and button, then asks the server
 * for the user's status. The online state is shared through the "file_setting" preference key
 * "key_is_teacher_online". The status query, the toggle result and the offline broadcast write it,
 * and the button setup and click handler read it. findUiView must run before any status callback,
 * because those callbacks use onofflineBtn, which it assigns.
 */
package com.prilavex.peiyin.callTeacher;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvonor.publicutils.BroadCastReceiverUtil;
import com.welvonor.publicutils.CacheUtils;
import com.welvonor.publicutils.ToastUtils;
import com.welvonor.publicutils.thirdparty.alipay.AlipayTool;
import com.welvonor.publicutils.uitls.AppUtils;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.YouMengEvent;
import com.prilavex.peiyin.baseclass.BaseFragment;
import com.prilavex.peiyin.database.DataBaseHelper;
import com.prilavex.peiyin.database.searchUserHistory.SearchUserHistory;
import com.prilavex.peiyin.me.SpaceActivity;
import com.prilavex.peiyin.me.wallet.RechargeOrder;
import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.search.HistoryAdapter;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.util.IResuleSuccess;
import com.prilavex.peiyin.view.OnButtonClick;
import com.prilavex.peiyin.view.PullToRefreshGridViewLayoutHelper;
import com.prilavex.peiyin.view.SimpleAlertDialog;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the listener for several async sources. OnResultSuccess takes the TeacherOnOffLineTask
 * result, onReceive takes the offline broadcast, OnLoadFinished takes named tasks, and onResult
 * takes the Alipay payment result.
 */
@SuppressLint("InflateParams")
public class CallTeacherFragment extends BaseFragment implements View.OnClickListener,
        IResuleSuccess, BroadCastReceiverUtil.OnReceiveBroadcast, OnLoadFinishListener, AlipayTool.PayResultListner{
    protected static final String TAG = "CallTeacherFragment";
    /**
     * Set in onViewCreated and used for tasks, dialogs and preference access; some callbacks
     * instead use mActivity inherited from BaseFragment.
     */
    private Activity activity;
    private ViewPager viewPager;
    private View allteacher, attentionteacher;
    private List<View> listTabViews; // Tab页面列表
    private ImageView cursor;// 动画图片
    /**
     * Index of the highlighted tab (0 = all, 1 = followed). showCollect may set it before the
     * pager exists, and initViewPager then applies it.
     */
    private int curTab = 0;
    /**
     * The cursor's layout params; null until initImageView runs, which is why onPageScrolled
     * checks it.
     */
    private FrameLayout.LayoutParams layoutParams;
    /**
     * Display width in pixels; the cursor is half this wide and slides in steps of half this
     * distance.
     */
    private int screenWidth;
    private View rootView;
    private Button onofflineBtn;
    /**
     * Registered once in onViewCreated (the null check stops a recreated view from registering
     * twice) and unregistered in onDestroy.
     */
    private BroadcastReceiver mBroadcastReceiver;
    private View searchHistoryll;
    private ListView searchListView;
    private SimpleAlertDialog cleanDialog;
    /**
     * The current uid's search history rows from DataBaseHelper; updateSearchHistoryList replaces
     * it, and the list item click reads it by position.
     */
    private List<SearchUserHistory> historyDataList;
    private HistoryAdapter historyAdapter;

    private AllTeacherFragment allTeacherFragment;
    private AttentionTeacherFragment attentionTeacherFragment;
    private EditText searchEt;
    private TextView searchTv;

    private LinearLayout searchResultView;

    private TeacherAdapter teacherAdapter;
    private PullToRefreshGridViewLayoutHelper<TeacherBean> teacherHelper;

    /**
     * Positive button of the clear-history dialog: it deletes the uid's rows in the database
     * first, then empties the in-memory list and refreshes the adapter so the list matches the
     * table.
     */
    private OnButtonClick cleanButtonClick = new OnButtonClick() {

        @Override
        public void onPosBtnClick() {
            DataBaseHelper.getInstance().cleanSearchUserHistoryTeacherTable(
                    ""
                            + IShowDubbingApplication.getInstance()
                            .getUid());
            historyDataList.clear();
            historyAdapter.notifyDataSetChanged();
        }

        @Override
        public void onNegBtnClick() {
        }
    };

    /**
     * Takes no arguments; all state is built in the view lifecycle methods.
     */
    public static CallTeacherFragment newInstance(){
        CallTeacherFragment callTeacherFragment = new CallTeacherFragment();
        return callTeacherFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false so the container attaches it. The view is kept in
        // rootView so setUserVisibleHint can tell whether views exist yet.
        rootView = inflater.inflate(R.layout.fragment_chinese_teacher, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();
        // The null guard keeps a second onViewCreated on the same instance from registering
        // another receiver.
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = BroadCastReceiverUtil.registerBroadcastReceiver(activity, new String[] { "broadcast_teacher_offline" }, this);
        }
        // Order matters: the pager comes first, findUiView assigns onofflineBtn, and only then
        // does getTeacherStatu start tasks whose callbacks update that button.
        initViewPager(view);
        findUiView(view);
        getTeacherStatu();
        new TeacherActiveCtrl(activity, rootView, this, "teacher").go();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can arrive before onCreateView. In that case rootView is null and the
        // call is skipped, since onViewCreated runs TeacherActiveCtrl itself once the view exists.
        if (isVisibleToUser && rootView != null) {
            new TeacherActiveCtrl(activity, rootView, this, "teacher").go();
        }
    }

    /**
     * Has two branches on identity. A teacher (1) gets the server online status: is_online 0 shows
     * a green start button and stores 0, and any other value shows a red end button and stores 1.
     * Anyone else gets the apply status: is_teacher 1 shows the start button and promotes the
     * stored user to identity 1, and is_teacher 0 hides the button, sets identity 0 and publishes
     * the apply status. Other values change nothing.
     */
    private void getTeacherStatu(){
        if (IShowDubbingApplication.getInstance().getUser_2().identity == 1){
            // 是老师
            new getTeacherOnOffLineStatuTask(activity, IShowDubbingApplication
                    .getInstance().getUid(), new IResuleSuccess() {

                @Override
                public void OnResultSuccess(Object object) {
                    if (object != null && object instanceof TeacherOnlineStatuBean) {
                        TeacherOnlineStatuBean teacherOnlineStatuBean = (TeacherOnlineStatuBean) object;
                        if (teacherOnlineStatuBean != null) {
                            if (teacherOnlineStatuBean.is_online == 0) {
                                onofflineBtn.setVisibility(View.VISIBLE);
                                onofflineBtn.setText(R.string.text_start_service);
                                onofflineBtn
                                        .setBackgroundResource(R.drawable.btn_bg_oval_green_selector);
                                // Caching the server state lets findUiView show the right button
                                // label right away on the next screen build, before the network
                                // reply arrives.
                                CacheUtils.saveIntToSharePrefs(activity,
                                        "file_setting",
                                        "key_is_teacher_online",
                                        0);
                            } else {
                                onofflineBtn.setVisibility(View.VISIBLE);
                                onofflineBtn.setText(R.string.text_end_sevice);
                                onofflineBtn
                                        .setBackgroundResource(R.drawable.btn_bg_oval_red_selector);
                                CacheUtils
                                        .saveIntToSharePrefs(
                                                activity,
                                                "file_setting",
                                                "key_is_teacher_online",
                                                1);
                            }
                        }
                    }
                }
            }).execute();
        } else {
            // 不是老师
            new getTeacherApplyStatuTask(activity,new IResuleSuccess() {
                @Override
                public void OnResultSuccess(Object object) {
                    if (object != null && object instanceof IsTeacherBean) {
                        IsTeacherBean isTeacherBean = (IsTeacherBean) object;
                        if (isTeacherBean != null) {
                            if (isTeacherBean.is_teacher == 1) {
                                // 是老师

                                onofflineBtn.setVisibility(View.VISIBLE);
                                // The online preference is not written here. onClick reads it with
                                // default 0, so the first tap after promotion requests going
                                // online (type 1).
                                onofflineBtn.setText(R.string.text_start_service);
                                onofflineBtn.setBackgroundResource(R.drawable.btn_bg_oval_green_selector);
                                // 身份
                                IShowDubbingApplication.getInstance().getUser_2().identity = 1;
                                // Writing identity back through setUser keeps later reads of
                                // getUser_2 in this class, such as onClick and findUiView,
                                // consistent with the server.
                                IShowDubbingApplication.getInstance().setUser(IShowDubbingApplication.getInstance().getUser_2());

                            } else if (isTeacherBean.is_teacher == 0) {
                                // 不是老师
                                onofflineBtn.setVisibility(View.GONE);
                                // 身份
                                IShowDubbingApplication.getInstance().getUser_2().identity = 0;
                                IShowDubbingApplication.getInstance().setUser(IShowDubbingApplication.getInstance().getUser_2());

                                // Stored in a static field of TeacherFragment, so the apply status
                                // is shared with that class without passing it through this
                                // fragment.
                                TeacherFragment.applyStatus = isTeacherBean.status;
                            }
                        }
                    }
                }
            }).execute();
        }
    }

    /**
     * Wires the search panel and the service button. The search bar starts collapsed at height 0;
     * showSearch later animates it open or closed.
     */
    private void findUiView(View view) {
        searchTv = (TextView) view.findViewById(R.id.tv_search);
        ViewGroup.LayoutParams layoutParams = searchTv.getLayoutParams();
        layoutParams.height = 0;
        searchTv.setLayoutParams(layoutParams);
        final View searchLl = view.findViewById(R.id.ll_search);
        final ImageView clearInputIv = (ImageView) view.findViewById(R.id.iv_clear_input);
        searchEt = (EditText) view.findViewById(R.id.search_edt);
        final TextView cancelTv = (TextView) view.findViewById(R.id.search_cancel_tv);
        View transluteView = view.findViewById(R.id.view_translucent);

        searchResultView = (LinearLayout) view.findViewById(R.id.container);
        // searchResultView must be assigned before initSearchResultGridView, which adds the result
        // grid into it.
        initSearchHistoryListData(view);
        initSearchResultGridView();

        // Tapping the translucent overlay behind the panel closes the keyboard and the panel
        // without searching.
        transluteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideInput(searchEt);
                searchLl.setVisibility(View.GONE);
            }
        });

        searchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YouMengEvent.youMengEvent("teacher_chineseteacher_search");
                searchLl.setVisibility(View.VISIBLE);
                // Focus is requested before showInput so the keyboard attaches to the search
                // field.
                searchEt.setFocusable(true);
                searchEt.requestFocus();
                AppUtils.showInput(getActivity(), searchEt);
            }
        });

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cancel label doubles as the search button. With text entered it runs a
                // search, and with an empty field it closes the panel. afterTextChanged switches
                // its label between the two meanings.
                if(searchEt.getText().toString().length() > 0){
                    searchTeacher();
                } else {
                    AppUtils.hideInput(searchEt);
                    searchLl.setVisibility(View.GONE);
                }
            }
        });
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the text also hides the result grid, so stale results never show under
                // an empty query. Typing only shows the clear icon, and results change only on an
                // explicit search.
                if(editable.toString().length() <= 0){
                    cancelTv.setText(R.string.cancel);
                    clearInputIv.setVisibility(View.GONE);
                    searchResultView.setVisibility(View.GONE);
                } else if(editable.toString().length() > 0){
                    cancelTv.setText(R.string.title_search);
                    clearInputIv.setVisibility(View.VISIBLE);
                }
            }
        });
        clearInputIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting an empty string fires afterTextChanged, which resets the label and hides
                // the clear icon and results.
                searchEt.setText("");
            }
        });

        onofflineBtn = (Button) view.findViewById(R.id.btn_onoffline);
        onofflineBtn.setOnClickListener(this);

        // Sets the button from the cached preference so it is correct before getTeacherStatu
        // returns. Preference values other than 0 or 1, and identities other than 0 or 1, leave
        // the layout's default visibility in place.
        if (IShowDubbingApplication.getInstance().getUser_2().identity == 1) {
            int onlinestatu = CacheUtils.getIntFromSharePrefs(activity, "file_setting", "key_is_teacher_online", 0);
            if (onlinestatu == 1) {
                onofflineBtn.setVisibility(View.VISIBLE);
                onofflineBtn.setText(R.string.text_end_sevice);
                onofflineBtn.setBackgroundResource(R.drawable.btn_bg_oval_red_selector);
            } else if (onlinestatu == 0){
                onofflineBtn.setVisibility(View.VISIBLE);
                onofflineBtn.setText(R.string.text_start_service);
                onofflineBtn.setBackgroundResource(R.drawable.btn_bg_oval_green_selector);
            }

        } else if (IShowDubbingApplication.getInstance().getUser_2().identity == 0){
            onofflineBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Builds fresh child fragments under getChildFragmentManager. Tab views and the cursor are set
     * up before setCurrentItem because changing pages calls setTab and onPageScrolled, which need
     * them.
     */
    private void initViewPager(View view) {
        initFragments();

        viewPager = (ViewPager) view.findViewById(R.id.vPager);
        ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();
        fragments.add(allTeacherFragment);
        fragments.add(attentionTeacherFragment);
        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(
                getChildFragmentManager(), fragments);
        viewPager.setAdapter(myPagerAdapter);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        initTabView(view);
        initImageView(view);
        viewPager.setCurrentItem(curTab);
    }

    /**
     * Switches to the followed tab immediately if the pager exists. Otherwise it records the index
     * in curTab, which initViewPager applies when the view is built.
     */
    public void showCollect() {
        if (viewPager != null) {
            viewPager.setCurrentItem(1);
        } else {
            curTab = 1;
        }
    }

    /**
     * Loads the uid's history and shows the panel only when rows exist; the adapter is created
     * only in that case. The clear link opens a confirmation dialog whose positive action is
     * cleanButtonClick.
     */
    private void initSearchHistoryListData(View parent) {
        searchHistoryll = parent.findViewById(R.id.ll_search_history);
        TextView cleanTv = (TextView) parent.findViewById(R.id.tv_clean_history);
        searchListView = (ListView) parent.findViewById(R.id.listview_history);

        cleanDialog = new SimpleAlertDialog(activity, cleanButtonClick,
                getResources().getString(
                        R.string.text_dlg_sure_to_clean_history));
        historyDataList = DataBaseHelper.getInstance()
                .findAllSearchUserHistoryTeacherListByIdDescTime(
                        ""
                                + IShowDubbingApplication.getInstance()
                                .getUid());
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Putting the stored name into the field and searching reuses the normal search
                // path, so the entry is saved again with a new time.
                searchEt.setText(historyDataList.get(position).get_name());
                searchTeacher();
            }
        });

        if (historyDataList != null && historyDataList.size() > 0) {
            searchHistoryll.setVisibility(View.VISIBLE);
            historyAdapter = new HistoryAdapter(searchHistoryll, activity,
                    historyDataList);
            searchListView.setAdapter(historyAdapter);
        } else {
            searchHistoryll.setVisibility(View.GONE);
        }
        cleanTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cleanDialog.show();
            }
        });
    }
    /**
     * Reloads history after a search. If the panel started empty there is no adapter yet, so one
     * is created here. Otherwise the new list is handed to the existing adapter.
     */
    public void updateSearchHistoryList() {
        historyDataList = DataBaseHelper.getInstance()
                .findAllSearchUserHistoryTeacherListByIdDescTime(
                        ""
                                + IShowDubbingApplication.getInstance()
                                .getUid());
        if (historyAdapter == null) {
            historyAdapter = new HistoryAdapter(searchHistoryll, activity,
                    historyDataList);
            searchListView.setAdapter(historyAdapter);
        } else if (historyDataList != null) {
            historyAdapter.setList(historyDataList);
            historyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the grid, clears old results, and saves the query as a history row marked as a teacher
     * search, with the current epoch milliseconds as a string time. It then reloads pages through
     * teacherIHelper and refreshes the history list so the new term appears.
     */
    private void searchTeacher(){
        searchResultView.setVisibility(View.VISIBLE);
        teacherAdapter.clear();
        SearchUserHistory searchUserHistory = new SearchUserHistory();
        searchUserHistory.set_uid(IShowDubbingApplication.getInstance().getUid());
        searchUserHistory.set_name(searchEt.getText().toString());
        searchUserHistory.set_time(System.currentTimeMillis()+ "");
        searchUserHistory.setIsTeacher(1); // 是老师搜索历史
        DataBaseHelper.getInstance().saveOrUpdateSearchUserHistory(searchUserHistory);
        teacherHelper.reSearch();
        updateSearchHistoryList();
    }

    /**
     * Supplies pages to the grid helper. loadData turns the page number into an offset, so page 2
     * with count 20 requests items from offset 40. The keyword is read from searchEt at load time,
     * so later pages use whatever text is in the field then. getSourceId returns 0 for every item,
     * and lastId is not used.
     */
    private PullToRefreshGridViewLayoutHelper.IHepler<TeacherBean> teacherIHelper = new PullToRefreshGridViewLayoutHelper.IHepler<TeacherBean>() {

        @Override
        public List<TeacherBean> loadData(int page, int lastId, int count)
                throws Exception {
            return NetInterface.getInstance().getTeacherList(page * count, count, searchEt.getText().toString());
        }

        @Override
        public int getSourceId(TeacherBean t) {
            return 0;
        }
    };

    /**
     * The result grid has three columns. A tap opens SpaceActivity for the tapped item's tch_id,
     * and the helper's view fills the result container.
     */
    private void initSearchResultGridView() {
        teacherAdapter = new TeacherAdapter(activity);
        teacherHelper = new PullToRefreshGridViewLayoutHelper<TeacherBean>(activity, teacherAdapter, teacherIHelper);
        teacherHelper.getGridView().setNumColumns(3);

        teacherHelper.getGridView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                startActivity(SpaceActivity.createIntent(activity, ((TeacherBean) teacherAdapter.getItem(position)).tch_id));
            }
        });
        searchResultView.addView(teacherHelper.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Creates new page fragments each time initViewPager runs, which happens once per view
     * creation.
     */
    private void initFragments() {
        allTeacherFragment = new AllTeacherFragment();
        attentionTeacherFragment = new AttentionTeacherFragment();
    }

    /**
     * Dispatches on the task name. A recharge order starts an Alipay payment with this fragment as
     * the result listener, and a null order is ignored. A JoinActTask result shows a success toast
     * only when Result.CheckResult accepts it.
     */
    @Override
    public void OnLoadFinished(String taskName, Object result) {
        if ("GetRechargeOrderTask".equals(taskName)){
            RechargeOrder rechargeOrder = (RechargeOrder)result;
            if (rechargeOrder != null){

                AlipayTool.getInstance().pay(RechargeOrder.getRechargeInfo(rechargeOrder), mActivity, this);

            }
        } else if ("JoinActTask".equals(taskName)){
            if (Result.CheckResult((Result) result, mActivity)) {
                ToastUtils.show(mActivity, R.string.toast_suc_get);

            }
        }
    }

    /**
     * Payment callback: shows the returned text as a toast whatever the status code.
     */
    @Override
    public void onResult(int status, String result) {
        ToastUtils.show(mActivity, result);
    }

    /**
     * Keeps tab colours and the sliding cursor in step with the pager.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int arg0) {
            setTab(arg0);
            switch (arg0) {
                case 0:
                    break;
                case 1:
                    break;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            if (layoutParams != null) {
                // arg0 is the left page and arg2 its pixel offset. With screenWidth 1080, dragging
                // halfway from page 0 (offset 540) gives 270, and resting on page 1 (offset 0)
                // gives 540, so the half-width cursor covers the right tab.
                layoutParams.leftMargin = arg2 / 2 + (screenWidth * arg0) / 2;
                cursor.setLayoutParams(layoutParams);
            }

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    /**
     * Serves a fixed list of fragments; the page count equals the list size, which is two here.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        public List<BaseFragment> mListViews;

        public MyPagerAdapter(FragmentManager fm, List<BaseFragment> mListViews) {
            super(fm);
            this.mListViews = mListViews;
        }

        @Override
        public Fragment getItem(int arg0) {
            return mListViews.get(arg0);
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }
    }

    /**
     * Tab header click: reports the tab-specific event name, then moves the pager. The colour
     * change happens in onPageSelected, not here.
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        public void onClick(View v) {
            if (index==0) {
                YouMengEvent.youMengEvent("teacher_chineseteacher_all");
            } else if (index ==1) {
                YouMengEvent.youMengEvent("teacher_chineseteacher_collect");
            }
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * Greys the tab at the old curTab, colours the new one, and only then updates curTab. Changing
     * curTab elsewhere without calling this would grey the wrong tab on the next switch.
     */
    private void setTab(int tabIndex) {
        ((TextView) listTabViews.get(curTab)).setTextColor(0xff666666);
        TextView t = (TextView) listTabViews.get(tabIndex);
        t.setTextColor(getResources().getColor(R.color.c1));
        curTab = tabIndex;
    }

    private void initTabView(View view) {
        listTabViews = new ArrayList<View>();
        allteacher = view.findViewById(R.id.tv_all_teacher);
        attentionteacher = view.findViewById(R.id.tv_attention_teacher);
        listTabViews.add(allteacher);
        listTabViews.add(attentionteacher);
        allteacher.setOnClickListener(new MyOnClickListener(0));
        attentionteacher.setOnClickListener(new MyOnClickListener(1));
    }

    /**
     * The cursor is half the screen wide to match the two equal tabs; onPageScrolled moves it by
     * adjusting leftMargin on these same params.
     */
    private void initImageView(View view) {
        cursor = (ImageView) view.findViewById(R.id.cursor);
        layoutParams = (FrameLayout.LayoutParams) cursor.getLayoutParams();
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        layoutParams.width = screenWidth / 2;
        cursor.setLayoutParams(layoutParams);
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver from onViewCreated so broadcasts stop reaching a destroyed
        // fragment.
        BroadCastReceiverUtil.unRegisterBroadcastReceiver(mActivity, mBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * Acts only for onofflineBtn and identity 1. A cached state of 0 requests going online (type
     * 1), and a state of 1 or 2 requests going offline (type 2). The task reports back to
     * OnResultSuccess because this fragment is passed as its listener.
     */
    @Override
    public void onClick(View v) {
        int isTeacher = IShowDubbingApplication
                .getInstance().getUser_2().identity;
        int isOnline = CacheUtils.getIntFromSharePrefs(activity,
                "file_setting",
                "key_is_teacher_online", 0);
        if (v == onofflineBtn) {
            if (isTeacher == 1) {
                if (isOnline == 0) {
                    new TeacherOnOffLineTask(
                            activity,
                            1,this).execute();
                } else if (isOnline == 1 || isOnline == 2) {
                    new TeacherOnOffLineTask(
                            activity,
                            2,this).execute();
                }
            }
        }

    }

    /**
     * Applies the toggle result. Type 1 stores online (1) and shows the red end button, and type 2
     * stores offline (0) and shows the green start button. Any other value leaves both unchanged.
     */
    @Override
    public void OnResultSuccess(Object object) {
        if (object != null && object instanceof Integer) {
            int type = (Integer) object;
            if (type == 1) {
                CacheUtils.saveIntToSharePrefs(activity,
                        "file_setting",
                        "key_is_teacher_online", 1);
                onofflineBtn.setVisibility(View.VISIBLE);
                onofflineBtn.setText(R.string.text_end_sevice);
                onofflineBtn
                        .setBackgroundResource(R.drawable.btn_bg_oval_red_selector);
            } else if (type == 2) {
                CacheUtils
                        .saveIntToSharePrefs(
                                activity,
                                "file_setting",
                                "key_is_teacher_online",
                                0);
                onofflineBtn.setVisibility(View.VISIBLE);
                onofflineBtn.setText(R.string.text_start_service);
                onofflineBtn
                        .setBackgroundResource(R.drawable.btn_bg_oval_green_selector);

            }
        }
    }

    /**
     * A forced-offline broadcast resets the cache to 0 and shows the start button, so the next tap
     * requests going online.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && "broadcast_teacher_offline".equals(intent.getAction())) {
            // 老师被下线
            CacheUtils.saveIntToSharePrefs(context,
                    "file_setting",
                    "key_is_teacher_online", 0);
            onofflineBtn.setVisibility(View.VISIBLE);
            onofflineBtn.setText(R.string.text_start_service);
            onofflineBtn
                    .setBackgroundResource(R.drawable.btn_bg_oval_green_selector);
        }
    }

    /**
     * Fades and scales the button to full size or to zero over 500 ms. It does not change
     * visibility, so a button that is GONE stays hidden and a zero-scaled one keeps its layout
     * space.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void changeServiceButtonStatu(boolean serviceButtonISshow){
        if(serviceButtonISshow){
            onofflineBtn.animate()
                    .alpha(1)
                    .scaleX(1)
                    .scaleY(1)
                    .setDuration(500L)
                    .start();
        } else {
            onofflineBtn.animate()
                    .alpha(0)
                    .scaleX(0)
                    .scaleY(0)
                    .setDuration(500L)
                    .start();
        }
    }

    /**
     * Reports the first-visible flag of whichever page is selected, as tracked by curTab.
     */
    @Override
    public boolean getIsFirstVisible() {
        return curTab == 0 ? allTeacherFragment.getIsFirstVisible() : attentionTeacherFragment.getIsFirstVisible();
    }

    /**
     * Animates the search bar's height between 0 and the pixel value from getPx(30), reapplying
     * the layout params on each frame so the layout reflows. It does nothing before findUiView has
     * assigned searchTv.
     */
    public void showSearch(boolean isShow){
        if(searchTv != null){
            if(isShow){
                ValueAnimator va = ValueAnimator.ofInt(0, com.prilavex.peiyin.util.AppUtils.getPx(30));
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator va) {
                        Integer value = (Integer) va.getAnimatedValue();
                        ViewGroup.LayoutParams layoutParams = searchTv.getLayoutParams();
                        layoutParams.height = value;
                        searchTv.setLayoutParams(layoutParams);
                    }
                });
                va.start();
            } else {
                ValueAnimator va = ValueAnimator.ofInt(com.prilavex.peiyin.util.AppUtils.getPx(30), 0);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator va) {
                        Integer value = (Integer) va.getAnimatedValue();
                        ViewGroup.LayoutParams layoutParams = searchTv.getLayoutParams();
                        layoutParams.height = value;
                        searchTv.setLayoutParams(layoutParams);
                    }
                });
                va.start();
            }

        }
    }

}
