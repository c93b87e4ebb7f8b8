/*
 * Shows a horizontal list of ranked dubbing works for one course. Once both the view and a course
 * exist, whether from the arguments in onViewCreated or from onActivityDataPrepared, it sets up
 * the "more" button and starts RankingCourseListAsyncTask. The task reports back through
 * OnLoadFinished. A null or empty result shows the placeholder view; otherwise the list gets a
 * RankingListAdapter and tapping an item opens that work's detail page. "More" opens the full
 * ranking for the course.
 */
package com.prilavex.peiyin.Room.Course;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.YouMengEvent;
import com.prilavex.peiyin.baseclass.BaseFragment;
import com.prilavex.peiyin.database.course.Course;
import com.prilavex.peiyin.database.dubbingArt.DubbingArt;
import com.prilavex.peiyin.hotRank.HotRankInfoActivity;
import com.prilavex.peiyin.hotRank.IShowCourseRankActivity;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.view.HorizontalListViewNew;

import java.util.List;

import roboguice.inject.InjectView;

public class RankingCourseFragment extends BaseFragment implements OnLoadFinishListener, View.OnClickListener {
	private static final String TAG="RankingCourseFragment";
	@InjectView(R.id.title)
	public TextView mBarTitleTv;
	@InjectView(R.id.more)
	public Button mMoreBtn;
	@InjectView(R.id.horizontial_lv)
	public HorizontalListViewNew mRankListView;
	@InjectView(R.id.has_no_show)
	public View mNoShow;
	
	private Course mCourse;
	/**
	 * Lets onActivityDataPrepared start loading only after the injected views exist.
	 */
	private boolean hasViewBeenCreated;
	
	public RankingCourseFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_horizontal_courses, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		hasViewBeenCreated = true;
		getBundleData();
		initView();
		// Without a course in the arguments nothing loads until onActivityDataPrepared supplies
		// one.
		if(mCourse != null) {
			setView();
			new RankingCourseListAsyncTask(getActivity(), this, mCourse).execute();
		}
		
	}
	private void initView() {
		((TextView)mNoShow.findViewById(R.id.text)).setText(getResources().getString(R.string.text_come_try));
	}

	private void setView() {
		// A course with ishow 0 gets no click listener, so the button cannot open the full
		// ranking.
		if(mCourse.ishow != 0) {
			mMoreBtn.setVisibility(View.VISIBLE);
			mMoreBtn.setOnClickListener(this);
		}
	}
	
	private void getBundleData() {
		Bundle bundle = getArguments();
		if(bundle != null) {
			mCourse = (Course) bundle.getSerializable("Course");
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.more) {
			startActivity(IShowCourseRankActivity.createIntent(getActivity(), mCourse.id));
		}
	}
	
	/**
	 * The item at the tapped position is cast to DubbingArt, so the adapter must hold DubbingArt
	 * items; its id chooses the detail page.
	 */
	private AdapterView.OnItemClickListener onItemClickListener= new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			startActivity(HotRankInfoActivity.createIntent(getActivity(), ((DubbingArt)mRankListView.getAdapter().getItem(position)).getId()));
			YouMengEvent.youMengEvent("Video_detail2", "Tap", "rankclick");
		}
		
	};
	
	/**
	 * The task name is ignored and the result is cast unchecked to a list of DubbingArt.
	 */
	@Override
	public void OnLoadFinished(String taskName, Object result) {
		if (result == null){
			mNoShow.setVisibility(View.VISIBLE);
			return;
		}
		List<DubbingArt> showCourses = (List<DubbingArt>) result;
		if(showCourses.size() == 0){
			mNoShow.setVisibility(View.VISIBLE);
		}else{
			RankingListAdapter adapter = new RankingListAdapter(getActivity(), showCourses);
			mRankListView.setAdapter(adapter);
			mRankListView.setOnItemClickListener(onItemClickListener);
			// INVISIBLE hides the placeholder but keeps its space in the layout.
			mNoShow.setVisibility(View.INVISIBLE);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onActivityDataPrepared(Bundle bundle) {
		if(bundle != null) {
			mCourse = (Course) bundle.getSerializable("Course");
			if(mCourse != null && hasViewBeenCreated) {
				setView();
				new RankingCourseListAsyncTask(getActivity(), this, mCourse).execute();
			}
		}
	}

}
