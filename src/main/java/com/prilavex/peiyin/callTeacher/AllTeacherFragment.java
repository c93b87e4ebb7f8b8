/*
 * Shows all teachers in a three-column pull-to-refresh grid that loads pages from the network,
 * opens a teacher's space page when an item is tapped, and reports scroll state to the parent
 * CallTeacherFragment. PullToRefreshGridViewLayoutHelper owns the grid and paging and calls back
 * into teacherIHelper to fetch each page.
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

public class AllTeacherFragment extends BaseFragment implements AdapterView.OnItemClickListener,PullToRefreshGridViewLayoutHelper.ScrollStateChanged{
	private Activity context;
	private PullToRefreshGridViewLayoutHelper<TeacherBean> teacherHelper;
	protected static final String TAG = "AllTeacherFragment";
	private TeacherAdapter teacherAdapter;
	/**
	 * Supplies pages to the grid helper; loadData turns the page number into a start offset, so
	 * page 2 with size 20 asks for items starting at 40.
	 */
	private PullToRefreshGridViewLayoutHelper.IHepler<TeacherBean> teacherIHelper=new PullToRefreshGridViewLayoutHelper.IHepler<TeacherBean>() {
		
		@Override
		public List<TeacherBean> loadData(int pageCount, int lastItemId, int pageSize)
				throws Exception {
			return NetInterface.getInstance().getTeacherList(pageCount*pageSize, pageSize, null);
		}
		
		@Override
		public int getSourceId(TeacherBean entity) {
			// Every item reports id 0, so the lastItemId passed to loadData carries no information
			// and paging depends on pageCount only.
			return 0;
		}
	};
	public static AllTeacherFragment newInstance(){
		return new AllTeacherFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_all_teacher, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The host activity is captured here and used for the adapter, the helper and the click
		// intent.
		context = getActivity();
		initGridView(view);
	}

	private void initGridView(View view) {
		teacherAdapter = new TeacherAdapter(context);
		teacherHelper = new PullToRefreshGridViewLayoutHelper<TeacherBean>(context, teacherAdapter, teacherIHelper);
		teacherHelper.getGridView().setNumColumns(3);
		teacherHelper.getGridView().setOnItemClickListener(this);
		teacherHelper.getGridView().setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The first load starts before the scroll listener is attached and before the helper's
		// view is added to the layout.
		teacherHelper.loadingFirstTime();
		teacherHelper.setIScrollStateChanged(this);
		// The helper builds its own view, which is added to the R.id.contaner container filling
		// it.
		LinearLayout mainView=(LinearLayout) view.findViewById(R.id.contaner);
		mainView.addView(teacherHelper.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter item at the clicked position supplies the tch_id for the SpaceActivity
		// intent.
		startActivity(SpaceActivity.createIntent(context, ((TeacherBean) teacherAdapter.getItem(position)).tch_id));
	}
	/**
	 * Requires the parent fragment to be a CallTeacherFragment; its service button state gets true
	 * only while the grid is idle and false while scrolling or flinging.
	 */
	@Override
	public void scrollStateChanged(int state) {
		((CallTeacherFragment)getParentFragment()).changeServiceButtonStatu(state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Override
	public boolean getIsFirstVisible() {
		// Reads the helper's flag, so it is only valid after onViewCreated has created
		// teacherHelper.
		return teacherHelper.isFirstVisible;
	}

}
