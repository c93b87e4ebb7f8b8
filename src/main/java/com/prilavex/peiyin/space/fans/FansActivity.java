/*
 * Hosts a FansFragment for the user id in the intent, under an action bar titled with the fans
 * text and a back icon. onCreate reads the uid (0 when absent), builds the action bar, then puts
 * the fragment in the content view on a white background. The left button finishes the activity;
 * the right button does nothing.
 */
package com.prilavex.peiyin.space.fans;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseFragmentActivity;
import com.prilavex.peiyin.view.ActionBarViewHelper;

/**
 * 粉丝
 */
public class FansActivity extends BaseFragmentActivity implements ActionBarViewHelper.OnActionBarButtonClick{

    private ActionBarViewHelper actionBarViewHelper;
    private int uid;

    public static Intent createIntent(Context context, int uid) {
        Intent intent = new Intent(context, FansActivity.class);
        intent.putExtra("uid", uid);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uid = getIntent().getIntExtra("uid", 0);
        initActionBar();
        initFragment(savedInstanceState);
    }

    private void initActionBar() {
        actionBarViewHelper = new ActionBarViewHelper(this, getSupportActionBar(), this, getString(R.string.text_fans), R.drawable.ic_back, 0, null, null);
        actionBarViewHelper.show();
    }

    private void initFragment(Bundle savedInstanceState) {
        findViewById(android.R.id.content).setBackgroundColor(getResources().getColor(R.color.white));
        // replace rather than add, so any fragment already in the content view is swapped for a
        // new one built with the same uid.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, FansFragment.newInstance(uid)).commit();
    }

    @Override
    public void onLeftButtonClick() {
        this.finish();
    }

    @Override
    public void onRightButtonClick() {

    }
}
