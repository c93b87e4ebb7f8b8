/*
 * Edits the user's signature, capped at 30 characters. setView fills the field from the
 * application's cached user and keeps a counter of remaining characters updated on every
 * keystroke. The Save action button sends a User carrying only the new signature through
 * ModifyUserInfoTask, whose success callback closes the screen.
 */
package com.prilavex.peiyin.setting;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseActivity2;
import com.prilavex.peiyin.model.User;
import com.prilavex.peiyin.task.ModifyUserInfoTask;
import com.prilavex.peiyin.view.ActionBarViewHelper;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * The layout and the two views below are injected by RoboGuice rather than looked up in code.
 */
@ContentView(R.layout.activity_change_signature)
public class ChangeSignatureActivity extends BaseActivity2 implements ModifyUserInfoTask.IOnSuccess, ActionBarViewHelper.OnActionBarButtonClick {


    private ActionBarViewHelper actionBarViewHelper;

    @InjectView(R.id.signature)
    private EditText etSignature;

    @InjectView(R.id.left_num)
    private TextView tvLeftNum;

    private final int NUM_TOTAL_LENGTH = 30;

    @Override
    protected void setView() {
        actionBarViewHelper = new ActionBarViewHelper(context, getSupportActionBar(), this,
                getString(R.string.text_signature), R.drawable.ic_back, 0,
                null, getString(R.string.text_save));
        actionBarViewHelper.show();
        User user = IShowDubbingApplication.getInstance().getUser_2();
        if(user != null)  {
            // An over-long stored signature is cut in place on the cached user object, so the
            // field and counter start within the limit. For example, 35 characters become 30 and
            // the counter shows 0.
            if(user.signature != null && user.signature.length() > NUM_TOTAL_LENGTH) {
                user.signature = user.signature.substring(0, NUM_TOTAL_LENGTH);
                tvLeftNum.setText(NUM_TOTAL_LENGTH - user.signature.length() + "");
            }
            etSignature.setText(user.signature == null ? "" : user.signature);
            tvLeftNum.setText(NUM_TOTAL_LENGTH - (user.signature == null ? 0 : user.signature.length()) + "");
        }
        etSignature.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter is recomputed from the whole current text on each change, so a
                // 12-character signature shows 18.
                tvLeftNum.setText(NUM_TOTAL_LENGTH - s.length() + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onSuccess() {
        finish();
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRightButtonClick() {
        // Only signature is set on this fresh User. The screen closes in onSuccess, not here.
        User user = new User();
        user.signature = etSignature.getText().toString();
        new ModifyUserInfoTask(context, user, this).execute();
    }
}
