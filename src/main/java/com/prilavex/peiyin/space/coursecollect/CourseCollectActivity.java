/*
 * Hosts a single CourseCollectFragment in the content area, under an action bar with a back button
 * and an edit text button. Back finishes the activity; edit logs a click event and hands the
 * right-hand text view to the fragment's changeCheckBoxVisible. The fragment is found again by the
 * tag it was added with, so the two tag strings must stay equal.
 */
package com.prilavex.peiyin.space.coursecollect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.YouMengEvent;
import com.prilavex.peiyin.baseclass.BaseFragmentActivity;
import com.prilavex.peiyin.view.ActionBarViewHelper;

public class CourseCollectActivity extends BaseFragmentActivity implements ActionBarViewHelper.OnActionBarButtonClick {
    private ActionBarViewHelper actionBarViewHelper;
 
    private TextView rightView;

    /**
     * Builds the intent that opens this screen; it carries no extras.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, CourseCollectActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        initFragment(savedInstanceState);
    }
    private void initActionBar() {
        actionBarViewHelper = new ActionBarViewHelper(this, getSupportActionBar(), this, 
                getString(R.string.text_video_collect), R.drawable.ic_back, 
                0, null, getString(R.string.text_app_edit));
        actionBarViewHelper.show();
        rightView = actionBarViewHelper.getTvRight();
    }
    private void initFragment(Bundle savedInstanceState) {
        findViewById(android.R.id.content).setBackgroundColor(getResources().getColor(R.color.white));
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, 
        								CourseCollectFragment.newInstance(), "CourseCollectFragment").commit();
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRightButtonClick() {
    	YouMengEvent.youMengEvent("me_my_collect", "click", "edit");
    	((CourseCollectFragment)getSupportFragmentManager().findFragmentByTag("CourseCollectFragment")).changeCheckBoxVisible(rightView);
    }
}
