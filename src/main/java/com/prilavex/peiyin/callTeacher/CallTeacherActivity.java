/*
 * Opens the call-teacher screen by placing a fresh CallTeacherFragment as the activity's entire
 * content.
 */
package com.prilavex.peiyin.callTeacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.prilavex.peiyin.baseclass.BaseFragmentActivity;

public class CallTeacherActivity extends BaseFragmentActivity {

    private CallTeacherFragment callTeacherFragment;


    /**
     * The intent carries no extras.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, CallTeacherActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initFragment(savedInstanceState);

    }

    private void initFragment(Bundle savedInstanceState) {
        callTeacherFragment = CallTeacherFragment.newInstance();
        // The saved state is not checked, so each onCreate, including recreation, replaces any
        // restored fragment with a new one.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, callTeacherFragment).commit();
    }

}
