/*
 * Hosts the word book screen: a WordBookFragment fills the activity's content area, and the action
 * bar's right button switches the fragment in and out of edit mode while its label follows the
 * state.
 */
package com.prilavex.peiyin.space.word;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.YouMengEvent;
import com.prilavex.peiyin.baseclass.BaseFragmentActivity;
import com.prilavex.peiyin.view.ActionBarViewHelper;

public class WordBookActivity extends BaseFragmentActivity implements ActionBarViewHelper.OnActionBarButtonClick{

    private WordBookFragment wordFragment;
    private ActionBarViewHelper actionBarViewHelper;

    public static Intent createIntent(Context ctx) {
        Intent intent = new Intent(ctx, WordBookActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        initFragment(savedInstanceState);
    }

    private void initActionBar() {
        actionBarViewHelper = new ActionBarViewHelper(this, getSupportActionBar(), this,
                getString(R.string.text_new_word), R.drawable.ic_back, 0, null,
                getString(R.string.text_app_edit));
        actionBarViewHelper.show();
    }

    private void initFragment(Bundle savedInstanceState) {
        wordFragment = WordBookFragment.newInstance();
        // The fragment replaces android.R.id.content directly, so no layout is set for this
        // activity.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, wordFragment).commit();
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRightButtonClick() {
        // The right button toggles edit mode; the analytics event is sent only when leaving edit
        // mode, and the label shows cancel while editing and edit otherwise.
        if (wordFragment.isEditState()) {
            wordFragment.isEditState(false);
            actionBarViewHelper.getTvRight().setText(R.string.title_edit);
            YouMengEvent.youMengEvent("me_my_new_words", "click", "edit");
        } else {
            wordFragment.isEditState(true);
            actionBarViewHelper.getTvRight().setText(R.string.btn_text_cancel);
        }
    }
}
