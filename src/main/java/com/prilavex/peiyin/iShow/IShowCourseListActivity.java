/*
 * Opens a course list screen for one numeric category passed in through the intent. createIntent
 * stores the id under the "IShowId" extra. onCreate sets up a title bar with a back button, then
 * fills the container with a SearchCourseFragment built from that id. The left bar button closes
 * the screen and the right one does nothing.
 */
package com.prilavex.peiyin.iShow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseFragmentActivity;
import com.prilavex.peiyin.search.SearchCourseFragment;
import com.prilavex.peiyin.view.ActionBarViewHelper;

import roboguice.inject.ContentView;

@ContentView(R.layout.activity_courses_layout)
public class IShowCourseListActivity extends BaseFragmentActivity implements ActionBarViewHelper.OnActionBarButtonClick {

	private ActionBarViewHelper actionBarViewHelper;

	public static Intent createIntent(Context context, int ishowId) {
		Intent intent = new Intent(context, IShowCourseListActivity.class);
		intent.putExtra("IShowId", ishowId);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		initFragment(savedInstanceState);
	}

	private int getIshowId() {
		// A missing extra yields 0, which is handed to the fragment unchanged.
		return getIntent().getIntExtra("IShowId", 0);
	}

	private void initActionBar() {
		actionBarViewHelper = new ActionBarViewHelper(this,
				getSupportActionBar(), this,
				getString(R.string.text_course_list),
				R.drawable.ic_back, 0, null,
				null);
		actionBarViewHelper.show();
	}

	private void initFragment(Bundle savedInstanceState) {
		// Runs on every creation, restores included, so the container always receives a freshly
		// built fragment.
		getSupportFragmentManager()
				.beginTransaction()
				.replace(
						R.id.container,
						SearchCourseFragment.newInstance(0, 0,
								getIshowId())).commit();
	}

	@Override
	public void onLeftButtonClick() {
		finish();

	}

	@Override
	public void onRightButtonClick() {

	}

}
