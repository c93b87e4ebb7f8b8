/*
 * Shows two on/off switches for comment and private-letter notifications, backed by integer flags
 * in the file_setting shared preferences. initView reads each flag, sets its SlipButton, then
 * registers this activity as the listener. onSelectChanged writes the new state back at once, so
 * the screen has no save button.
 */
package com.prilavex.peiyin.setting;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welvonor.publicutils.CacheUtils;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseActivity2;
import com.prilavex.peiyin.view.ActionBarViewHelper;
import com.prilavex.peiyin.view.SlipButton;

public class MessageNotifyActivity extends BaseActivity2
        implements SlipButton.OnSelectChangeListener,ActionBarViewHelper.OnActionBarButtonClick {

    private ActionBarViewHelper actionBarViewHelper;

    private SlipButton sbComment;
    private SlipButton sbPrivate;

    /**
     * These hold the values read in initView only. onSelectChanged writes straight to preferences
     * and does not update these fields.
     */
    private int isAllowComment;
    private int isAllowPrivate;

    /**
     * Builds an explicit Intent for callers to start this screen, with no extras attached.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MessageNotifyActivity.class);
        return intent;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_message_notify);
    }

    @Override
    protected void initView() {
        actionBarViewHelper = new ActionBarViewHelper(context,
                getSupportActionBar(), this, getString(R.string.text_message_push), R.drawable.ic_back, 0,
                null, null);
        actionBarViewHelper.show();

        sbComment = (SlipButton) findViewById(R.id.sb_comment);
        sbPrivate = (SlipButton) findViewById(R.id.sb_private_letter);
        // A key never saved reads as 0, so both switches start off on first use. Only a stored
        // value of exactly 1 turns a switch on.
        isAllowComment = CacheUtils.getIntFromSharePrefs(context, "file_setting", "key_comment_notify", 0);
        if (isAllowComment == 1) {
            sbComment.setSelectState(true);
        } else {
            sbComment.setSelectState(false);
        }
        isAllowPrivate = CacheUtils.getIntFromSharePrefs(context, "file_setting", "key_private_talk_notify", 0);
        if (isAllowPrivate == 1) {
            sbPrivate.setSelectState(true);
        } else {
            sbPrivate.setSelectState(false);
        }

        sbComment.setChangeListener(this);
        sbPrivate.setChangeListener(this);
    }

    @Override
    public void onSelectChanged(boolean CheckState, View v) {
        switch (v.getId()) {
            case R.id.sb_comment:
                // Stores 1 when the switch is on and 0 when off, under the same file and key
                // initView reads, so the choice is restored the next time the screen opens.
                CacheUtils.saveIntToSharePrefs(context, "file_setting", "key_comment_notify", !CheckState ? 0 : 1);
                break;
            case R.id.sb_private_letter:
                CacheUtils.saveIntToSharePrefs(context, "file_setting", "key_private_talk_notify", !CheckState ? 0 : 1);
                break;
        }
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRightButtonClick() {

    }
}
