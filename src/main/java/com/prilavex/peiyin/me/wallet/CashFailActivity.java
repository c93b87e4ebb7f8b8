/*
 * Shows a failure message passed in by createIntent under KEY_FAIL_TEXT, beneath an action bar
 * whose back button closes the screen. onCreate reads the text from the intent before initView
 * puts it in the injected TextView. If the extra is missing the text is null, and the TextView
 * shows nothing.
 */
package com.prilavex.peiyin.me.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseActivity;
import com.prilavex.peiyin.view.ActionBarViewHelper;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_cash_fail)
public class CashFailActivity extends BaseActivity implements ActionBarViewHelper.OnActionBarButtonClick {
    public static final String KEY_FAIL_TEXT = "fail_text";

    @InjectView(R.id.tv_fail_text)
    private TextView tvFailText;
    private String failText;
    public static Intent createIntent(Context context, String failText) {
        Intent it = new Intent(context,CashFailActivity.class);
        it.putExtra(KEY_FAIL_TEXT,failText);
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, which displays failText.
        initParams();
        initView();
    }
    private void initParams (){
        failText = getIntent().getStringExtra(KEY_FAIL_TEXT);
    }

    private void initView() {
        initActionBar();
        tvFailText.setText(failText);
    }

    private void initActionBar() {
        // The title comes from text_cash_fail, with a back icon on the left and no right button.
        ActionBarViewHelper actionBarViewHelper = new ActionBarViewHelper(this, getSupportActionBar(),
                this, getString(R.string.text_cash_fail), R.drawable.ic_back_select,
                0,
                null, null);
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
