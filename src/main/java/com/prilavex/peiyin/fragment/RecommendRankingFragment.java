/*
 * Shows the recommendation ranking in a pull-to-refresh list. The first load starts in
 * onViewCreated. Every later load goes through refresh, either when the user pulls the list or
 * when the hosting RecommendRankActivity changes the sort. Each result arrives in onSuccess, which
 * ends the refresh animation and either shows the empty-state view or refills the adapter.
 */
package com.prilavex.peiyin.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseFragment;
import com.prilavex.peiyin.model.RecommendRankInfo;
import com.prilavex.peiyin.task.GetRecommendRankTask;
import com.prilavex.peiyin.view.adapter.RecommendRankListAdapter;

import java.util.List;

public class RecommendRankingFragment extends BaseFragment implements GetRecommendRankTask.ITaskResult,AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener<ListView>{
	private PullToRefreshListView mRecommendRankList;
	private RecommendRankListAdapter rankAdapter;
	private View vHasNoData;
	
	public static RecommendRankingFragment newInstance() {
        RecommendRankingFragment showFragment = new RecommendRankingFragment();
        return showFragment;
    }
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        	View  view = inflater.inflate(R.layout.recommend_rank_list, container, false);
        	return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecommendRankList=(PullToRefreshListView)view.findViewById(R.id.recommendRankList);
        mRecommendRankList.setOnItemClickListener(this);
        mRecommendRankList.getRefreshableView().setCacheColorHint(0);
        mRecommendRankList.getRefreshableView().setDrawingCacheBackgroundColor(0);
        mRecommendRankList.setOnRefreshListener(this);
        vHasNoData=view.findViewById(R.id.has_no_rank_data);
        ((TextView)vHasNoData.findViewById(R.id.text)).setText(getResources().getString(R.string.text_no_rangkingdata));
        // The third argument is the slot that refresh fills with the sort value, so the first load
        // uses sort 1, which matches the hosting activity's initial index.
        new GetRecommendRankTask(getActivity(),this,1,0,100).execute();
    }
    
	@Override
	public void onSuccess(List<RecommendRankInfo> recommendRankInfoList) {
		// Called first so the pull indicator stops on both the empty path and the filled path.
		mRecommendRankList.onRefreshComplete();
		if(recommendRankInfoList==null||recommendRankInfoList.size()==0){
				vHasNoData.setVisibility(View.VISIBLE);
				mRecommendRankList.setVisibility(View.INVISIBLE);
				return;
		}
		vHasNoData.setVisibility(View.GONE);
		// The adapter is created once and reused. It is cleared before the new rows are added, so
		// a refresh replaces the old ranking instead of appending to it.
		if(rankAdapter==null){
			rankAdapter=new RecommendRankListAdapter(getActivity());
		}
		rankAdapter.clear();
		rankAdapter.addList(recommendRankInfoList);

        mRecommendRankList.setAdapter(rankAdapter);
        mRecommendRankList.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pulling reloads only when the host is RecommendRankActivity. The activity's raw counter
		// is reduced modulo 3 here; for example, index 4 gives sort 1.
		if(getActivity() instanceof RecommendRankActivity){
			RecommendRankActivity activity=(RecommendRankActivity)getActivity();
			refresh(activity.getIndex()%3);
		}
		
	}
	public void refresh(int sort){
	      new GetRecommendRankTask(getActivity(),this,sort,0,100).execute();
	}
}
