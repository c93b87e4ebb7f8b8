/*
 * Android Application subclass that runs its setup only in the app's main process, then keeps
 * itself and its Context in static fields for global access. Nearly all shared state lives in an
 * AppManager built during that setup: handler, push helper, logged-in user, screen metrics, the
 * tracked activity list and login dialogs. The methods here forward to it, so they depend on
 * init() having run in the current process. The class also stops background services on
 * termination, wipes cached course data and preferences, and sends analytics events tagged with
 * the user id.
 */
package com.prilavex.peiyin;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;

import com.welvonor.publicutils.CacheUtils;
import com.welvonor.publicutils.FileUtils;
import com.welvonor.publicutils.SystemUtils;
import com.prilavex.peiyin.database.DataBaseHelper;
import com.prilavex.peiyin.download.CacheCourseService;
import com.prilavex.peiyin.justalk.init.JustalkInitHelper;
import com.prilavex.peiyin.login.LoginGuideActivity;
import com.prilavex.peiyin.model.User;
import com.prilavex.peiyin.services.JustalkService;
import com.prilavex.peiyin.services.message.MessageService;
import com.prilavex.peiyin.thirdparty.UmengPushHelper;
import com.prilavex.peiyin.util.OtherUtils;
import com.prilavex.peiyin.view.CLog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Listens for crash callbacks through CrashHandler's interface, but its handler body is empty.
 */
