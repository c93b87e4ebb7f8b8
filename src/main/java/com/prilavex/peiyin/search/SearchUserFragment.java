/*
 * Searches users by nickname and shows results in a paged list, keeping a per-user history of past
 * search terms in the local database. An empty search box shows the history panel; a search saves
 * the term, hides the history and reloads the result list. When a keyword search returns nothing,
 * onNoData shows the no-data view and posts a message that switches the list to recommended users;
 * the recommend flag stops this from repeating. The history depends on the logged-in user read in
 * initHistoryListData, and without one the host activity finishes.
 */
package com.prilavex.peiyin.search;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.YouMengEvent;
import com.prilavex.peiyin.baseclass.BaseFragment;
import com.prilavex.peiyin.database.DataBaseHelper;
import com.prilavex.peiyin.database.searchUserHistory.SearchUserHistory;
import com.prilavex.peiyin.model.SearchUserInfo;
import com.prilavex.peiyin.model.User;
import com.prilavex.peiyin.setting.SpaceActivity;
import com.prilavex.peiyin.util.AppUtils;
import com.prilavex.peiyin.view.OnButtonClick;
import com.prilavex.peiyin.view.SimpleAlertDialog;

import java.util.List;

public class SearchUserFragment extends BaseFragment implements View.OnClickListener, LoadMoreListView2.NoDataListener {
	
