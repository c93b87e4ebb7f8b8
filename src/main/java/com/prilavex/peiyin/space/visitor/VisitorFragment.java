/*
 * Shows a paged pull-to-refresh list of the people who visited one user. onCreateView wraps a
 * VisitorListAdapter and the loader in visitorIHelper in a list helper. The first load starts in
 * setUserVisibleHint or onViewCreated, whichever sees the fragment visible once that helper
 * exists. The loader fetches one page of visitors for uid from NetInterface, and tapping a row
 * opens that visitor's space. The SpaceScrollCheck answers treat a missing helper as being at the
 * top and first visible.
 */
package com.prilavex.peiyin.space.visitor;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseFragment;
import com.prilavex.peiyin.model.Visitor;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.net.entity.VisitorEntity;
import com.prilavex.peiyin.setting.SpaceActivity;
import com.prilavex.peiyin.space.SpaceScrollCheck;
import com.prilavex.peiyin.view.CLog;
import com.prilavex.peiyin.view.PullToRefreshListViewLayoutHelper2;

import java.util.List;

public class VisitorFragment extends BaseFragment implements SpaceScrollCheck {
    private static final String TAG = "VisitorFragment";
    private PullToRefreshListViewLayoutHelper2<Visitor> visitorHelper;
    private VisitorListAdapter visitorListAdapter;
    private Activity context;
    private int uid;

    private PullToRefreshListViewLayoutHelper2.IHepler<Visitor> visitorIHelper = new PullToRefreshListViewLayoutHelper2.IHepler<Visitor>() {

        @Override
        public int getSourceId(Visitor s) {
            // Returns 0 for every row; loadData ignores lastId and pages by offset instead.
            return 0;
        }

        @Override
        public List<Visitor> loadData(int page, int lastId, int countPerPage) throws Exception {
            // The offset is page times page size, so page 2 with 20 per page asks for rows
            // starting at 40. Returns null when the response or its list is missing.
            VisitorEntity visitorEntity = NetInterface.getInstance().getVisitorList(uid, page*countPerPage, countPerPage);
            List<Visitor> datas = null;
            if (visitorEntity == null) {
                CLog.d(TAG, "loadData visitorEntity == null");
            } else if (visitorEntity.lists == null) {
                CLog.d(TAG, "loadData visitorEntity.lists == null");
            } else {
                datas = visitorEntity.lists;
            }
            return datas;
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is skipped, and later positions map to data index position - 1, so a tap
            // on position 3 opens datas.get(2). The bound check drops taps past the last item.
            if (position == 0) {
                return;
            }
            if (position - 1 < visitorListAdapter.getCount()) {
                Visitor visitor = visitorListAdapter.getDatas().get(position - 1);
                SpaceActivity.start(context, visitor.visitor_uid, visitor.nickname);
            }

        }
    };

    public static VisitorFragment newInstance(int uid) {
        VisitorFragment visitorFragment = new VisitorFragment();
        visitorFragment.uid = uid;
        return visitorFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the uid field across configuration changes; newInstance
        // sets that field directly rather than through arguments.
        this.setRetainInstance(true);
        context = getActivity();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Starts the first load when the fragment becomes visible after its view was built. Before
        // that the helper is null, and onViewCreated starts the load instead.
        if (isVisibleToUser && visitorHelper != null) {
            visitorHelper.loadingFirstTime();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        visitorListAdapter = new VisitorListAdapter(context);
        visitorHelper = new PullToRefreshListViewLayoutHelper2<>(context, visitorListAdapter, visitorIHelper);
        visitorHelper.setNoMessageAndIcoDrawableResid(getResources().getString(R.string.text_no_visitor), 0);
        visitorHelper.getListView().setDivider(null);
        visitorHelper.setItemClickListener(itemClickListener);
        return visitorHelper.getView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getUserVisibleHint()) visitorHelper.loadingFirstTime();
    }

    @Override
    public boolean checkIfToTheTop() {
        if(visitorHelper == null || visitorHelper.getListView().getFirstVisiblePosition() <= 0){
            return true;
        }
        return false;
    }

    @Override
    public boolean getIsFirstVisible() {
        return visitorHelper != null ? visitorHelper.isFirstVisible : true;
    }
}