public class IShowDubbingApplication extends MultiDexApplication
        implements CrashHandler.OnUncaughtExceptionHappenListener {
    public final static boolean DEBUG = false;
    private static final String TAG = "IShowDubbingApplication";
    public static final boolean IF_RELEASE = true;
    public static final String BT = "Build201604111710";

    public static final String JUSTALK_SERVER = "sudp:ae.justalkcloud.com:9851";
    public static final String APP_PACKAGE_NAME = "com.prilavex.moviepeiyin";

    private AppManager appManager;

    public static IShowDubbingApplication getInstance() {
        return mInstance;
    }

    public static Context context;

    /**
     * Set only in init(), so in a process other than the main one getInstance() returns null and
     * context stays null.
     */
    private static IShowDubbingApplication mInstance;

    /**
     * Public flags written from outside this class; isTalking() reports true while either is set.
     */
    public boolean callActRunning = false;
    public boolean floatSvcRunning = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // 仅在主进程中初始化
        ActivityManager myManager = (ActivityManager) this.getSystemService("activity");
        // The running-process list is searched for the entry whose pid matches this process, and
        // setup runs only if that entry's name equals the package name. Extra processes, such as
        // services declared in their own process, start this Application too but skip init().
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = myManager.getRunningAppProcesses();
        for (Iterator<ActivityManager.RunningAppProcessInfo> iterator = runningProcesses.iterator(); iterator
                .hasNext(); ) {
            ActivityManager.RunningAppProcessInfo runningProcess = iterator.next();
            if (runningProcess.pid == android.os.Process.myPid()) {
                if (this.getPackageName().equals(runningProcess.processName)) {
                    init();
                }
            }
        }
    }

    private void init() {
        // The static fields are assigned before AppManager is constructed because both are passed
        // into its constructor.
        context = this;
        mInstance = this;
        appManager = new AppManager(context, mInstance);
        appManager.init();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        CLog.d(TAG, "onLowMemory");
    }

    @Override
    public void onTerminate() {
        CLog.d(TAG, "onTerminate");
        // The call helper is shut down first, then the course cache, message and call services are
        // stopped before the superclass callback.
        JustalkInitHelper.terminate(this);
        Intent intent = new Intent(this, CacheCourseService.class);
        stopService(intent);
        Intent intent1 = new Intent(this, MessageService.class);
        stopService(intent1);
        Intent intent2 = new Intent(this, JustalkService.class);
        stopService(intent2);
        super.onTerminate();
    }

    /**
     * 启动MessageService服务
     */
    public void loginMessageService() {
        // 若服务不存在则启动服务
        if (!SystemUtils.isServiceRunning(this, MessageService.class.getName())) {
            // The uid is passed to the service as text, for example uid 1024 becomes "1024".
            startService(MessageService.createIntent(this, String.valueOf(getUid())));
        }
    }

    private void enableStrictMode() {
    }

    public Handler getHandler() {
        return appManager.getHandler();
    }

    public UmengPushHelper getUmengPushHelper() {
        return appManager.getUmengPushHelper();
    }

    // ---------------------------------------------------------------------------------------------------
    // start activity manager
    // ---------------------------------------------------------------------------------------------------

    // ---------------------------------
    /**
     * login guide
     */
    public final void setLoginGuideActivity(LoginGuideActivity loginGuideActivity) {
        appManager.setLoginGuideActivity(loginGuideActivity);
    }

    public final void finishLoginGuideActivity() {
        appManager.finishLoginGuideActivity();
    }

    /**
     * get login user
     */
    public User getUser_2() {
        return appManager.getUser();
    }

    public final int getUid() {
        return appManager.getUid();
    }

    public final int getUcid() {
        return appManager.getUcid();
    }

    public final Context getContext() {
        return context;
    }

    public final void setUser(User user) {
        appManager.setUser(user);
    }

    public final float getScaledDensity() {
        return appManager.getScaledDensity();
    }

    public final int getScreenHeight() {
        return appManager.getScreenHeight();
    }

    public final int getScreenWidth() {
        return appManager.getScreenWidth();
    }

    /**
     * 清空缓存文件相关
     */
    public void clearCache() {
        // Deletes the three course and image cache folders and drops the course table. It then
        // resets the stored group types to null and three setting flags to 0. The draft box
        // directory is emptied of files only, rather than deleted as a folder.
        FileUtils.delFolder(Constants.APP_COURSE_CACHE_DIR);//删除课程缓存
        FileUtils.delFolder(Constants.APP_IMAGE_CACHE_DIR);//删除图片缓存
        FileUtils.delFolder(Constants.APP_COURSE_DOWNLOAD_DIR);//删除下载的课程包文件
        DataBaseHelper.getInstance().dropTableCourse();//清除课程数据库
        OtherUtils.switchObjectToJsonAndSaveToSharePrefs(context, "file_json_cache", "key_grouptypes", null);//清除个人配音中配音的总数
        CacheUtils.saveIntToSharePrefs(context, "file_setting", "key_is_enter_dub_activity", 0);//清空跳转到dubbingactivity的条件
        CacheUtils.saveIntToSharePrefs(context, "file_setting", "key_last_user_id", 0);//清空用户的usrid值
        CacheUtils.saveIntToSharePrefs(context, "file_setting", "key_is_local", 0);//清空保存的本地下载的文件
        FileUtils.deleteOnlyFileInFileDir(Constants.APP_DRAFTBOX_CACHE_DIR);//清空草稿箱的缓存

    }


    /**
     * 获取其他不确定属性的事件
     */
    public void youmengEvent(String strEventId) {
        // Every event carries the current uid as a string value under "uid", so an event id fired
        // by uid 7 is sent with {uid: "7"}.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", "" + getUid());
        MobclickAgent.onEvent(context, strEventId, map);
    }

    /**
     * show login dialog
     */
    public void showLoginDialog(int loginType) {
        appManager.showLoginDialog(loginType);
    }

    /**
     * show bind mobile number dialog
     */
    public void showBindMobileDialog(final String title, final String btn1_text, final String btn2_text) {
        appManager.showBindMobileDialog(title, btn1_text, btn2_text);
    }

    /**
     * app exit
     */
    public void AppExit() {
        // Any Exception thrown while finishing the tracked activities is caught and discarded, so
        // callers of this exit helper see no exception of that kind.
        try {
            finishAllActivity();
        } catch (Exception e) {
        }
    }

    @Override
    public void onUncaughtExceptionHappen(Thread thread, Throwable ex) {
    }

    // ---------------------------------
    /**
     * activity
     */
    // 当前isActivty
    public void setCurActivity(Activity activity) {
        appManager.setCurActivity(activity);
    }

    public Activity getCurActivity() {
        return appManager.getCurActivity();
    }

    /**
     * add activity
     */
    public void addActivity(Activity activity) {
        appManager.addActivity(activity);
    }

    /**
     * finish appointed Activity
     */
    public void exitActivity(Activity activity) {
        appManager.exitActivity(activity);
    }

    /**
     * finish Activity when the class's name is known
     */
    public synchronized void finishActivity(Class<?> obj) {
        // Synchronized on the application instance, so concurrent calls to it are serialized. The
        // other activity methods are not synchronized.
        appManager.finishActivity(obj);
    }

    /**
     * finish all of the activity
     */
    public void finishAllActivity() {
        appManager.finishAllActivity();
    }


    // ---------------------------------
    /**
     * end activity manager
     */
    // ---------------------------------------------------------------------------------------------------
    public boolean isTalking() {
        // Reports whether a call screen or floating call service is marked active, for example
        // true when only floatSvcRunning is set.
        return callActRunning || floatSvcRunning;
    }
}
