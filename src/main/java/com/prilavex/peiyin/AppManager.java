/*
 * Holds app-wide state for an Android app: the application context, the signed-in User, the
 * foreground activity, a main-thread Handler and a list of open activities. init() has to run
 * first, because it creates the Handler and the push helper that the getters return and builds the
 * click handlers that both dialog methods pass on. Activities report themselves through
 * setCurActivity and addActivity. The two dialog methods then post a non-cancelable dialog onto
 * the current activity's UI thread. The user is read lazily from JSON in shared preferences and
 * cached in a field.
 */
package com.prilavex.peiyin;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.UserManager;

import com.dorsaria.mediasdk.MediaSDK;
import com.welvonor.publicutils.SystemUtils;
import com.google.gson.reflect.TypeToken;
import com.prilavex.peiyin.database.DataBaseHelper;
import com.prilavex.peiyin.justalk.init.JustalkInitHelper;
import com.prilavex.peiyin.login.LoginActivity;
import com.prilavex.peiyin.login.LoginGuideActivity;
import com.prilavex.peiyin.login.SignActivity;
import com.prilavex.peiyin.login.SplashActivity;
import com.prilavex.peiyin.model.User;
import com.prilavex.peiyin.net.util.OkHttpAndVolley;
import com.prilavex.peiyin.services.JustalkService;
import com.prilavex.peiyin.services.message.MessageService;
import com.prilavex.peiyin.thirdparty.UmengPushHelper;
import com.prilavex.peiyin.util.OtherUtils;
import com.prilavex.peiyin.view.CLog;
import com.prilavex.peiyin.view.OnButtonClick;
import com.prilavex.peiyin.view.SimpleAlertDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

public class AppManager implements CrashHandler.OnUncaughtExceptionHappenListener {

    /**
     * Used for resources, services, preferences and starting activities; because it need not be an
     * Activity, every start from it sets FLAG_ACTIVITY_NEW_TASK.
     */
    private Context context;
    private User user;
    /**
     * Set only through setCurActivity and kept apart from activityStack; both dialog methods do
     * nothing while it is null.
     */
    private Activity mCurActivity;
    private Handler mHandler;
    private UmengPushHelper mUmengPushHelper;
    private LoginGuideActivity loginGuideActivity;
    private Application application;

    private OnButtonClick bindMobileButtonClick;
    private OnButtonClick otherLoginButtonClick;

    /**
     * These three are read from DisplayMetrics on first use; zero means not yet read.
     */
    private float scaledDensity;
    private int screenHeight;
    private int screenWidth;

    public AppManager(Context context, Application application) {
        this.context = context;
        this.application = application;
    }

    /**
     * The no-argument Handler binds to the calling thread's Looper, so init must run on a thread
     * that has one.
     */
    public void init() {
        mHandler = new Handler();
        initDialogOnclickEvent();
        initSDK();
    }

    private void initSDK(){
        MediaSDK.init();
        MediaSDK.setPrint(0, null);
        DataBaseHelper.getInstance();
        mUmengPushHelper = new UmengPushHelper(context);
        JustalkInitHelper.init(context);

        // The crash handler writes under the app cache directory and reports back to this object
        // as its listener.
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(context, Constants.APP_CACHE_BASE_DIR);
        crashHandler.setListener(this);
    }

    @TargetApi(19)
    private void userManagerLeak(){
        // Looks up the static UserManager.get(Context) and invokes it with the stored context; the
        // receiver argument is ignored for a static method. Each reflection failure is printed and
        // logged under the tag "UserManager" and none is rethrown.
        try {
            Class cls = Class.forName("android.os.UserManager");
            Method method = cls.getMethod("get", Context.class);
            method.invoke(UserManager.class, context);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            CLog.e("UserManager", e.toString());
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            CLog.e("UserManager", e.toString());
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            CLog.e("UserManager", e.toString());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            CLog.e("UserManager", e.toString());
        }
    }

    @Override
    public void onUncaughtExceptionHappen(Thread t, Throwable e) {
    }

