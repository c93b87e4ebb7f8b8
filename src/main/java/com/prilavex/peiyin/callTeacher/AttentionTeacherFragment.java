/*
 * Shows the teachers returned by the attention-teacher list request in a three-column
 * pull-to-refresh grid, loading pages through the helper's loadData callback. The grid helper is
 * built in onViewCreated, and only then can setUserVisibleHint trigger a first load, since before
 * that the helper is still null. Tapping a cell opens that teacher's space page by tch_id. Grid
 * scroll states are passed up to the parent fragment, so this fragment must be hosted inside a
 * CallTeacherFragment.
 */
package com.prilavex.peiyin.callTeacher;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseFragment;
import com.prilavex.peiyin.me.SpaceActivity;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.view.PullToRefreshGridViewLayoutHelper;

import java.util.List;

public class AttentionTeacherFragment extends BaseFragment implements AdapterView.OnItemClickListener , PullToRefreshGridViewLayoutHelper.ScrollStateChanged{

    protected static final String TAG = AttentionTeacherFragment.class.getSimpleName();

    private Activity context;
    private PullToRefreshGridViewLayoutHelper<TeacherBean> teacherHelper;
    private TeacherAdapter teacherAdapter;

    /**
     * Paging callback for the grid helper.
     */
    private PullToRefreshGridViewLayoutHelper.IHepler<TeacherBean> teacherIHelper = new PullToRefreshGridViewLayoutHelper.IHepler<TeacherBean>() {
        @Override
        public List<TeacherBean> loadData(int kn_last_pos, int tch_last_pos, int pageSize) throws Exception {
            // The page index becomes a row offset, for example index 2 with page size 20 requests
            // rows from offset 40.
            return NetInterface.getInstance().getAttentionTeacherList(kn_last_pos * pageSize, pageSize);

        }

        @Override
        public int getSourceId(TeacherBean teacherBean) {
            // Every teacher maps to source id 0.
            return 0;
        }
    };

    public static AttentionTeacherFragment newInstance() {
        AttentionTeacherFragment fragment = new AttentionTeacherFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_teacher, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        initGridView(view);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Before onViewCreated the helper is null, and the first load then comes from initGridView
        // instead.
        if(isVisibleToUser && teacherHelper != null){
            teacherHelper.loadingFirstTime();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initGridView(View contentView) {
        teacherAdapter = new TeacherAdapter(context);
        teacherHelper = new PullToRefreshGridViewLayoutHelper<>(context, teacherAdapter, teacherIHelper);
        // The transparent selector hides the default highlight on tapped cells.
        teacherHelper.getGridView().setNumColumns(3);
        teacherHelper.getGridView().setOnItemClickListener(this);
        teacherHelper.getGridView().setSelector(new ColorDrawable(Color.TRANSPARENT));
        teacherHelper.setIScrollStateChanged(this);
        // The helper's view is added to the layout container only after the first load is
        // requested.
        teacherHelper.loadingFirstTime();
        LinearLayout mainView = (LinearLayout) contentView.findViewById(R.id.contaner);
        mainView.addView(teacherHelper.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean getIsFirstVisible(){
        return teacherHelper.isFirstVisible;
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The tapped position indexes the adapter directly, so adapter order must match grid
        // order.
        startActivity(SpaceActivity.createIntent(context, ((TeacherBean) teacherAdapter.getItem(i)).tch_id));
    }

    /**
     * True is sent only when scrolling stops, so the parent sees false while the grid is being
     * dragged or is flinging.
     */
    @Override
    public void scrollStateChanged(int scrollState) {
        ((CallTeacherFragment)getParentFragment()).changeServiceButtonStatu(scrollState== AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
