/*
 * Base for the group creation screens: in onCreate it registers a receiver for the group-created
 * success action and finishes the activity when that action arrives, so each screen built on it
 * closes once a group is made. The receiver is kept in a field so onDestroy can unregister it.
 */
package com.prilavex.peiyin.group.groupCreating;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welvonor.publicutils.BroadCastReceiverUtil;
import com.prilavex.peiyin.baseclass.BaseActivity;

public class BaseActivityWithBroadCast extends BaseActivity implements BroadCastReceiverUtil.OnReceiveBroadcast{
    protected BroadcastReceiver broadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBroadCast();
    }

    private void initBroadCast() {
        broadcastReceiver = BroadCastReceiverUtil.registerBroadcastReceiver(this,
                new String[]{"com.prilavex.moviepeiyin.intent.action.CREATE_GROUP_SUCCESS"},
                this);
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.prilavex.moviepeiyin.intent.action.CREATE_GROUP_SUCCESS")) {
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (broadcastReceiver != null)
            BroadCastReceiverUtil.unRegisterBroadcastReceiver(this,
                    broadcastReceiver);
        super.onDestroy();
    }
}
