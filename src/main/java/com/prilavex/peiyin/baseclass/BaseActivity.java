/*
 * Common base for the app's screens that ties shared services to the activity lifecycle. It
 * records a numeric lifecycle state, registers with the application object, listens for a shared
 * exit broadcast so one call can finish every open screen, and forwards resume, pause and destroy
 * to registered presenters. View observers added through addViewChangedObserver are notified once
 * on the next onResume and then dropped, so they act as one-shot callbacks. It also forwards
 * lifecycle and touch events to the analytics and bug-reporting SDKs.
 */
package com.prilavex.peiyin.baseclass;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.bugtags.library.Bugtags;
import com.welvonor.publicutils.BroadCastReceiverUtil;
import com.welvonor.publicutils.observer.ActivityDataChangeObservable;
import com.welvonor.publicutils.observer.ViewObserver;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.util.AppUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class BaseActivity extends SwipeBackActivity implements BroadCastReceiverUtil.OnReceiveBroadcast{
	protected Activity activity;
	private static final String TAG="BaseActivity";
	private BroadcastReceiver exitBroadcastReceiver;
	private static final String EXIT_ACTION="com.app.exit";
	private int activityState=-1;//activity状态，1代表oncreate,2代表onstart，3代表onresume，4代表onpause，5代表onstop，6代表ondestroy
	protected IShowDubbingApplication application;
    /**
     * Mirrors the observers registered on observable so duplicates can be checked before adding.
     */
    private List<ViewObserver> viewObservers;
    private ActivityDataChangeObservable observable;
    private List<BasePresenter> presenterList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that code run during the superclass call already sees state
        // 1.
        activityState = 1;
        super.onCreate(savedInstanceState);
        // Created here, so addPresenter must not be called before onCreate.
        presenterList = new ArrayList<>();
        application=IShowDubbingApplication.getInstance();
        initViewChangedObserable();
        PushAgent.getInstance(this).onAppStart();
        activity=this;
        // Every BaseActivity registers for EXIT_ACTION, which lets exitApp reach all open screens;
        // the receiver is released in onDestroy.
        exitBroadcastReceiver=BroadCastReceiverUtil.registerBroadcastReceiver(this,new String[]{EXIT_ACTION},this);
        application.addActivity(this);
    }
    private void initViewChangedObserable() {
        viewObservers = new ArrayList<>();
        observable = new ActivityDataChangeObservable();
    }

    public void addPresenter(BasePresenter presenter) {
        presenterList.add(presenter);
    }

    @Override
    protected void onStart() {
        activityState = 2;
        super.onStart();
    }

    @Override
    protected void onResume() {
        activityState = 3;
        super.onResume();
        MobclickAgent.onResume(this);
        // Pending view observers fire here, so work queued while the screen was hidden runs as
        // soon as it comes back.
        notifyViews();
        application.setCurActivity(this);
        Bugtags.onResume(this);
        // Presenters are resumed after the superclass and SDK calls, in the order they were added.
        for (BasePresenter presenter : presenterList) {
            presenter.onResume();
        }
    }

    @Override
    protected void onPause() {
        activityState = 4;
        super.onPause();
        MobclickAgent.onPause(this);
        Bugtags.onPause(this);
        for (BasePresenter presenter : presenterList) {
            presenter.onPause();
        }
    }

    @Override
    protected void onStop() {
        activityState = 5;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        activityState = 6;
        // Unregistered first so a late exit broadcast cannot reach an activity that is being torn
        // down.
        BroadCastReceiverUtil.unRegisterBroadcastReceiver(this, exitBroadcastReceiver);
        View view = getWindow().getDecorView();
        AppUtils.recycleBitmap(view);

        application.exitActivity(this);
        super.onDestroy();
        // Presenters get onDestroy only after super.onDestroy has run.
        for (BasePresenter presenter : presenterList) {
            presenter.onDestroy();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Bugtags.onDispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Notifies every pending observer once, then removes them from both the observable and the
     * mirror list, so each must be added again to fire on a later resume.
     */
    private void notifyViews() {
        // 由于方法执行都在ui线程所以 不写同步锁了
        observable.setChanged();
        observable.notifyObservers();
        observable.deleteObservers();
        viewObservers.clear();
    }

    /**
     * Broadcasts EXIT_ACTION; each registered BaseActivity, including this one, finishes itself in
     * onReceive.
     */
    public void exitApp() {
        BroadCastReceiverUtil.sendBroadcast(this, EXIT_ACTION);
    }

    /**
     * 添加viewChanged观察者，同时判重
     */
    protected final void addViewChangedObserver(ViewObserver viewObserver) {
        boolean has = false;
        for (ViewObserver view : viewObservers) {
            if (ViewObserver.checkEquality(viewObserver, view)) {
                has = true;
                break;
            }
        }
        if (!has) {
            viewObservers.add(viewObserver);
            observable.addObserver(viewObserver);
        }
    }

    protected final int getActivityState() {
        return activityState;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only EXIT_ACTION triggers finish; other actions are ignored.
        if(TextUtils.equals(intent.getAction(),EXIT_ACTION)){
            finish();
        }
    }
}
