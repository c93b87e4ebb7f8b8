/*
 * Hosts a search box and a SearchGroupUserListView for one group. The group id is saved in the
 * instance state and read back when the view is recreated. Text from the search button or the
 * keyboard action goes through searchUser, which hands the key to the list view and resets it. The
 * soft keyboard is shown when the fragment appears or gets focus. It is hidden when the fragment
 * is hidden, when a search runs, or when the list is touched. The list reports empty results back
 * through onNoData, which toggles the empty-state panel.
 */
package com.prilavex.peiyin.group.groupEdit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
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
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseFragment;
import com.prilavex.peiyin.search.LoadMoreListView2;
import com.prilavex.peiyin.util.AppUtils;

public class SearchGroupUserFragment extends BaseFragment implements View.OnClickListener, LoadMoreListView2.NoDataListener {
    private SearchGroupUserListView userListView;
    private LinearLayout contaner;
    private LinearLayout noData;
    private ImageView mSearchButton;
    private boolean recommend = false;
    private EditText mSearchEditText;
    private ViewGroup rootView;
    private Context context;
    private String gid;

    @SuppressLint("ValidFragment")
    public SearchGroupUserFragment() {
        super();
    }

    @SuppressLint("ValidFragment")
    private SearchGroupUserFragment(String gid) {
        this.gid = gid;
    }

    public static SearchGroupUserFragment newInstance(String gid) {
        SearchGroupUserFragment userFragment = new SearchGroupUserFragment(gid);
        return userFragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The id is stored only when it is set, under the same key that onCreateView reads.
        if (gid != null) {
            outState.putString("key_group_id", gid);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the fragment is hidden the keyboard is dismissed, and when it is shown again the
        // keyboard is brought back for the search box.
        if (hidden) {
            AppUtils.hideInput(context, mSearchEditText);
        } else {
            AppUtils.showInput(context, mSearchEditText);
        }
        super.onHiddenChanged(hidden);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the fragment was recreated through the no-argument constructor, gid is null, so it is
        // read from the state saved in onSaveInstanceState.
        if (gid == null) {
            gid = savedInstanceState.getString("key_group_id");
        }

        context = getActivity();
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.fragment_search_user, container, false);
        mSearchEditText = (EditText) rootView.findViewById(R.id.search_edt);
        mSearchButton = (ImageView) rootView.findViewById(R.id.search_btn);
        contaner = (LinearLayout) rootView.findViewById(R.id.contaner);
        noData = (LinearLayout) rootView.findViewById(R.id.noData);
        noData.setVisibility(View.GONE);
        // The list is built in code with no attributes and is given the group id, which it uses
        // for both its search requests and its invite requests.
        userListView = new SearchGroupUserListView(context, null, gid);
        userListView.setSelector(R.drawable.bg_white_to_gray_selector);
        userListView.setOnItemClickListener(itemClickListener);
        userListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppUtils.hideInput(context, mSearchEditText);
                // Returning false lets the list still handle the same touch for scrolling and item
                // clicks, after the keyboard is hidden.
                return false;
            }
        });
        // -1 is MATCH_PARENT, so the list fills the container in both directions.
        android.widget.FrameLayout.LayoutParams params2 = new android.widget.FrameLayout.LayoutParams(-1, -1);
        contaner.addView(userListView, params2);
        mSearchButton.setOnClickListener(this);
        return rootView;
    }

    private void searchUser(String key) {
        userListView.setVisibility(View.VISIBLE);
        // The key is set before resetState, so anything the reset triggers sees the new key. An
        // empty string is still passed on; only a null key stops SearchGroupUserListView from
        // loading.
        userListView.setSearchContent(key);
        userListView.resetState();
        AppUtils.hideInput(context, mSearchEditText);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The shared search layout has a history section, which this screen does not use.
        view.findViewById(R.id.cleanhistorylayout).setVisibility(View.GONE);
        mSearchEditText.setOnClickListener(this);
        mSearchEditText.setHint(context.getResources().getString(R.string.hint_user_nicell));
        // The search box takes focus and the keyboard opens as soon as the view exists, so the
        // user can type straight away.
        mSearchEditText.requestFocus();
        AppUtils.showInput(context, mSearchEditText);
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
                // Any editor action starts a search, whatever its action id. Returning false
                // leaves the default handling in place.
                searchUser(mSearchEditText.getText().toString());
                return false;
            }
        });
    }

    private void clearState() {
        userListView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View arg0) {
        // Only the search button runs a search. Clicks on the edit text, which is also registered
        // with this listener, fall to the default branch and do nothing.
        switch (arg0.getId()) {
            case R.id.search_btn:
                searchUser(mSearchEditText.getText().toString());
                break;
            default:
                break;
        }

    }

    @Override
    public void onNoData(boolean flag) {
        // While recommend is true the panel is left unchanged. Otherwise flag true shows the
        // no-data panel and flag false hides it.
        if (!recommend) {
            if (flag) {
                noData.setVisibility(View.VISIBLE);
            } else {
                noData.setVisibility(View.GONE);
            }
        }
    }
}
