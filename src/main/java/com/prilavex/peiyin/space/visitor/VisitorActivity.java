/*
 * Shows the visitor list for one user. A caller builds the launch Intent with createIntent, and
 * onCreate reads the uid back from it. onCreate then sets up an action bar with a back icon and
 * fills the content view with a VisitorFragment for that uid. onLeftButtonClick finishes the
 * activity, and the right-button callback does nothing.
 */
package com.prilavex.peiyin.space.visitor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseFragmentActivity;
import com.prilavex.peiyin.view.ActionBarViewHelper;

public class VisitorActivity extends BaseFragmentActivity implements ActionBarViewHelper.OnActionBarButtonClick {
    private int uid;
    private ActionBarViewHelper actionBarViewHelper;
    /**
     * The "uid" key must match the one onCreate reads; when it is absent there, getIntExtra falls
     * back to 0 and the fragment is built for uid 0.
     */
    public static Intent createIntent(Context context, int uid) {
        Intent intent = new Intent(context, VisitorActivity.class);
        intent.putExtra("uid", uid);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uid = getIntent().getIntExtra("uid",0);
        initActionBar();
        initFragment(savedInstanceState);
    }

    private void initActionBar(){
        actionBarViewHelper = new ActionBarViewHelper(this, getSupportActionBar(), this,
                getString(R.string.tab_visitor),R.drawable.ic_back,0,null,null);
        actionBarViewHelper.show();
    }

    private void initFragment(Bundle savedInstanceState){
        findViewById(android.R.id.content).setBackgroundColor(getResources().getColor(R.color.white));
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content,VisitorFragment.newInstance(uid)).commit();
    }

    @Override
    public void onLeftButtonClick() {
        this.finish();
    }

    @Override
    public void onRightButtonClick() {

    }
}
