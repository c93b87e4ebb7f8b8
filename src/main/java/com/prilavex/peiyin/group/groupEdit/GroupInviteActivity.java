/*
 * Menu screen for inviting people into a group. It reads the group id from its launch intent and
 * passes it to whichever screen is opened. The search row opens GroupMemberInviteSearchActivity,
 * and the four other rows open GroupMemberInviteActivity with a code from 1 to 4. Only the action
 * bar's back button acts.
 */
package com.prilavex.peiyin.group.groupEdit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseActivity;
import com.prilavex.peiyin.view.ActionBarViewHelper;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.group_invite_activity)
public class GroupInviteActivity extends BaseActivity implements View.OnClickListener, ActionBarViewHelper.OnActionBarButtonClick {
    private ActionBarViewHelper actionBarViewHelper;
    private String groupId;
    /**
     * Extra key used by both createIntent and onCreate, so one change here updates both sides.
     */
    private static final String GROUP_ID = "GroupId";

    public static Intent createIntent(Context context, String gid) {
        Intent intent = new Intent(context, GroupInviteActivity.class);
        intent.putExtra(GROUP_ID, gid);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the activity is launched without this extra; the value is passed on as is.
        groupId = getIntent().getStringExtra(GROUP_ID);
        initViews();
    }

    @InjectView(R.id.search_user)
    private View searchView;

    private void initViews() {
        // No right-button text is passed, so onRightButtonClick is left empty.
        actionBarViewHelper = new ActionBarViewHelper(this, getSupportActionBar(), this, getString(R.string.text_select_member), R.drawable.ic_back, 0, null, null);
        actionBarViewHelper.show();
        searchView.setOnClickListener(this);
        findViewById(R.id.invite_fans).setOnClickListener(this);
        findViewById(R.id.invite_attention).setOnClickListener(this);
        findViewById(R.id.invite_same_city).setOnClickListener(this);
        findViewById(R.id.invite_same_school).setOnClickListener(this);
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRightButtonClick() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_user:
                startActivity(GroupMemberInviteSearchActivity.createIntent(this, groupId));
                break;
            // Codes: 1 for invite_fans, 2 for invite_attention, 3 for invite_same_city, 4 for
            // invite_same_school. The code is the only thing that differs between these four
            // launches.
            case R.id.invite_fans:
                startActivity(GroupMemberInviteActivity.createIntent(this, groupId, 1));
                break;
            case R.id.invite_attention:
                startActivity(GroupMemberInviteActivity.createIntent(this, groupId, 2));
                break;
            case R.id.invite_same_city:
                startActivity(GroupMemberInviteActivity.createIntent(this, groupId, 3));
                break;
            case R.id.invite_same_school:
                startActivity(GroupMemberInviteActivity.createIntent(this, groupId, 4));
                break;

            default:
                break;
        }
    }
}
