/*
 * First step of group creation: takes a group name, enables Next only while the field has text,
 * and checks the trimmed name before moving on. A name made only of digits, or one the emoji check
 * flags, is rejected with a toast. If the screen got a GroupTempBean that already has a type, the
 * name goes into it and the confirmation screen opens; otherwise a new bean holding only the name
 * goes to the type screen. It extends BaseActivityWithBroadCast, so it closes when creation
 * succeeds.
 */
package com.prilavex.peiyin.group.groupCreating;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.util.AppUtils;
import com.prilavex.peiyin.view.ActionBarViewHelper;

public class GroupNameActivity extends BaseActivityWithBroadCast implements View.OnClickListener,
         ActionBarViewHelper.OnActionBarButtonClick {
    private ActionBarViewHelper actionBarViewHelper;
    private ImageView ivClean;// 清除按钮
    private EditText etInput;// 输入框
    private GroupTempBean grouptemp;// 临时群管理对象
    private TextView tvNext;// 下一步按钮

    /**
     * Without a bean, grouptemp stays null and Next starts a new bean.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, GroupNameActivity.class);
        return intent;
    }
    /**
     * With a bean that already has a type, Next skips the type step and opens the confirmation
     * screen.
     */
    public static Intent createIntent(Context context,GroupTempBean groupTempBean) {
        Intent intent = new Intent(context, GroupNameActivity.class);
        intent.putExtra("GroupTempBean",groupTempBean);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_create_activity);
        IShowDubbingApplication.getInstance().youmengEvent(
                "event_id_create_group");
        grouptemp = (GroupTempBean) getIntent().getSerializableExtra("GroupTempBean");
        initViews();
    }

    private void initViews() {
        //显示标题栏
        actionBarViewHelper = new ActionBarViewHelper(this, getSupportActionBar(), this,
                getString(R.string.text_group_create), R.drawable.ic_back, 0, null,
                getString(R.string.btn_text_group_next));
        actionBarViewHelper.show();


        tvNext = actionBarViewHelper.getTvRight();
        // Starts disabled because afterTextChanged only runs after an edit.
        tvNext.setEnabled(false);
        etInput = (EditText) findViewById(R.id.et_input);
        etInput.setHint(getString(R.string.hint_group_name));
        etInput.addTextChangedListener(textChangeListener);
        ivClean = (ImageView) findViewById(R.id.iv_clean);
        ivClean.setOnClickListener(this);
    }

    TextWatcher textChangeListener = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Checks the untrimmed length, so a name of only spaces enables Next, yet
            // onRightButtonClick trims it to empty and does nothing.
            if (s.length() == 0) {
                tvNext.setEnabled(false);
            } else {
                tvNext.setEnabled(true);
            }
        }
    };

    @Override
    protected void onResume() {
        // Focus and keyboard return on every resume, including coming back from a later step.
        etInput.requestFocus();
        AppUtils.showInput(this, etInput);
        super.onResume();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clean:
                // Clearing the text triggers afterTextChanged, which disables Next.
                etInput.setText(null);
                break;
        }
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRightButtonClick() {
        // Spaces at both ends are dropped: "  abc " becomes "abc".
        String groupName = etInput.getText().toString().trim();
        //检测群名是否为空
        if(groupName.length() >0){
            //是否全是纯数字
            if(AppUtils.checkIsAllDigit(groupName)){
                ToastUtils.show(GroupNameActivity.this,getResources().getString(R.string.toast_cannotbefullnumber));
            }else /*check is emoji*/{
                if(AppUtils.checkIsEmoji(groupName)){

                    ToastUtils.show(GroupNameActivity.this,getResources().getString(R.string.toast_cannotbeemoji));
                }else{
                    if (grouptemp != null && grouptemp.groupType != null) {
                        grouptemp.groupName = groupName;
                        startActivity(GroupEnsureActivity.createIntent(this, grouptemp));
                    } else {
                        grouptemp = new GroupTempBean();
                        grouptemp.groupName = groupName;
                        startActivity(GroupTypeActivity.createIntent(this, grouptemp));
                    }

                }

            }
        }

    }
}
