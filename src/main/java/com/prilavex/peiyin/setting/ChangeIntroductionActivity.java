/*
 * Edits the dubbing introduction, capped at NUM_TOTAL_LENGTH characters, with a live count of the
 * characters left. Callers build the launch intent with createIntent, passing the current text.
 * Save sends the field's text through ModifyTeacherInfoTask and registers this activity as the
 * listener. When the result passes Result.CheckResult, OnLoadFinished returns the text under
 * KEY_INTRODUCTION with RESULT_OK and closes the screen.
 */
package com.prilavex.peiyin.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseActivity;
import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.task.ModifyTeacherInfoTask;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.view.ActionBarViewHelper;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * Class&Action:配音简介编辑界面
 */
@ContentView(R.layout.activity_change_introduction)
public class ChangeIntroductionActivity extends BaseActivity implements
        ActionBarViewHelper.OnActionBarButtonClick, OnLoadFinishListener {
    @InjectView(R.id.et_introduction)
    private EditText etIntroduction;// 配音简介
    @InjectView(R.id.tv_left_num)
    private TextView tvLeftNum;// 显示剩余字数
    /**
     * The same key is used for the incoming extra and for the result returned to the caller.
     */
    public static final String KEY_INTRODUCTION = "introduction";
    private String introduction;
    /**
     * Maximum length used both to cut the incoming text and to compute the remaining count.
     */
    private final int NUM_TOTAL_LENGTH = 200;
    public static Intent createIntent(Context context, String introduction) {
        Intent intent = new Intent(context, ChangeIntroductionActivity.class);
        intent.putExtra(KEY_INTRODUCTION, introduction);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParams();
        initView();
    }

    /**
     *Action:初始化参数
     */
    private void initParams(){
        introduction = getIntent().getStringExtra(KEY_INTRODUCTION);
    }

    /**
     *Action:初始化布局
     */
    private void initView() {
        initActionBar();
        // Null or empty text skips this block, and the counter keeps its layout text until the
        // first edit. Longer text is cut to the limit: 250 characters become the first 200 and the
        // counter shows 0, while a 150-character text shows 50.
        if(!TextUtils.isEmpty(introduction)){
            if(introduction.length()>NUM_TOTAL_LENGTH){
                introduction =introduction.substring(0,NUM_TOTAL_LENGTH);
                tvLeftNum.setText(""+(NUM_TOTAL_LENGTH-introduction.length()));
            }else{
                tvLeftNum.setText(""+(NUM_TOTAL_LENGTH-introduction.length()));
            }
            etIntroduction.setText(introduction);
            // Puts the cursor at the end of the prefilled text.
            etIntroduction.setSelection(introduction.length());
            tvLeftNum.setText(""+(NUM_TOTAL_LENGTH-(introduction==null?0:introduction.length())));
        }
        // The watcher is added after the prefill, so the setText above does not trigger it.
        etIntroduction.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The counter is recomputed from the whole current text on each change, for
                // example 200 - 37 = 163.
                tvLeftNum.setText(""+(NUM_TOTAL_LENGTH-s.length()));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     *Action:初始化ActionBar
     */
    private void initActionBar() {
        ActionBarViewHelper actionBarViewHelper = new ActionBarViewHelper(
                this, getSupportActionBar(), this,
                getString(R.string.text_dub_introduction),
                R.drawable.ic_back_select, 0, null,
                getString(R.string.text_save));
        actionBarViewHelper.show();
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    /**
     * The text is read at the moment Save is clicked. Passing this as the listener routes the
     * server's answer to OnLoadFinished.
     */
    @Override
    public void onRightButtonClick() {
        // 发请求保存刚刚编辑的内容
        new ModifyTeacherInfoTask(ChangeIntroductionActivity.this,
                etIntroduction.getText().toString(), this).execute();
    }

    /*
	 * 获取编辑修改配音简介后数据并刷新到配音简介页面
	 */
    @Override
    public void OnLoadFinished(String taskName, Object result) {
        // If CheckResult fails, the screen stays open. On success the text is read from the field
        // again and returned to the caller.
        Result dataResult = (Result) result;
        if (com.prilavex.peiyin.model.Result.CheckResult(dataResult, this)) {
            Intent intent = new Intent();
            intent.putExtra(KEY_INTRODUCTION, etIntroduction
                    .getText().toString());
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
