package com.prilavex.peiyin.baseclass;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.prilavex.peiyin.net.NetInterface;

/**
 * Base screen built in steps: the content view (by @ContentView or setContentView()), then
 * initParams, and only when that succeeds initView, setView and getData. Subclasses register
 * themselves as the click listener of their views, and reach the server through netInterface.
 */
public class BaseActivity2 extends BaseActivity implements View.OnClickListener {
    protected Context context;
    protected NetInterface netInterface = NetInterface.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
        setContentView();
        if (initParams()) {
            initView();
            setView();
            getData();
        }
    }

    protected NetInterface getNetInterface() {
        return netInterface;
    }

    protected void setContentView() {
    }

    protected boolean initParams() {
        return true;
    }

    protected void initView() {
    }

    protected void setView() {
    }

    protected void getData() {
    }

    @Override
    public void onClick(View v) {
    }
}
