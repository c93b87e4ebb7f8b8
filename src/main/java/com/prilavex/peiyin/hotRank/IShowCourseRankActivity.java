/*
 * Hosts a three-tab course ranking screen with nationwide, school and class leaderboards. onCreate
 * installs a custom action bar and reads course_id from the launching intent. It then sets up the
 * injected TabHost and hands it to a TabManager that puts the fragments into the mytabcontent
 * container. Each tab gets the same argument bundle, so every ranking fragment is scoped to one
 * course.
 */
package com.prilavex.peiyin.hotRank;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseFragmentActivity;
import com.prilavex.peiyin.iShow.iShowHotRank.ClassRankFragment;
import com.prilavex.peiyin.iShow.iShowHotRank.IShowTopRankFragment;
import com.prilavex.peiyin.iShow.iShowHotRank.SchoolRankFragment;
import com.prilavex.peiyin.view.TabManager;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_ishowtop_rank)
public class IShowCourseRankActivity extends BaseFragmentActivity implements
		TabManager.OnTabChangeListener, View.OnClickListener {

	@InjectView(R.id.ishowTopRank_tabhost) private TabHost mTabHost;
	private TabManager mTabManager;
	/**
	 * Comes from the intent built by createIntent, and is -1 when the extra is absent.
	 */
	private long course_id;

	public static Intent createIntent(Context context, long course_id){
		Intent intent = new Intent(context, IShowCourseRankActivity.class);
		intent.putExtra("course_id", course_id);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar();
		course_id = getIntent().getLongExtra("course_id", -1);
		// mTabHost must already be injected from the layout at this point, and setup() must run
		// before any tab spec is added.
		mTabHost.setup();
		mTabManager = new TabManager(this, mTabHost, R.id.mytabcontent);
		mTabManager.setTabChangeListener(this);
		// 默认进入第一个TAB
		mTabHost.setCurrentTab(0);

		Bundle bundle = new Bundle();
		// One bundle instance is shared by all three tabs and carries only course_id.
		bundle.putLong("course_id", course_id);

		// 将TAB加入到TabManager中。
		mTabManager.addTab(
				mTabHost.newTabSpec("nation").setIndicator(
						composeLayout(R.layout.tab_nation_layout)),
						IShowTopRankFragment.class, bundle);

		mTabManager.addTab(
				mTabHost.newTabSpec("school").setIndicator(
						composeLayout(R.layout.tab_school_layout)),
						SchoolRankFragment.class, bundle);

		mTabManager.addTab(
				mTabHost.newTabSpec("btn_clazz_normal").setIndicator(
						composeLayout(R.layout.tab_class_layout)),
						ClassRankFragment.class, bundle);
	}


	private View composeLayout(int viewId) {
		// Inflating with a null parent means the indicator's root layout parameters are not
		// applied.
		View layout = LayoutInflater.from(this).inflate(viewId, null);
		return layout;
	}

	private void setActionBar(){
        View actionBarLayout = LayoutInflater.from(this).inflate(R.layout.actionbar_custom_view_2, null);
        ImageView backBtn = (ImageView) actionBarLayout.findViewById(R.id.actionbar_home_btn);
        TextView tv = (TextView) actionBarLayout.findViewById(R.id.actionbar_title_layout);
        tv.setText("课程排行榜");
        backBtn.setImageResource(R.drawable.ic_back_select);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ActionBar actionBar = getSupportActionBar();
        // The home icon and default title are hidden so the custom view, sized to fill the bar,
        // supplies both the back button and the fixed title.
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        actionBar.setCustomView(actionBarLayout, lp);
        
    }

	@Override
	public void onTabChanged(String tabId, int position) {
		
	}

	@Override
	public void onClick(View v) {

	}
}
