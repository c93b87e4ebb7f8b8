/*
 * Hosts a TalkCommentFragment for the uid passed in the launch intent, under an action bar that
 * shows a title and a back button.
 */
package com.prilavex.peiyin.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseFragmentActivity;
import com.prilavex.peiyin.view.ActionBarViewHelper;

import roboguice.inject.ContentView;

@ContentView(R.layout.activity_talk_comment_list)

public class TalkCommentActivity extends BaseFragmentActivity
        implements ActionBarViewHelper.OnActionBarButtonClick {

    /**
     * Extra key written by createIntent and read back in onCreate.
     */
    private static final String EXTRA_UID = "uid";

    private int mUid;

    public static Intent createIntent(Context context,int uid){
        Intent intent = new Intent(context,TalkCommentActivity.class);
        intent.putExtra(EXTRA_UID,uid);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUid = getIntent().getIntExtra(EXTRA_UID,0);
        initActionbar();

        // A uid of 0, which is what a missing extra yields, leaves the container empty; on
        // recreation the saved state is non-null and the restored fragment is kept instead of a
        // second one being added.
        if (mUid != 0 && savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, TalkCommentFragment.newInstance(mUid))
                    .commitAllowingStateLoss();
        }
    }

    private void initActionbar() {
        ActionBarViewHelper actionBarViewHelper = new ActionBarViewHelper(this,getSupportActionBar(),this
                ,getString(R.string.text_comment_record)
                ,R.drawable.ic_back_select,0,null,null);
        actionBarViewHelper.show();
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRightButtonClick() {
    }
}
