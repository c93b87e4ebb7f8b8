/*
 * Shows the bundled disclaimer text, read from a raw resource, in a single TextView. The action
 * bar's only button is back, which closes the screen.
 */
package com.prilavex.peiyin.setting;

import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseActivity2;
import com.prilavex.peiyin.util.AppUtils;
import com.prilavex.peiyin.view.ActionBarViewHelper;

/**
 * 免责声明
 *
 */
public class DisclaimActivity extends BaseActivity2 implements ActionBarViewHelper.OnActionBarButtonClick{

    private ActionBarViewHelper actionBarViewHelper;
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_disclaim);
    }

    @Override
    protected void setView() {
        actionBarViewHelper = new ActionBarViewHelper(context,
                getSupportActionBar(), this, getString(R.string.text_declare_and_use_agreement), R.drawable.ic_back, 0,
                null, null);
        actionBarViewHelper.show();
        // The whole raw file is read into one String and set on R.id.txt.
        String text = AppUtils.getRawContent(context, R.raw.disclaimer);
        ((TextView) this.findViewById(R.id.txt)).setText(text);
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    /**
     * No right button is configured, so there is nothing to handle.
     */
    @Override
    public void onRightButtonClick() {

    }
}
