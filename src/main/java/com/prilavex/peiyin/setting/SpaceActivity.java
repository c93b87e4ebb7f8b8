/*
 * Static helpers that start the user space screen, or build an intent for it, by delegating to the
 * SpaceActivity in the me package.
 */
package com.prilavex.peiyin.setting;

import android.content.Context;
import android.content.Intent;

import com.prilavex.peiyin.baseclass.BaseFragmentActivity;

/**
 * Each helper builds its intent with com.prilavex.peiyin.me.SpaceActivity.createIntent from uid
 * alone.
 */
public class SpaceActivity extends BaseFragmentActivity {
    public static void start(Context context, int uid, String nickname) {
        Intent intent = com.prilavex.peiyin.me.SpaceActivity.createIntent(context, uid);
        context.startActivity(intent);
    }

    public static void start(Context context, int uid, String nickname, int flag) {
        Intent intent = com.prilavex.peiyin.me.SpaceActivity.createIntent(context, uid);
        // setFlags replaces any flags that createIntent already put on the intent rather than
        // adding to them.
        intent.setFlags(flag);
        context.startActivity(intent);
    }

    public static Intent createIntent(Context context, int uid, String nickname){
        Intent intent = com.prilavex.peiyin.me.SpaceActivity.createIntent(context, uid);
        return intent;
    }
}
