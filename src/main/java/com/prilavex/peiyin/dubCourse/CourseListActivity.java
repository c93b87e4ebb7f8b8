/*
 * Shows the course list for one HomeCategory, which callers pass in through createIntent under the
 * "home_category" extra. onCreate reads the category first, then builds the action bar with the
 * category title (or a default title), then replaces the container with a SearchCourseFragment for
 * the category's id and album class id. The left button closes the screen and the right button
 * opens course search.
 */
package com.prilavex.peiyin.dubCourse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseFragmentActivity;
import com.prilavex.peiyin.model.HomeCategory;
import com.prilavex.peiyin.search.SearchCourseContentActivity;
import com.prilavex.peiyin.search.SearchCourseFragment;
import com.prilavex.peiyin.view.ActionBarViewHelper;

import roboguice.inject.ContentView;

@ContentView(R.layout.activity_courses_layout)
public class CourseListActivity extends BaseFragmentActivity implements ActionBarViewHelper.OnActionBarButtonClick{
	
	private HomeCategory homeCategory;
	
	/** View **/
	private ActionBarViewHelper actionBarViewHelper;
	
	public static Intent createIntent(Context context, HomeCategory category) {
		Intent intent = new Intent(context, CourseListActivity.class);
		intent.putExtra("home_category", category);
		return intent;
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        homeCategory = (HomeCategory) getIntent().getSerializableExtra("home_category");
        // homeCategory must be read before these calls, because both use it.
        initActionBar();
        initFragment(savedInstanceState);
    }
	
	/**
     * 加载标题栏
     */
    private void initActionBar() {
        actionBarViewHelper = new ActionBarViewHelper(this, getSupportActionBar(), this,homeCategory != null ? homeCategory.title :getResources().getString(R.string.text_new_peiyin), R.drawable.ic_back, 0, null, null);
        actionBarViewHelper.show();
    }
	
	private void initFragment(Bundle savedInstanceState) {
		// Without a category the container stays empty, while the action bar still shows the
		// default title.
		if (homeCategory == null) {
			return;
		}
		getSupportFragmentManager().beginTransaction().replace(R.id.container, SearchCourseFragment.newInstance(homeCategory.id,homeCategory.album_class_id, 0)).commit();
	}
	
	/**
	 * Assumes the activity was started with a category; if it was not, homeCategory is null here.
	 */
	public String getTitleName(){
		return homeCategory.title;
	}

	@Override
	public void onLeftButtonClick() {
		finish();
	}

	@Override
	public void onRightButtonClick() {
		startActivity(SearchCourseContentActivity.createIntent(this));
	}

}
