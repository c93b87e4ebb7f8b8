/*
 * Builds the home screen as a vertical stack of module views from a list of HomePageContent.
 * onCreateView reads the cached list on a worker thread and then posts MSG_SHOW_HOME. The handler
 * draws the cache or, when there is none, fetches with GetHomeTask. Each fetch that returns a
 * list, including pull-to-refresh, overwrites the cache and redraws. After each draw, a delayed
 * message scrolls the page while the guide dialog is showing. The fragment also handles the
 * results of recharge-order and join tasks.
 */
package com.prilavex.peiyin.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvonor.publicutils.ToastUtils;
import com.welvonor.publicutils.thirdparty.alipay.AlipayTool;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.YouMengEvent;
import com.prilavex.peiyin.baseclass.BaseFragment;
import com.prilavex.peiyin.database.course.Course;
import com.prilavex.peiyin.dubHome.MainActivity;
import com.prilavex.peiyin.login.LoginCtrl;
import com.prilavex.peiyin.me.wallet.RechargeOrder;
import com.prilavex.peiyin.model.AlbumOrCourse;
import com.prilavex.peiyin.model.CourseAlbum;
import com.prilavex.peiyin.model.HomeCategory;
import com.prilavex.peiyin.model.HomeIShowData;
import com.prilavex.peiyin.model.HomePageContent;
import com.prilavex.peiyin.model.HomePageContent2List;
import com.prilavex.peiyin.model.HomeTopItem;
import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.search.SearchActivity;
import com.prilavex.peiyin.task.GetHomeTask;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.util.AppUtils;
import com.prilavex.peiyin.util.OtherUtils;
import com.prilavex.peiyin.util.WeakHandler;
import com.prilavex.peiyin.view.CourseViewHelper;
import com.prilavex.peiyin.view.DubbingViewHelper;
import com.prilavex.peiyin.view.GuideDialog;
import com.prilavex.peiyin.view.IShowViewHelper;
import com.prilavex.peiyin.view.PullToRefreshMyScrollView;
import com.prilavex.peiyin.view.TopViewHelper;
import com.prilavex.peiyin.view.VerticalScrollView;
import com.prilavex.peiyin.view.adapter.CourseAdapter;
import com.prilavex.peiyin.view.adapter.LatestDubAdapter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HomeFragment extends BaseFragment implements GetHomeTask.ITaskResult, OnLoadFinishListener, AlipayTool.PayResultListner{
	private static final int MSG_SHOW_HOME = 0x12;
	private static final int MSG_WHAT_VIEWDRAW_END = 0X13;

	/**
	 * setView compares these values with entity.module. A module with any other value adds no
	 * view.
	 */
	public class Module {
		// 轮播
		public static final String SLIDER = "slider";
		// 配音秀列表
		public static final String SHOW = "show";
		// 精品秀列表
		public static final String BESTSHOW = "best_show";
		// 专业课程
		public static final String COURSE = "course";
		// 专辑
		public static final String ALBUM = "album";
		// I秀
		public static final String ISHOW = "ishow";
	}

	private List<HomePageContent> homeEntitys;
	private ViewGroup mView;
	private PullToRefreshMyScrollView myScrollView;
	/**
	 * The worker thread that reads the cache hands off to this handler, which then draws or
	 * fetches.
	 */
	private WeakHandler handler = new WeakHandler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_HOME:
				if (homeEntitys != null) {
					setView();
				}else{
					// There is no cache, so the page stays empty until GetHomeTask calls
					// onSuccess.
					getData();
				}
				break;
			case MSG_WHAT_VIEWDRAW_END:
				if(guideDialog!=null&&guideDialog.isShowing()){
					int screenWidth = IShowDubbingApplication.getInstance().getScreenWidth();
					int cellWidth = (screenWidth - AppUtils.getPx(8)) / 2;
					// The cast covers only the subtraction, and the rest is integer math. For
					// example, with screenWidth 1080, getPx(8)=24 and getPx(16)=48, cellWidth is
					// 528 and cellHeight is 504*150/285+48 = 265+48 = 313, so the page scrolls to
					// getPx(42)+626.
					int cellHeight = (int) (cellWidth - AppUtils.getPx(8)) * 150 / 285
							+ AppUtils.getPx(16);
					((VerticalScrollView)myScrollView.getRefreshableView()).scrollTo(0, AppUtils.getPx(42)+cellHeight*2);
				}
				break;

			default:
				break;
			}
			return false;
		}
	});
	
	private TopViewHelper topViewHelper;
	private View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.f2, container, false);
		mView = (ViewGroup) view.findViewById(R.id.container);
		myScrollView = (PullToRefreshMyScrollView) view.findViewById(R.id.myscrollview);
		myScrollView.setDisableScrollingWhileRefreshing(false);
		myScrollView.setOnRefreshListener(onRefreshListener);
		ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
		// 在后台线程读取缓存
		cachedThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				// homeEntitys is set on the worker thread and read later by the handler after the
				// message is sent.
				homeEntitys = getHomeEntityFromFile();
				// 读取完后发Msg
				handler.sendEmptyMessage(MSG_SHOW_HOME);
			}
		});
		view.findViewById(R.id.actionbar_next_step).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(SearchActivity.createIntent(getActivity()));
				YouMengEvent.youMengEvent("home_search");
			}
		});
		return view;
	}

	GuideDialog guideDialog;
	private void setView() {
		// Clearing first makes each redraw, whether from cache, fetch or refresh, replace the old
		// modules and not add to them.
		mView.removeAllViews();
		for (HomePageContent entity : homeEntitys) {
			if (Module.SLIDER.equals(entity.module)) {
				// A slider with no items adds no view.
				if (entity.slider == null || entity.slider.isEmpty())
					continue;
				setTopEntity(entity.slider);
			} else if (Module.SHOW.equals(entity.module)) {
				setShowEntity(entity);
			} else if (Module.BESTSHOW.equals(entity.module)) {
				setBestShowEntity(entity);
			} else if (Module.COURSE.equals(entity.module)) {
				setCourseEntity(entity);
			} else if (Module.ALBUM.equals(entity.module)) {
				setAlbumEntity(entity);
			} else if (Module.ISHOW.equals(entity.module)) {
				// The ishow module is drawn only when LoginCtrl.isIshow() is true.
				if (new LoginCtrl().isIshow()) {
					setIShowEntity(entity);
				}
			}
		}
		// The one-second delay lets the new views lay out before the guide scroll uses their size.
		handler.sendEmptyMessageDelayed(MSG_WHAT_VIEWDRAW_END, 1000);
	}

	private void setTopEntity(List<HomeTopItem> topsEntity) {
		if (topsEntity == null) {
			return;
		}
		topViewHelper = TopViewHelper.createInstance(getActivity(), topsEntity);
		// createInstance may give null or a helper with no view, and either one skips the slider.
		if (topViewHelper == null || topViewHelper.getView() == null) {
			return;
		}
		mView.addView(topViewHelper.getView());
	}

	private void setShowEntity(HomePageContent entity) {
		// 最新配音秀
		if (entity == null || entity.show == null) {
			return;
		}
		DubbingViewHelper dubbingViewHelper = DubbingViewHelper.createInstance(getActivity(), entity, mView);
		mView.addView(dubbingViewHelper.getView());
		// The show module gives the whole entity to the adapter, while best_show gives only its
		// best_show list.
		dubbingViewHelper.setAdapter(new LatestDubAdapter(getActivity(), entity));
	}

	private void setBestShowEntity(HomePageContent entity) {
		// 最佳配音秀
		if (entity == null || entity.best_show == null) {
			return;
		}
		DubbingViewHelper dubbingViewHelper = DubbingViewHelper.createInstance(getActivity(), entity, mView);
		mView.addView(dubbingViewHelper.getView());
		dubbingViewHelper.setAdapter(new LatestDubAdapter(getActivity(), entity.best_show));
	}

	private void setCourseEntity(HomePageContent entity) {
		// 专业课程
		HomeCategory e = new HomeCategory();
		e.id = entity.id;
		e.icon = entity.icon;
		e.title = entity.title;
		e.categories = new ArrayList<AlbumOrCourse>();
		// Each course becomes an AlbumOrCourse, so the shared CourseAdapter shows courses and
		// albums the same way.
		for (Course course : entity.course) {
			e.categories.add(AlbumOrCourse.createAlbumOrCourseFromCourse(course));
		}
		CourseViewHelper courseViewHelper = CourseViewHelper.createInstance(getActivity(), e, mView, entity.icon, entity.title);
		mView.addView(courseViewHelper.getView());
		courseViewHelper.setAdapter(new CourseAdapter(getActivity(), e.categories));
	}

	private void setAlbumEntity(HomePageContent entity) {
		// 专辑
		HomeCategory e = new HomeCategory();
		// Albums put -1 in id and the entity id in album_class_id, unlike setCourseEntity, which
		// puts the entity id in id.
		e.id = -1;
		e.album_class_id = entity.id;
		e.title = entity.title;
		e.categories = new ArrayList<AlbumOrCourse>();
		for (CourseAlbum album : entity.album) {
			e.categories.add(AlbumOrCourse.createAlbumOrCourseFromAlbum(album));
		}
		CourseViewHelper courseViewHelper = CourseViewHelper.createInstance(getActivity(), e, mView, entity.icon, entity.title);
		mView.addView(courseViewHelper.getView());
		courseViewHelper.setAdapter(new CourseAdapter(getActivity(), e.categories));
	}

	private void setIShowEntity(HomePageContent entity) {
		// I秀
		if (entity == null) {
			return;
		}
		HomeIShowData showEntity = new HomeIShowData();
		showEntity.icon = entity.icon;
		showEntity.id = entity.id;
		showEntity.cover = entity.cover;
		showEntity.title = entity.title;
		IShowViewHelper iShowView = IShowViewHelper.createInstance(getActivity(), showEntity);
		mView.addView(iShowView.getView());
	}

	private void getData() {
		new GetHomeTask(getActivity(), this).execute();
	}

	/**
	 * It reads the same prefs file and key that onSuccess writes, and returns null when nothing
	 * has been saved yet.
	 */
	private List<HomePageContent> getHomeEntityFromFile() {
		HomePageContent2List entity = (HomePageContent2List) OtherUtils.getObjectFromJsonSharePrefs(getActivity(),
				"file_json_cache", "key_home_entity",
				new TypeToken<HomePageContent2List>() {
				}.getType());
		return entity != null ? entity.getContentList() : null;
	}

	@Override
	public void onSuccess(List<HomePageContent> homeEntity) {
		if (myScrollView != null) {
			// The pull-to-refresh spinner stops even when the fetch returns null.
			myScrollView.onRefreshComplete();
		}
		if (homeEntity == null) {
			return;
		}
		// 缓存数据,显示网络取回数据
		HomePageContent2List entity = new HomePageContent2List(homeEntity);
		// The cache is written before drawing, so the next onCreateView shows this list at once.
		OtherUtils.switchObjectToJsonAndSaveToSharePrefs(getActivity(), "file_json_cache",
				"key_home_entity", entity);
		homeEntitys = homeEntity;
		setView();
		
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// rootView is set only in onViewCreated, so a visibility change before then starts
		// nothing.
		if(isVisibleToUser&&rootView!=null){
			new HomeActiveCtrl(mActivity, rootView, this).go();
		}
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		rootView=view;
		setGuideDialog();
		// While the guide is showing, HomeActiveCtrl is not started here, and MainActivity's
		// isShowFreeChat flag is set.
		if(!guideDialog.isShowing()){
		    new HomeActiveCtrl(mActivity, view, this).go();
		}else{
		    if(getActivity() instanceof MainActivity){
			((MainActivity)getActivity()).isShowFreeChat = true;
		    }
		}

	}

	private void setGuideDialog() {
		int screenWidth = IShowDubbingApplication.getInstance().getScreenWidth();
		int left = AppUtils.getPx(8);
		// For example, a screenWidth of 1080 adds 1080*340/640 = 573 pixels after integer
		// division.
		int top = (int) (AppUtils.getPx(91) + screenWidth * (340) / 640);
		// Half the screen less one margin, then less left. With screenWidth 1080 and getPx(8)=24
		// this gives 528-24 = 504.
		int width = (screenWidth - AppUtils.getPx(8)) / 2 - left;
		int height = (int) (width - AppUtils.getPx(8)) * 150 / 285
				+ AppUtils.getPx(16);
		guideDialog = new GuideDialog(getActivity());
		guideDialog.setGuideKey("GUIDE_HOME_KEY");
		// The highlight rectangle runs from (left, top) to (left+width, top+height).
		guideDialog.setRectLocation(left, top, (left + width), (top + height));
		int drawWidth = AppUtils.getPx(165);
		int drawHeight = AppUtils.getPx(133);
		// The guide drawing is centred across the screen and starts just below the highlight
		// rectangle.
		guideDialog.setGuide((screenWidth - drawWidth) / 2, top + height,
				drawWidth, drawHeight, R.drawable.guide_home);
		guideDialog.showDialog();
		
	}

	@Override
	public void OnLoadFinished(String taskName, Object result) {
		// Results are matched by task name. Any other name is ignored.
		if ("GetRechargeOrderTask".equals(taskName)) {
			RechargeOrder rechargeOrder = (RechargeOrder) result;
			if (rechargeOrder != null) {
				AlipayTool.getInstance().pay(RechargeOrder.getRechargeInfo(rechargeOrder), mActivity,
						this);
			}
		} else if ("JoinActTask".equals(taskName)) {
			Result rs = (Result) result;
			if (Result.CheckResult(rs, mActivity)) {
				ToastUtils.show(mActivity, R.string.toast_suc_get);
			}
		}
		
	}

	class CoursesComparator implements Comparator<HomeCategory> {

		@Override
		public int compare(HomeCategory lhs, HomeCategory rhs) {
			return lhs.id < rhs.id ? -1 : 1;
		}

	}

	private PullToRefreshBase.OnRefreshListener<VerticalScrollView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<VerticalScrollView>() {

		@Override
		public void onRefresh(PullToRefreshBase<VerticalScrollView> refreshView) {
			// A refresh runs the same fetch as the first load, and onSuccess ends the spinner.
			getData();
		}
	};

	@Override
	public void onResult(int result, String msg) {
		// The message is shown whatever the result code is.
		ToastUtils.show(mActivity, msg);
	}
}
