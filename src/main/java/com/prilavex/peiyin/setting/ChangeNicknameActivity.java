/*
 * Edits the user's nickname, prefilled from the application's current user. A text watcher hides
 * the clear icon and disables Save whenever the field is empty. Save rejects names that are empty
 * or made only of digits. Any other name is sent as a User carrying just the nickname, through
 * ModifyUserInfoTask. On success, onSuccess broadcasts the user-data action so that listening
 * screens can reload, then closes this screen.
 */
package com.prilavex.peiyin.setting;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvonor.publicutils.BroadCastReceiverUtil;
import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseActivity2;
import com.prilavex.peiyin.model.User;
import com.prilavex.peiyin.task.ModifyUserInfoTask;
import com.prilavex.peiyin.util.AppUtils;
import com.prilavex.peiyin.view.ActionBarViewHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * Class&Action:修改昵称页面，包括布局，逻辑处理
 */
@ContentView(R.layout.activity_change_nickname)
public class ChangeNicknameActivity extends BaseActivity2 implements
        ModifyUserInfoTask.IOnSuccess,
        ActionBarViewHelper.OnActionBarButtonClick {
    @InjectView(R.id.nickname)
    private EditText etNickname;// 昵称
    @InjectView(R.id.cancel)
    private View vClear;// 清空按钮

    private TextView tvRight;// save按钮

    private ActionBarViewHelper actionBarViewHelper;

    @Override
    protected void setView() {

        actionBarViewHelper = new ActionBarViewHelper(context,
                getSupportActionBar(), this,
                getString(R.string.text_change_nickname),
                R.drawable.ic_back, 0, null,
                getString(R.string.text_save));
        actionBarViewHelper.show();
        // The Save view is kept so the watcher can enable and disable it as the text changes.
        tvRight = actionBarViewHelper.getTvRight();
        // 初始化页面显示内容
        etNickname.setText(IShowDubbingApplication
                .getInstance().getUser_2().nickname);
        // 监听输入内容
        etNickname.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // INVISIBLE hides the clear icon but keeps its space, so the field does not shift
                // when text appears.
                if (s.length() == 0) {
                    vClear.setVisibility(View.INVISIBLE);
                    tvRight.setEnabled(false);
                } else {
                    vClear.setVisibility(View.VISIBLE);
                    tvRight.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Registers click listeners for both ids through AppUtils. Only the cancel id is handled
        // in onClick.
        int[] resIds = {R.id.ok, R.id.cancel};
        AppUtils.setViewsOnclickListener(resIds, context);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {

            // 清空编辑框
            case R.id.cancel:
                // Clearing the field fires the watcher, which hides the clear icon and disables
                // Save.
                etNickname.setText("");
                break;
        }
    }

    @Override
    public void onSuccess() {
        // 发通知通知个人资料页面更新内容
        BroadCastReceiverUtil.sendBroadcast(context, "com.prilavex.moviepeiyin.intent.action.USER_DATA");
        finish();
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRightButtonClick() {
        String name = etNickname.getText().toString();
        // 排除昵称为空和昵称全是数字的情况,通过给输出前做校验的方式而不是TextWatcher
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(context, R.string.toast_nickname_noblank);
        } else {
            // matches() requires the whole string to be digits, so "12345" is rejected while
            // "abc1" and "12a" pass.
            Pattern p = Pattern.compile("[0-9]*");
            Matcher m = p.matcher(name);
            if (m.matches()) {
                ToastUtils.show(context, R.string.toast_nickname_cannt_number);
            } else {
                // A fresh User is filled with only the nickname, so only that value is handed to
                // the task.
                User user = new User();
                user.nickname = name;
                new ModifyUserInfoTask(context, user, this).execute();
            }
        }

    }

}
