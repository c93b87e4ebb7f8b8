/*
 * Shows the blacklist screen: an action bar with a back button above a pull-to-refresh list.
 * initView places the list helper's view inside rl_contaner, backed by a BlackNameAdapter, and
 * asks for the first load. The helper fetches pages through blackNameIHelper. initView must run
 * after setContentView, because it looks up the container in that layout.
 */
package com.prilavex.peiyin.setting;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseActivity;
import com.prilavex.peiyin.model.BlackInfo;
import com.prilavex.peiyin.model.SpaceInfo;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.view.ActionBarViewHelper;
import com.prilavex.peiyin.view.PullToRefreshListViewLayoutHelper2;

import java.util.List;

public class BlackNameListActivity extends BaseActivity implements ActionBarViewHelper.OnActionBarButtonClick,
		AdapterView.OnItemLongClickListener {
	private SpaceInfo mSpaceInfo;
	private ActionBarViewHelper actionBarViewHelper;
	private BlackNameAdapter adapter;
	private PullToRefreshListViewLayoutHelper2<BlackInfo> blackNameListHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_blacknamelist);
		initView();
	}

	protected void initView() {
		actionBarViewHelper = new ActionBarViewHelper(this,
				getSupportActionBar(), this,
				getString(R.string.text_black_name_list), R.drawable.ic_back,
				0, null, null);
		actionBarViewHelper.show();
		mSpaceInfo = new SpaceInfo();
		adapter = new BlackNameAdapter(this);
		blackNameListHelper = new PullToRefreshListViewLayoutHelper2<BlackInfo>(
				this, adapter, blackNameIHelper);
		RelativeLayout mainView = (RelativeLayout) this
				.findViewById(R.id.rl_contaner);
		mainView.addView(blackNameListHelper.getView(),
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
		blackNameListHelper.setItemLongClickListener(this);
		// Starts the first fetch. Later pages come through the helper calling loadData.
		blackNameListHelper.loadingFirstTime();
		blackNameListHelper.getListView().setDividerHeight(0);

	}

	/**
	 * loadData turns the page number into a row offset, so page 2 with count 20 asks for rows
	 * starting at 40. getSourceId returns 0 for every item.
	 */
	private PullToRefreshListViewLayoutHelper2.IHepler<BlackInfo> blackNameIHelper = new PullToRefreshListViewLayoutHelper2.IHepler<BlackInfo>() {

		@Override
		public List<BlackInfo> loadData(int page, int lastId, int count)
				throws Exception {
			return NetInterface.getInstance().blackNameListActivity(
					mSpaceInfo.uid, page * count, count);
		}

		@Override
		public int getSourceId(BlackInfo t) {
			return 0;
		}

	};

	@Override
	public void onLeftButtonClick() {
		// The back icon on the left simply closes the screen.
		finish();

	}

	@Override
	public void onRightButtonClick() {

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returning false leaves the long click unconsumed, so the list's normal handling still
		// takes place.
		return false;
	}

}
