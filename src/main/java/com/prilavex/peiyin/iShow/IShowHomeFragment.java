/*
 * Builds the iShow home page: a banner strip on top, a block of course tiles and a hotline number.
 * onCreateView inflates the layout and keeps the banner and course containers. onViewCreated wires
 * the tile listeners, sizes the course block and starts GetIshowHomeTask, whose onSuccess fills
 * the banner from the returned sliders and stores the page data. Clicks are dropped until that
 * data arrives with a non-empty class list. After that, each tile opens IShowCourseListActivity
 * with its own fixed category id, and the number starts a phone call.
 */
package com.prilavex.peiyin.iShow;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseFragment;
import com.prilavex.peiyin.model.HomeTopItem;
import com.prilavex.peiyin.model.IshowHomePageData;
import com.prilavex.peiyin.task.GetIshowHomeTask;
import com.prilavex.peiyin.view.TopViewHelper;

import java.util.List;

import roboguice.inject.InjectView;

public class IShowHomeFragment extends BaseFragment implements
		GetIshowHomeTask.ITaskResult, View.OnClickListener {

	@InjectView(R.id.chengdu)
	private TextView mChengduTxtTextView;

	@InjectView(R.id.jizhongyan)
	private TextView mJizhongyanTextView;

	@InjectView(R.id.firstleverCourse)
	private TextView mFirstLevelCourseTextView;

	@InjectView(R.id.middlelevelCourse)
	private TextView mMiddleLevelCourseTextView;

	@InjectView(R.id.highlevelCourse)
	private TextView mHighLevelCourseTextView;

	@InjectView(R.id.highlevelCourse2)
	private TextView mHighLevelCourse2TextView;

	@InjectView(R.id.movieCourse1)
	private TextView mMovieCourse1TextView;

	@InjectView(R.id.movieCourse2)
	private TextView mMovieCourse2TextView;

	/**
	 * Null until onSuccess runs; onClick checks it to decide whether taps do anything.
	 */
	private IshowHomePageData showHomeEntity;

	private ViewGroup topViewLayout;

	private ViewGroup courseViewLayout;

	/**
	 * Also wired to this fragment's onClick, and its displayed text is the number that gets
	 * dialled.
	 */
	private TextView iphoneNum;

	public static IShowHomeFragment newInstance() {
		IShowHomeFragment showFragment = new IShowHomeFragment();
		return showFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		ViewGroup view = (ViewGroup) inflater.inflate(
				R.layout.fragment_ishow_layout, container, false);
		topViewLayout = (ViewGroup) view.findViewById(R.id.topshow);
		courseViewLayout = (ViewGroup) view.findViewById(R.id.ishow_course);
		iphoneNum=(TextView) view.findViewById(R.id.ishowPhone);
		iphoneNum.setOnClickListener(this);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Listeners and sizes are set before the request is issued; its result comes back through
		// onSuccess below.
		init();
		// 获取IShow主页数据
		new GetIshowHomeTask(getActivity(), this).execute();
	}

	@Override
	public void onSuccess(IshowHomePageData ishowHomePageData) {
		// The banner is built before the data is stored, so onClick keeps ignoring taps until this
		// method finishes.
		setTopView(ishowHomePageData.sliders);
		showHomeEntity = ishowHomePageData;

	}

	private void init() {
		mChengduTxtTextView.setOnClickListener(this);
		mJizhongyanTextView.setOnClickListener(this);
		mFirstLevelCourseTextView.setOnClickListener(this);
		mMiddleLevelCourseTextView.setOnClickListener(this);
		mHighLevelCourseTextView.setOnClickListener(this);
		mHighLevelCourse2TextView.setOnClickListener(this);
		mMovieCourse1TextView.setOnClickListener(this);
		mMovieCourse2TextView.setOnClickListener(this);

		initMiddleCourseParam();
	}

	private void setTopView(List<HomeTopItem> slices) {
		// Banner height is half the screen width: on a 1080-pixel-wide screen the strip becomes
		// 1080 by 540, and the helper's view is appended to it.
		TopViewHelper topViewHelper = TopViewHelper.createInstance(
				getActivity(), slices);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				IShowDubbingApplication.getInstance().getScreenWidth(),
				IShowDubbingApplication.getInstance().getScreenWidth() / 2);
		topViewLayout.setLayoutParams(params);
		topViewLayout.addView(topViewHelper.getView());
	}

	/**
	 * 设置课程区域的布局参数
	 */
	private void initMiddleCourseParam() {
		int yshift = getActivity().getResources().getDimensionPixelOffset(
				R.dimen.height_title_bar)
				* 2 + 75;
		// Full width, with a height of seven sixths of the screen width in integer math: 1080
		// gives 7560 / 6 = 1260 pixels, and 720 gives 840.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,IShowDubbingApplication.getInstance().getScreenWidth()*7/6);
		courseViewLayout.setLayoutParams(params);

	}

	@Override
	public void onClick(View view) {
		// This guard wraps every case, the phone number included, so nothing responds until
		// onSuccess has stored data whose classes list has at least one entry.
		if (showHomeEntity != null && showHomeEntity.classes != null
				&& showHomeEntity.classes.size() != 0) {
			switch (view.getId()) {
			// Each tile maps to a fixed id passed to the course list: these two give 1 and 2, the
			// three levelled tiles 3 to 5, highlevelCourse2 gives 7, and the movie tiles give 6
			// and 8.
			case R.id.chengdu:
				//成都专场（iShow成员课程）
				if (showHomeEntity != null) {
					getActivity().startActivity(
							IShowCourseListActivity.createIntent(
									getActivity(), 1));
				}

				break;

			case R.id.jizhongyan:
				if (showHomeEntity != null) {
					getActivity().startActivity(
							IShowCourseListActivity.createIntent(
									getActivity(), 2));
				}

				break;

			case R.id.firstleverCourse:

			//初级配音课程
				if (showHomeEntity != null) {
					getActivity().startActivity(
							IShowCourseListActivity.createIntent(
									getActivity(), 3));
				}

				break;

			case R.id.middlelevelCourse:
				//中级配音课程
				if (showHomeEntity != null) {
					getActivity().startActivity(
							IShowCourseListActivity.createIntent(
									getActivity(), 4));
				}

				break;

			case R.id.highlevelCourse:
				//高级配音课程  
				if (showHomeEntity != null) {
					getActivity().startActivity(
							IShowCourseListActivity.createIntent(
									getActivity(), 5));
				}

				break;

			case R.id.highlevelCourse2:
				//高级配音课程  Professional 
				if (showHomeEntity != null) {
					getActivity().startActivity(
							IShowCourseListActivity.createIntent(
									getActivity(), 7));
				}

				break;

			case R.id.movieCourse1:
				//电影配音课程
				if (showHomeEntity != null) {
					getActivity().startActivity(
							IShowCourseListActivity.createIntent(
									getActivity(), 6));
				}

				break;

			case R.id.movieCourse2:
				//电影配音课程	Professional 
				if (showHomeEntity != null) {
					getActivity().startActivity(
							IShowCourseListActivity.createIntent(
									getActivity(), 8));
				}

				break;
			case R.id.ishowPhone:
				//拨打电话服务热线 
				Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+iphoneNum.getText().toString()));
				getActivity().startActivity(intent);
				break;
			default:
				break;
			}

		}
	}
}
