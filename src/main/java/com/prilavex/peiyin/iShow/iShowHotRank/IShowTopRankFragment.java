/*
 * Shows a ranking list loaded by GetIShowHotRankListTask. It has two modes, chosen by whether the
 * activity intent carries course_id. Without a course it loads time types 1, 2 and 3 and lets
 * three buttons switch between them. With a course it loads only key 0 and hides the time buttons.
 * onViewCreated starts the task, and the result arrives in onSuccess. onSuccess stores the
 * SparseArray, which changeDateAdapter then reads whenever the selection changes. Subclasses
 * change only the area type, by overriding getDataTask.
 */
package com.prilavex.peiyin.iShow.iShowHotRank;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseFragment;
import com.prilavex.peiyin.database.dubbingArt.DubbingArt;
import com.prilavex.peiyin.hotRank.HotRankInfoActivity;
import com.prilavex.peiyin.view.adapter.HotRankListAdapter2;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;
import roboguice.util.RoboAsyncTask;

public class IShowTopRankFragment extends BaseFragment implements GetIShowHotRankListTask.ITaskResult,AdapterView.OnItemClickListener,View.OnClickListener {

	private ListView mHotRankList;
	@InjectView(R.id.nowHotRankBtn)private Button mNowHotRankBtn;
	@InjectView(R.id.weekHotRankBtn)private Button mWeekHotRankBtn;
	@InjectView(R.id.accumulateHotRank)private Button mNationalHotRankBtn;
	/**
	 * Index of the selected button, from 0 to 2. It always equals the displayed time type minus
	 * one.
	 */
	private int curTabIndex = 0;

	/**
	 * Holds -1 when the intent has no course_id. That value selects the three-time-type mode
	 * throughout this class.
	 */
	protected long courseId;

	/**
	 * Stays null until the task finishes, and is also null after a failed load.
	 */
	private SparseArray<List<DubbingArt>> dataSparseArray;
	@InjectView(R.id.has_no_rank_data) public View vHasNoData;

	@InjectView(R.id.ll_time) private View mLlTime;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		courseId = getActivity().getIntent().getLongExtra("course_id", -1);
	}

	public IShowTopRankFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ishow_hot_rank_list, container, false);
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mHotRankList =  (ListView) view.findViewById(R.id.hotRankList);
		((TextView) vHasNoData.findViewById(R.id.text)).setText(getResources().getString(R.string.text_no_rangkingdata));
		
		mHotRankList.setOnItemClickListener(this);
		// mHotRankList must be assigned before the task starts, because onSuccess uses it.
		// initView runs synchronously right after, so tabViewHelper already exists before any
		// result or click can arrive.
		getDataTask().execute();
		
		initView();
	}




	private void initView(){
		// For a single course the buttons get no listeners and tabViewHelper stays null. Because
		// of that, onClick can only be reached in the -1 mode.
		if(courseId == -1){
			mNowHotRankBtn.setOnClickListener(this);
			mWeekHotRankBtn.setOnClickListener(this);
			mNationalHotRankBtn.setOnClickListener(this);

			// The order in this list defines the indexes 0, 1 and 2 that changeTab and curTabIndex
			// use.
			List<Button> buttons = new ArrayList<Button>(3);	
			buttons.add(mNowHotRankBtn);
			buttons.add(mWeekHotRankBtn);
			buttons.add(mNationalHotRankBtn);
			tabViewHelper = new TabViewHelper(buttons);
		}else{
			mLlTime.setVisibility(View.GONE);
		}
	}


	@Override
	public void onSuccess(SparseArray<List<DubbingArt>>  showCourses) {
		dataSparseArray = showCourses;
		if(dataSparseArray == null){
			vHasNoData.setVisibility(View.VISIBLE);
		}else{
			vHasNoData.setVisibility(View.GONE);
		}
		// All-course mode opens on time type 1 ("now"), which matches the initial curTabIndex of
		// 0. A single course's data is stored under key 0.
		if(courseId == -1){
			changeDateAdapter(1);
		}else{
			changeDateAdapter(0);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		DubbingArt showCourse =  (DubbingArt) parent.getItemAtPosition(position);
		startActivity(HotRankInfoActivity.createIntent(getActivity(), showCourse.getId()));
	}

	/**
	 * Uses ishow type 1 and area type 0. ClassRankFragment and SchoolRankFragment pass 1 and 2
	 * instead.
	 */
	protected RoboAsyncTask<?> getDataTask(){
		return new GetIShowHotRankListTask(getActivity(),this,1,getTimes(),0,courseId);
	}

	// time types: 1 = now, 2 = week, 3 = accumulated, 0 = no time split for a single course
	protected List<Integer> getTimes(){
		List<Integer> times = new ArrayList<Integer>();
		if(courseId == -1){
			times.add(1);
			times.add(2);
			times.add(3);
		}else{
			times.add(0);
		}
		return times;	
	}

	private TabViewHelper tabViewHelper ;
	private class TabViewHelper{
		private List<Button> btns;

		TabViewHelper(List<Button> buttons){
			this.btns = buttons;
		}
		/**
		 * Restyles the old button as unselected (white background, c3 text) and the new one as
		 * selected (the colors inverted). When both indexes are equal, the second pair of calls
		 * wins, so the button stays selected.
		 */
		private void changeTab(int curTabIndex,int toTabIndex){
			btns.get(curTabIndex).setBackgroundColor(getResources().getColor(R.color.white));
			btns.get(curTabIndex).setTextColor(getResources().getColor(R.color.c3));
			btns.get(toTabIndex).setBackgroundColor(getResources().getColor(R.color.c3));
			btns.get(toTabIndex).setTextColor(getResources().getColor(R.color.white));
		}
	}

	/**
	 * Each button's index is its time type minus one. For example, the week button sets index 1
	 * and loads key 2.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nowHotRankBtn:{
			tabViewHelper.changeTab(curTabIndex,0);
			curTabIndex = 0;
			changeDateAdapter(1);
		}
		break;
		case R.id.weekHotRankBtn:{
			tabViewHelper.changeTab(curTabIndex,1);
			curTabIndex = 1;
			changeDateAdapter(2);
		}
		break;
		case R.id.accumulateHotRank:{
			tabViewHelper.changeTab(curTabIndex,2);
			curTabIndex = 2;
			changeDateAdapter(3);
		}
		break;
		default:
			break;
		}
	}

	/**
	 * A null array hides only the list, because onSuccess has already shown the no-data view. A
	 * missing or empty list also shows the no-data view. Otherwise the method builds a new adapter
	 * on every call instead of reusing the previous one.
	 */
	private void changeDateAdapter(int i){
		if(dataSparseArray == null){
			mHotRankList.setVisibility(View.GONE);
		}else{
			if(dataSparseArray.get(i) == null || dataSparseArray.get(i).size() == 0){
				mHotRankList.setVisibility(View.GONE);
				vHasNoData.setVisibility(View.VISIBLE);
			}else{
				vHasNoData.setVisibility(View.GONE);
				HotRankListAdapter2 adapter = new HotRankListAdapter2(getActivity());
				adapter.addList(dataSparseArray.get(i));
				mHotRankList.setAdapter(adapter);
				mHotRankList.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
			}
		}
	}



}