    private void initDialogOnclickEvent(){
        // The positive button opens SignActivity with extra type=1 and request code 1, so the
        // result comes back to the current activity's onActivityResult. The negative button does
        // nothing here.
        bindMobileButtonClick = new OnButtonClick() {
            @Override
            public void onPosBtnClick() {
                if(mCurActivity != null){
                    mCurActivity.startActivityForResult(new Intent(
                            mCurActivity, SignActivity.class).putExtra("type", 1), 1);
                }
            }

            @Override
            public void onNegBtnClick() {
            }
        };

        otherLoginButtonClick = new OnButtonClick() {
            @Override
            public void onPosBtnClick() {
                // Stops both background services and clears the stored user data before sending
                // the user to the login screen.
                context.stopService(new Intent(context, MessageService.class));
                context.stopService(new Intent(context, JustalkService.class));
                OkHttpAndVolley.getInstace().clearUserData(context);
                Intent intent = new Intent(context, LoginActivity.class);
                // CLEAR_TASK together with NEW_TASK drops every activity in the task, so
                // LoginActivity becomes the only screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            @Override
            public void onNegBtnClick() {
                // 重新登录
                Intent intent = new Intent(context, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        };
    }

    public final float getScaledDensity() {
        // A value that is not positive is treated as unread. For example, a first call reads 3.0
        // and caches it, and later calls return 3.0 without reading again.
        if (this.scaledDensity <= 0) {
            scaledDensity = this.context.getResources().getDisplayMetrics().scaledDensity;
        }
        return scaledDensity;
    }

    public final int getScreenHeight() {
        // Once non-zero the value is never refreshed, so it stays at the value from the first read
        // even if the display size changes.
        if (this.screenHeight <= 0) {
            screenHeight = this.context.getResources().getDisplayMetrics().heightPixels;
        }
        return this.screenHeight;
    }

    public final int getScreenWidth() {
        if (this.screenWidth <= 0) {
            this.screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
        }
        return this.screenWidth;
    }

    public Handler getHandler(){
        return mHandler;
    }

    public void setCurActivity(Activity mCurActivity) {
        this.mCurActivity = mCurActivity;
    }

    public Activity getCurActivity() {
        return mCurActivity;
    }

    public final void setLoginGuideActivity(LoginGuideActivity loginGuideActivity){
        this.loginGuideActivity = loginGuideActivity;
    }

    public final void finishLoginGuideActivity() {
        if(loginGuideActivity != null) {
            loginGuideActivity.finish();
            loginGuideActivity = null;
        }
    }

    public UmengPushHelper getUmengPushHelper() {
        return mUmengPushHelper;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Reads "key_user" from the "file_json_cache" preferences only while the field is null, and
     * any parse exception yields null. A user whose uid is 0 or below counts as signed out: the
     * field is set back to null, so the next call reads the preferences again.
     */
    public final User getUser() {
        if (user == null) {
            try {
                user = (User) OtherUtils.getObjectFromJsonSharePrefs(context,
                        "file_json_cache", "key_user",
                        new TypeToken<User>() {
                        }.getType());
            } catch (Exception e) {
                user = null;
            }
        }

        if(user != null && user.uid <= 0){
            user = null;
        }
        return user;
    }

    /**
     * Returns -1 when no valid user is found. If the field is already set, for example through
     * setUser, its uid is returned as it is without the uid > 0 check that getUser applies.
     */
    public final int getUid(){
        if(user == null){
            user = getUser();
            return (user != null)?user.uid:-1;
        }
        return user.uid;
    }

    public final int getUcid(){
        if(user == null){
            user = getUser();
            return (user != null)?user.uc_id:-1;
        }
        return user.uc_id;
    }

    public void showBindMobileDialog(final String title, final String confirm, final String cancel) {
        // The dialog is skipped while the login or splash screen is on top, as well as when no
        // current activity is set.
        final boolean isTopLogin = SystemUtils.isTopActivity(LoginActivity.class
                .getName(), this.context);
        final boolean isTopSplas = SystemUtils.isTopActivity(SplashActivity.class
                .getName(), this.context);
        if (!isTopLogin && !isTopSplas && this.mCurActivity != null) {
            // Posting through runOnUiThread lets callers invoke this from any thread. mCurActivity
            // is read again when the runnable runs.
            this.mCurActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SimpleAlertDialog mBindMobleDialog = new SimpleAlertDialog(
                            mCurActivity, bindMobileButtonClick, title, confirm, cancel);
                    mBindMobleDialog.setCancelable(false);
                    mBindMobleDialog.setCanceledOnTouchOutside(false);
                    mBindMobleDialog.show();
                }
            });
        }
    }

    public void showLoginDialog(final int errorMsg) {
        final boolean isTopLogin = SystemUtils.isTopActivity(LoginActivity.class
                .getName(), this.context);
        final boolean isTopSplas = SystemUtils.isTopActivity(SplashActivity.class
                .getName(), this.context);
        if (!isTopLogin && !isTopSplas && this.mCurActivity != null) {
            this.mCurActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SimpleAlertDialog mLoginDialog = new SimpleAlertDialog(
                            mCurActivity, otherLoginButtonClick, context.getString(errorMsg));
                    mLoginDialog.hideCancelButton();
                    mLoginDialog.setCancelable(false);
                    mLoginDialog.setCanceledOnTouchOutside(false);
                    mLoginDialog.show();
                }
            });
        }
    }

    //----------------------activity stack manage----------------------//

    private List<Activity> activityStack;

    /**
     * The list is created on the first add. Its end holds the most recently added activity, which
     * currentActivity returns.
     */
    public void addActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new LinkedList<Activity>();
        }
        activityStack.add(activity);
    }

    /**
     * Returns null when the list was never created or is empty.
     */
    public Activity currentActivity() {
        if (activityStack == null || activityStack.size() < 1)
            return null;
        return activityStack.get(activityStack.size() - 1);
    }

    /**
     * Removes by equals, so only the first matching entry goes. The list must already exist, which
     * means addActivity has run at least once.
     */
    public void exitActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
        }
    }

    /**
     * Walks from the end so that removing index i does not shift entries not yet visited. It
     * finishes every entry whose class exactly equals cls; subclasses do not match. Only this
     * method is synchronized.
     */
    public synchronized  void finishActivity( Class<?> cls )
    {
        for( int i = activityStack.size() - 1; i >= 0; i--)
        {
            Activity activity = activityStack.get( i );
            if( activity.getClass().equals( cls ) )
            {
                Activity mActivity = activityStack.remove( i );
                mActivity.finish();
            }
        }
    }

    public void finishAllActivity() {
        // Removes each entry from the end before finishing it, which empties the list. The call to
        // clear afterwards leaves it empty either way.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity activity = activityStack.remove(i);
            activity.finish();
        }
        activityStack.clear();
    }
}
