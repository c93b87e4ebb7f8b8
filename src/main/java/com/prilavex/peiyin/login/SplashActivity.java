package com.prilavex.peiyin.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseActivity2;
import com.prilavex.peiyin.dubHome.MainActivity;

import roboguice.inject.ContentView;

/**
 * Launcher screen: shows the app's name for a moment, then opens the main screen (or, for a
 * logged-out user, the login guide) and closes.
 */
@ContentView(R.layout.activity_splash)
public class SplashActivity extends BaseActivity2 {
    private static final long SHOW_TIME = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSwipeBackLayout().setEnableGesture(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    boolean loggedIn = IShowDubbingApplication.getInstance().getUser_2() != null;
                    startActivity(new Intent(context, loggedIn ? MainActivity.class : LoginGuideActivity.class));
                    finish();
                }
            }
        }, SHOW_TIME);
    }
}
