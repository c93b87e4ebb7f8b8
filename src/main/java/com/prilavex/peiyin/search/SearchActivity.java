/*
 * Runs the search screen: a custom action bar holds a radio group that switches between the course
 * and user search fragments inside the container. On first creation only the course fragment is
 * added, tagged "course". The user fragment is added under the tag "user" the first time it is
 * selected, and after that it is only hidden or shown. At the same time a single worker thread
 * fetches course and album names newer than the local copies and stores them in the database. The
 * autocomplete on the course search screen reads those names; the worker is stopped in onDestroy.
 */
package com.prilavex.peiyin.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import com.actionbarsherlock.app.ActionBar;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.YouMengEvent;
import com.prilavex.peiyin.baseclass.BaseFragmentActivity;
import com.prilavex.peiyin.database.DataBaseHelper;
import com.prilavex.peiyin.database.searchCourseAuto.SearchCourseAuto;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.view.CLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import roboguice.inject.ContentView;

/**
 * 搜索页面
 */
@ContentView(R.layout.activity_courses_layout)
public class SearchActivity extends BaseFragmentActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{
	private final static String TAG = "SearchActivity";
	RadioGroup radioGroup;
	
	private SearchUserFragment userFragment;
	private SearchCourseFragment courseFragment;
	private ExecutorService cachedThreadPool = Executors.newFixedThreadPool(1);
	
	public static Intent createIntent(Context c){
		Intent intent = new Intent(c, SearchActivity.class);
		return intent;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The action bar must be set up before the first checked-change event can arrive, because
		// that event reaches onCheckedChanged through the radio group.
		initActionBar();
		
		initFragment(savedInstanceState);
		
		// The name download runs off the main thread because it makes database and network calls;
		// any exception is printed and ignored, so a failed sync leaves the stored names as they
		// were.
		cachedThreadPool.submit(new Runnable() {
			
			@Override
			public void run() {
				try {
					downloadAllCourseName();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	
	private void initActionBar() {
		ActionBar bar = getSupportActionBar();
		bar.setDisplayShowHomeEnabled(false);
		bar.setDisplayShowTitleEnabled(false);
		bar.setDisplayShowCustomEnabled(true);
		View view = LayoutInflater.from(this).inflate(R.layout.search_actionbar, null);
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.MATCH_PARENT);
		bar.setCustomView(view, layout);
		
		radioGroup = (RadioGroup)view.findViewById(R.id.search_title);
		radioGroup.setOnCheckedChangeListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// shutdownNow interrupts a download that is still running when the activity goes away.
		cachedThreadPool.shutdownNow();
	}
	
	/**
	 * After a restore the fragment manager already holds the fragments, so they are looked up by
	 * tag. If the course fragment exists the method returns early, which keeps a second copy from
	 * being added. The user fragment is only created here, never added; switchContent adds it on
	 * first use.
	 */
	private void initFragment(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			courseFragment = (SearchCourseFragment) getSupportFragmentManager().findFragmentByTag("course");
			userFragment = (SearchUserFragment) getSupportFragmentManager().findFragmentByTag("user");
		}
		if (userFragment == null) {
			userFragment = SearchUserFragment.newInstance();
		}
		if (courseFragment != null) {
			return;
		}
		courseFragment = SearchCourseFragment.newInstance();
		//添加课程对应的Fragment
		getSupportFragmentManager().beginTransaction().add(R.id.container, courseFragment, "course").commit();
	}
	/**
	 * 切换fragment，已添加的fragment只显示，不重新添加
	 * @param from 要隐藏的fragment
	 * @param to  要显示的fragment
	 */
	public void switchContent(Fragment from, Fragment to,String tag) {
		// If either fragment is null, nothing happens.
		if (from != null && to!= null) {
			if (!to.isAdded()) {
				getSupportFragmentManager().beginTransaction()
						.hide(from).add(R.id.container, to,tag).commit();
			} else {
				getSupportFragmentManager().beginTransaction()
						.hide(from)
						.show(to).commit();
			}
		}
	}
	
	/**
	 * 从服务器拿课程name列表
	 * @throws Exception 
	 */
	private void downloadAllCourseName() throws Exception{
		// Both times stay 0 when the table has no row of that kind, so the request then carries
		// "0".
		long courseUdpateTime = 0;
		long albumUdpateTime = 0;
		
		//获得当前所有最新课程数据中的最新的更新时间
		SearchCourseAuto searchCourseAuto = DataBaseHelper.getInstance().findNewestCourseSearchCourseAuto();
		if(null != searchCourseAuto){
			courseUdpateTime = searchCourseAuto.getUpdate_time();
		}

		//获得当前所有最新课集数据中的最新的更新时间
		SearchCourseAuto searchAlbumAuto = DataBaseHelper.getInstance().findNewestAlbumSearchCourseAuto();
		if(null != searchAlbumAuto){
			albumUdpateTime = searchAlbumAuto.getUpdate_time();
		}
		
		String courseUdptime = ""+courseUdpateTime;
		String albumUdptime = ""+albumUdpateTime;
		
		// Example: newest course row update_time 1500, no album rows → request with ("1500", "0").
		SearchCourseOrAlbum searchCourseOrAlbum = NetInterface.getInstance().getAllCourseName(courseUdptime, albumUdptime);
			
		if(null != searchCourseOrAlbum){
			List<SearchCourseAuto> courseList = searchCourseOrAlbum.course;
			// A null course list becomes an empty list, so albums can still be appended and saved.
			if (null == courseList) {
				courseList = new ArrayList<SearchCourseAuto>();
			}
			List<SearchCourseAuto> albumList = searchCourseOrAlbum.album;
			
			CLog.d(TAG, "courseList.size()= " + courseList.size());
			CLog.d(TAG, "albumList.size()= " + (albumList == null ? 0 : albumList.size()));
			
			if(null != albumList){
				for(SearchCourseAuto s:albumList){
					//课集类型为1
					s.setType(1);
				}
				// Albums are tagged with type 1 and merged into the course list, so one save call
				// stores both kinds.
				courseList.addAll(albumList);
			}
			
			if(courseList.size()>0){
				//更新数据库操作
				DataBaseHelper.getInstance().saveOrUpdateSearchCourseAutoList(courseList);
			}
			
		}
		
	}
	
	@Override
    public void onClick(View v) {
	    switch (v.getId()) {

	    default:
	    	// Every click that reaches this listener closes the screen, because the switch has
	    	// only a default branch.
	    	finish();
	    	break;
	    }
    }
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.search_user:
			// Each tab switch also sends an analytics event named after the tab.
			switchContent(courseFragment,userFragment,"user");
			YouMengEvent.youMengEvent("home_search_user", "click", "user");
			break;
		case R.id.search_course:
			switchContent(userFragment, courseFragment, "course");
			YouMengEvent.youMengEvent("home_search_video", "click", "video");
			break;
		default:
			break;
		}
	}
}
