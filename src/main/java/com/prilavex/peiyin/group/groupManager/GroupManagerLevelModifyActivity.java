/*
 * Edits the rank title of one group member. The group id, current rank and member uid arrive as
 * intent extras, and the rank prefills the text field, which the clear icon empties. OK sends the
 * trimmed text through GroupMyLevelChangeTask, whose result comes back to OnLoadFinished. On
 * success the screen toasts, sends a broadcast that makes GroupManagerActivity reload, and
 * finishes.
 */
package com.prilavex.peiyin.group.groupManager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.welvonor.publicutils.BroadCastReceiverUtil;
import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseActivity;
import com.prilavex.peiyin.database.DataBaseHelper;
import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.view.ActionBarViewHelper;

public class GroupManagerLevelModifyActivity extends BaseActivity implements View.OnClickListener, OnLoadFinishListener, ActionBarViewHelper.OnActionBarButtonClick {
    private EditText editText;
    private ImageView clear;
    private String groupId;
    private String rank;
    private String groupUid;
    private ActionBarViewHelper actionBarViewHelper;

    /**
     * group_uid travels as a String so OnLoadFinished can compare it with the logged-in user's
     * uid.
     */
    public static Intent createIntent(Context context, String gid, String rank, String group_uid) {
        Intent intent = new Intent(context, GroupManagerLevelModifyActivity.class);
        intent.putExtra("GroupId", gid);
        intent.putExtra("Rank", rank);
        intent.putExtra("GroupUid", group_uid);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_manager_modify);
        groupId = getIntent().getStringExtra("GroupId");
        rank = getIntent().getStringExtra("Rank");
        groupUid = getIntent().getStringExtra("GroupUid");
        // init actionbar
        actionBarViewHelper = new ActionBarViewHelper(this, getSupportActionBar(), this,
                getString(R.string.text_group_manager_modify), R.drawable.ic_back, 0, null,
                getString(R.string.text_app_ok));
        actionBarViewHelper.show();
        editText = (EditText) findViewById(R.id.maneger_title);
        clear = (ImageView) findViewById(R.id.clear_text);
        editText.setText(rank);
        clear.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_text:
                editText.setText(null);
                break;
        }
    }

    @Override
    public void OnLoadFinished(String taskName, Object result) {
        // Every call here comes from GroupMyLevelChangeTask, so the result is cast to Result
        // without checking taskName. On failure the screen stays open for another try.
        if (Result.CheckResult((Result) result, this)) {
            ToastUtils.show(this, R.string.toast_modify_succeed);
            // If groupUid equals the logged-in user's uid, the local chat-group record also gets
            // the new title, and the broadcast carries "Rank" and "groupId" extras. Edits to
            // anyone else send only the plain action, so the list reloads.
            if (groupUid != null && groupUid.equals(IShowDubbingApplication.getInstance().getUser_2().uid)) {
                String name = editText.getText().toString().trim();
                DataBaseHelper.getInstance().updateChatGroupLevelName(groupId, IShowDubbingApplication.getInstance().getUser_2().uid + "", name);
                BroadCastReceiverUtil.sendBroadcast(this, "com.prilavex.moviepeiyin.intent.action.CHANGE_MANAGER_GROUP_SUCCESS", "Rank", name, "groupId", groupId);
            } else {
                BroadCastReceiverUtil.sendBroadcast(this, "broadcast_change_other_manager_group_success");
            }
            finish();
        }
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRightButtonClick() {
        // The text is trimmed before the empty check and again for the request, so a title of only
        // spaces is rejected.
        if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
            new GroupMyLevelChangeTask(this, this, groupId, editText.getText().toString().trim(), groupUid).execute();
        } else {
            ToastUtils.show(this, R.string.toast_need_manager_title);
        }
    }
}
