/*
 * Lets the user write a reason and send a request to join the chat group passed in the launching
 * intent. initParams reads the group from the extra that createIntent sets, and closes the screen
 * when that extra is absent. initView builds the action bar and a prefilled, length-limited input;
 * the trimmed length of that input decides whether the send button is enabled. Pressing send
 * starts one GroupInvitateTask at a time. Its result comes back through OnLoadFinished, which
 * shows a toast and closes the screen once Result.CheckResult accepts the server result.
 */
package com.prilavex.peiyin.group;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvonor.publicutils.TaskUtils;
import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.YouMengEvent;
import com.prilavex.peiyin.baseclass.BaseActivity2;
import com.prilavex.peiyin.database.group.ChatGroup;
import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.util.AppUtils;
import com.prilavex.peiyin.view.ActionBarViewHelper;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 提交请求进群验证
 */
@ContentView(R.layout.simple_input_layout)
public class ApplyJoinGroupActivity extends BaseActivity2 implements OnLoadFinishListener, ActionBarViewHelper.OnActionBarButtonClick {

    private ActionBarViewHelper actionBarViewHelper;
    /**
     * Holds the last started request, so doApply can refuse to start a second one while this one
     * is still running.
     */
    private AsyncTask<?, ?, ?> asyncTask;
    /**
     * The right-hand text view of the action bar; its enabled state follows the length rule in the
     * text watcher.
     */
    private TextView btnSubmit;

    @InjectView(R.id.edit_text) private EditText etContent;

    @InjectView(R.id.apply_clean) private ImageView clean;
    private ChatGroup chatGroup;
    public static final String STR_CHAT_GROUP = "chat_group";
    /**
     * Builds the launch intent; the group travels as a Serializable extra under STR_CHAT_GROUP,
     * which initParams reads back.
     */
    public static Intent createIntent(Context context, ChatGroup chatGroup) {
        Intent intent = new Intent(context, ApplyJoinGroupActivity.class);
        intent.putExtra(STR_CHAT_GROUP, chatGroup);
        return intent;
    }
    @Override
    protected boolean initParams() {
        chatGroup = (ChatGroup) getIntent().getSerializableExtra(STR_CHAT_GROUP);
        // Without a group there is no group id to apply to, so the screen closes and false is
        // returned.
        if(chatGroup == null) {
            finish();
            return false;
        }
        return true;
    }

    @Override
    protected void initView() {
        actionBarViewHelper = new ActionBarViewHelper(context, getSupportActionBar(), this,
                getString(R.string.text_apply_for_verification), R.drawable.ic_back,0, null, getString(R.string.text_send));
        actionBarViewHelper.show();
        btnSubmit = actionBarViewHelper.getTvRight();

        int[] resIds = {R.id.apply_clean};
        AppUtils.setViewsOnclickListener(resIds, context);

        etContent.setHint(R.string.hint_apply_join_group_reason);
        // Caps the reason at 60 characters; typed or pasted input beyond that is cut off by the
        // filter.
        InputFilter[] filters = {new InputFilter.LengthFilter(60)};
        etContent.setFilters(filters);
        // Prefills the reason with the i_am text, then the current user's nickname, then the
        // add_apply_language text.
        etContent.setText(getResources().getString(R.string.text_i_am) + IShowDubbingApplication.getInstance().getUser_2().nickname + getResources().getString(R.string.text_add_apply_language));
        findViewById(R.id.simple_desc).setVisibility(View.GONE);
        findViewById(R.id.wait_manager_pass).setVisibility(View.VISIBLE);
        clean.setVisibility(View.VISIBLE);

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Send is enabled only when the text, with leading and trailing whitespace
                // removed, has at least 5 characters; for example "  hi  " trims to 2 characters
                // and leaves send disabled.
                if(s != null && s.toString().trim().length() >= 5){
                    btnSubmit.setEnabled(true);
                }else{
                    btnSubmit.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.apply_clean:
                // Clearing the text fires the watcher with an empty string, which disables send.
                etContent.setText(null);
                break;
        }
    }


    @Override
    public void OnLoadFinished(String taskName, Object result) {
        // A null result is ignored and the screen stays open.
        if(result == null){
            return;
        }
        if("GroupInvitateTask".equals(taskName)){
            Result ret = (Result) result;
            // Only a result that CheckResult accepts shows the success toast and closes the
            // screen; any other result leaves the screen as it was.
            if(Result.CheckResult(ret, context)){
                ToastUtils.show(context, R.string.toast_apply_success_wait_for_reply);
                finish();
            }
        }
    }

    private void doApply(){
        YouMengEvent.youMengEvent("click_apply_join_group_send");
        // A new request starts only when no earlier request exists or the earlier one has
        // finished; otherwise the user is told to wait.
        if(TaskUtils.checkIfFinished(asyncTask)){
            asyncTask = new GroupInvitateTask(context, this, 1, chatGroup.getGroupId(),"0",  etContent.getText().toString()).execute();
        }else{
            ToastUtils.show(context, R.string.toast_do_requesting_please_waiting);
        }
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRightButtonClick() {
        doApply();
    }
}