    private ViewGroup rootView;
    private LinearLayout contaner;
    private SearchUserListView userListView;
    private Context context;
    private ImageView mSearchButton;
    private EditText mSearchEditText;
    private LinearLayout noData;
    private View linearLayout;
    private ListView historyList;
    private View cleanhistorylinearLayout;
    private List<SearchUserHistory> historyDataList;
    private HistoryAdapter historyAdapter;
    private User locaUser;
    private SimpleAlertDialog cleanDialog;
    /**
     * Confirming the clear dialog deletes this user's history rows and empties the shown list.
     * Nothing happens without a logged-in user.
     */
    private OnButtonClick cleanButtonClick = new OnButtonClick() {

        public void onPosBtnClick() {
            if (locaUser != null) {
                DataBaseHelper.getInstance().cleanSearchUserHistoryNotTeacherTable(locaUser.uid + "");
                historyDataList.clear();
                historyAdapter.notifyDataSetChanged();
            }
        }

        public void onNegBtnClick() {
        }

    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions past the end of the loaded users are ignored.
            if (position < userListView.data.size()) {
                SearchUserInfo searchUserInfo = userListView.data.get(position);
                SpaceActivity.start(context, searchUserInfo.uid, searchUserInfo.nickname);
            }
        }
    };

    /**
     * True while the list shows recommended users, so an empty recommendation result does not
     * trigger another fallback.
     */
    private boolean recommend = false;

    public static SearchUserFragment newInstance() {
        SearchUserFragment userFragment = new SearchUserFragment();
        return userFragment;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The soft keyboard follows the fragment's visibility: hidden when the fragment hides,
        // shown when it reappears.
        if (hidden) {
            AppUtils.hideInput(context, mSearchEditText);
        } else {
            AppUtils.showInput(context, mSearchEditText);
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.fragment_search_user, container, false);
        mSearchEditText = (EditText) rootView.findViewById(R.id.search_edt);
        mSearchButton = (ImageView) rootView.findViewById(R.id.search_btn);
        contaner = (LinearLayout) rootView.findViewById(R.id.contaner);
        noData = (LinearLayout) rootView.findViewById(R.id.noData);
        noData.setVisibility(View.GONE);
        // The result list is built in code and added to fill the container.
        userListView = new SearchUserListView(context, null);
        userListView.setNoDataListener(this);
        userListView.setSelector(R.drawable.bg_white_to_gray_selector);
        userListView.setOnItemClickListener(itemClickListener);
        userListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the list closes the keyboard; returning false still lets the list
                // scroll and take clicks.
                AppUtils.hideInput(context, mSearchEditText);

                return false;
            }

        });
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        contaner.addView(userListView, params2);
        mSearchButton.setOnClickListener(this);
        // initHistoryList must run first, because initHistoryListData uses the history views it
        // finds.
        initHistoryList(rootView);
        initHistoryListData();
        return rootView;
    }

    private void initHistoryListData() {
        locaUser = IShowDubbingApplication.getInstance().getUser_2();
        // Without a logged-in user, the host activity is closed rather than showing an empty
        // history.
        if (locaUser == null) {
            getActivity().finish();
        } else {
            SearchUserFragment.this.historyDataList = DataBaseHelper.getInstance().findAllSearchUserHistoryNotTeacherListByIdDescTime(locaUser.uid + "");
            // The adapter is created only when history exists, so historyAdapter may stay null
            // until the box is next cleared.
            if(SearchUserFragment.this.historyDataList!=null&& SearchUserFragment.this.historyDataList.size()>0){
                SearchUserFragment.this.historyAdapter = new HistoryAdapter(linearLayout,context,SearchUserFragment.this.historyDataList);
                historyList.setAdapter(SearchUserFragment.this.historyAdapter);
            }else{
                linearLayout.setVisibility(View.GONE);
            }
        }

    }

    private void initHistoryList(View rootView) {
        cleanDialog = new SimpleAlertDialog(context, cleanButtonClick, getResources().getString(
                R.string.text_dlg_sure_to_clean_history));
        /* 历史列表视图*/
        linearLayout = rootView.findViewById(R.id.searchlistlayout);
        linearLayout.setVisibility(View.VISIBLE);
        cleanhistorylinearLayout = rootView.findViewById(R.id.cleanhistorylayout);
        cleanhistorylinearLayout.setOnClickListener(this);
        historyList = (ListView) rootView.findViewById(R.id.historyList);
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a history entry puts its term in the box and reruns the search, which
                // saves the term again with a new time.
                mSearchEditText.setText(historyDataList.get(position).get_name());
                searchUser(mSearchEditText.getText().toString());

            }
        });
        historyList.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppUtils.hideInput(context, mSearchEditText);
                return false;

            }

        });
        mSearchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                noData.setVisibility(View.GONE);
                // Only an emptied box reacts: it brings back the history panel. Typing text leaves
                // the views alone until a search starts.
                if (s.length() == 0) {

                    linearLayout.setVisibility(View.VISIBLE);
                    userListView.setVisibility(View.GONE);
                    // History is read again so that terms saved since the panel was last shown
                    // appear, newest first.
                    historyDataList = DataBaseHelper.getInstance().findAllSearchUserHistoryNotTeacherListByIdDescTime(locaUser.uid + "");
                    if (historyDataList != null && historyDataList.size() > 0) {
                        if (historyAdapter == null) {
                            historyAdapter = new HistoryAdapter(linearLayout, getActivity(), historyDataList);
                            historyList.setAdapter(historyAdapter);
                        } else {
                            historyAdapter.setList(historyDataList);
                            historyAdapter.notifyDataSetChanged();
                        }

                    } else {
                        linearLayout.setVisibility(View.GONE);
                    }

                }
            }
        });
    }

    /**
     * 搜索用户，并记录搜索历史
     * */
    private void searchUser(String key) {
        // Blank or whitespace-only input, such as "  ", trims to length 0 and only shows a toast.
        if (key == null || key.trim().length() < 1) {
            ToastUtils.show(context, R.string.toast_search_content_cannot_be_null);
        } else {
            if (locaUser != null) {
                SearchUserHistory searchUserHistory = new SearchUserHistory();
                searchUserHistory.set_uid(locaUser.uid);
                searchUserHistory.set_name(key);
                // The time is stored as a millisecond string.
                searchUserHistory.set_time(System.currentTimeMillis() + "");
                DataBaseHelper.getInstance().saveOrUpdateSearchUserHistory(searchUserHistory);

            }
            linearLayout.setVisibility(View.GONE);
            userListView.setVisibility(View.VISIBLE);
            userListView.setSearchContent(key);
            // recommend is reset so that an empty result for this term can still fall back to
            // recommended users.
            recommend = false;
            // resetState follows the source change so that the list reloads with the new term.
            userListView.resetState();
            AppUtils.hideInput(context, mSearchEditText);
        }
    }

    /**
     * 搜索推荐用户
     */
    private void searchRecommendUser() {

        linearLayout.setVisibility(View.GONE);
        userListView.setVisibility(View.VISIBLE);
        userListView.setSearchRecommend(true);
        // Setting recommend before the reload makes onNoData ignore an empty recommendation
        // result.
        recommend = true;
        userListView.resetState();
        AppUtils.hideInput(context, mSearchEditText);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSearchEditText.setOnClickListener(this);
        mSearchEditText.setHint(getResources().getString(R.string.hint_user_nicell));
        mSearchEditText.requestFocus();
        AppUtils.showInput(context, mSearchEditText);

        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action starts a search, and returning false leaves the event to the
                // default handling too.
                searchUser(mSearchEditText.getText().toString());
                YouMengEvent.youMengEvent("home_search_user", "click", "search");
                return false;
            }
        });
    }

    /**
     * 隐藏搜索结果列表
     */
    private void clearState() {
        // Only the result list is hidden; the history panel is not brought back here.
        userListView.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cleanhistorylayout:
                cleanDialog.show();
                break;
            case R.id.search_btn:
                searchUser(mSearchEditText.getText().toString());
                break;
            default:
                break;
        }
    }

    public boolean checkIfCanGoBack() {
        // Returns false when the back press is used up by hiding visible results, and true when
        // the caller may go back.
        if (userListView.getVisibility() == View.VISIBLE) {
            clearState();
            return false;
        }

        return true;
    }
    
    /**
     * Message 1 starts the recommended-user search through the message queue rather than directly
     * inside the onNoData callback.
     */
    private Handler handler = new Handler() {
    	public void handleMessage(android.os.Message msg) {
			if(msg.what==1) {
				searchRecommendUser();
			}
		};
    };

    @Override
    public void onNoData(boolean noData) {
        // Empty or non-empty results while showing recommendations leave the no-data view
        // unchanged.
        if (!recommend) {
            if (noData) {
            	SearchUserFragment.this.noData.setVisibility(View.VISIBLE);
            	handler.sendEmptyMessage(1);
            	
            } else {
            	SearchUserFragment.this.noData.setVisibility(View.GONE);
            }
        }
    }
}
