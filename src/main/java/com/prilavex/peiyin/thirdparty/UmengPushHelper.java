/*
 * Wires the Umeng push agent into the app. On construction it sets the analytics channel, then
 * registers a message handler, a notification-click handler and register/unregister callbacks. A
 * caller later enables delivery with startUmengPush. Incoming custom messages are parsed as JSON
 * with a type and a data field and become in-app broadcasts for live-start, live-end and flower
 * events. Clicked notifications are parsed the same way and open the main screen, a course, an
 * album, a download URL or a web page. When a course or album click needs a logged-in user, the
 * helper passes itself to the login screen and replays the stored click text from onLoginSuccess.
 */
package com.prilavex.peiyin.thirdparty;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.welvonor.publicutils.BroadCastReceiverUtil;
import com.welvonor.publicutils.CacheUtils;
import com.prilavex.peiyin.CourseAlbum.AlbumActivity;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.Room.Course.CourseActivity;
import com.prilavex.peiyin.dubHome.MainActivity;
import com.prilavex.peiyin.login.LoginActivity;
import com.prilavex.peiyin.me.MeFragment;
import com.prilavex.peiyin.util.AppUtils;
import com.prilavex.peiyin.util.ChannelUtil;
import com.prilavex.peiyin.view.CLog;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class UmengPushHelper implements LoginActivity.OnLoginSuccessListener {

    private static final String TAG = "UmengPushHelper";

    /**
     * Set once in initUmengPush from the constructor, so every public method can rely on it being
     * non-null.
     */
    private PushAgent mPushAgent;

    /**
     * Holds the application context taken from the constructor argument, so the helper does not
     * keep an Activity alive.
     */
    private Context context;

    /**
     * Static, so each newly constructed helper overwrites the callback stored by the previous one;
     * assigned in setRegisterCallback.
     */
    public static IUmengRegisterCallback mRegisterCallback;

    public static IUmengUnregisterCallback mUnregisterCallback;

    /**
     * Raw JSON of the last clicked notification; onLoginSuccess feeds it back into
     * onNotificationClick so that a click which first needed a login is handled after login.
     */
    private String pushText;

    public UmengPushHelper(Context context) {
        this.context = context.getApplicationContext();
        AnalyticsConfig.setChannel(ChannelUtil.getChannel(context));
        MobclickAgent.setDebugMode(false);
        // Registers every handler during construction, before any caller can reach startUmengPush.
        initUmengPush();
    }

    private void initUmengPush() {
        mPushAgent  = PushAgent.getInstance(context);
        mPushAgent.setDebugMode(true);
        mPushAgent.setMergeNotificaiton(false);
        setMessageHandler();
        setNotificationClickHandler();
        setRegisterCallback();
        setUnregisterCallback();
    }

    /**
     * enable and disable act on the agent created in initUmengPush, so these are only usable on a
     * constructed helper.
     */
    public void startUmengPush() {
        mPushAgent.enable();
    }

    public void stopUmengPush() {
        mPushAgent.disable();
    }

    private void setMessageHandler() {
        UmengMessageHandler messageHandler = new UmengMessageHandler(){
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                handleMessageNofity(msg, context);
            }

            @Override
            public Notification getNotification(Context context, UMessage msg) {
                // Notification-type messages keep the library's default notification.
                return super.getNotification(context, msg);
            }
        };

        mPushAgent.setMessageHandler(messageHandler);
    }

    private void handleMessageNofity(UMessage msg, Context context) {
        if(msg.custom != null) {
            broastMesage(context, msg.custom);
        }
    }

    /**
     * Expects JSON with string fields type and data, where data itself holds JSON text that the
     * chosen branch parses again. For example, type start_live with data {"tyid":"12"} broadcasts
     * nofity_type_key start_live and tyid_key 12. Unknown types are ignored, and a missing key or
     * malformed JSON only prints a stack trace.
     */
    private void broastMesage(Context context, String text) {
        try {
            JSONObject jsonObject = new JSONObject(text);
            String type = jsonObject.getString("type");
            String data = jsonObject.getString("data");
            if (type.equals("start_live")) {
                broastCourseStartMessage(context, data);
            } else if (type.equals("end_live")) {
                broastCourseEndMessage(context, data);
            } else if (type.equals("teacher_flowers")) {
                broastFlowerMessage(context, data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All three broadcasts share one action and are told apart by the nofity_type_key extra; this
     * one also carries the integer flowers value, so a non-numeric flowers field throws
     * JSONException up to broastMesage.
     */
    private void broastFlowerMessage(Context context, String data) throws JSONException {
        CLog.d(TAG, "broastFlowerMessage data：" + data);
        String tyid = new JSONObject(data).getString("tyid");
        int flowerCount = new JSONObject(data).getInt("flowers");
        Intent intent = new Intent("com.prilavex.peiyin.receivers.ACTION_ALL_NOTIFY_MESSAGE_SHOW");
        intent.putExtra("nofity_type_key", "flowers");
        intent.putExtra("tyid_key", tyid);
        intent.putExtra("flower_count_key", flowerCount);
        BroadCastReceiverUtil.sendBroadcast(context, intent);
    }

    private void broastCourseEndMessage(Context context, String data) throws JSONException {
        CLog.d(TAG, "broastCourseEndMessage data：" + data);
        String tyid = new JSONObject(data).getString("tyid");
        Intent intent = new Intent("com.prilavex.peiyin.receivers.ACTION_ALL_NOTIFY_MESSAGE_SHOW");
        intent.putExtra("nofity_type_key", "end_live");
        intent.putExtra("tyid_key", tyid);
        BroadCastReceiverUtil.sendBroadcast(context, intent);
    }

    private void broastCourseStartMessage(Context context, String data) throws JSONException {
        CLog.d(TAG, "broastCourseStartMessage data：" + data);
        String tyid = new JSONObject(data).getString("tyid");
        Intent intent = new Intent("com.prilavex.peiyin.receivers.ACTION_ALL_NOTIFY_MESSAGE_SHOW");
        intent.putExtra("nofity_type_key", "start_live");
        intent.putExtra("tyid_key", tyid);
        BroadCastReceiverUtil.sendBroadcast(context, intent);
    }

    //umeng点击通知处理
    private void setNotificationClickHandler() {
        // Runs when a notification with a custom action is tapped; null messages or payloads are
        // ignored.
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                CLog.d(TAG, "dealWithCustomAction 携带数据：" + msg);
                if(msg != null && msg.custom != null) handleOpenNofity(msg.custom, context);
            }
        };
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
    }

    private void handleOpenNofity(String msg, Context context) {
        CLog.d(TAG, "handleOpenNofity 携带数据：" + msg);
        onNotificationClick(context, msg);
    }

    /**
     * Stores the payload first so a login-gated branch can replay it via onLoginSuccess. system
     * and activity open MainActivity, version opens the download URL, course and album open detail
     * screens, go_url opens a browser, and any other type falls back to MainActivity. Every branch
     * except version and go_url sends a user without a login to LoginActivity instead.
     */
    private void onNotificationClick(Context context, String json) {
        pushText = json;
        try {
            JSONObject jsonObject = new JSONObject(pushText);
            String type = jsonObject.getString("type");
            String data = jsonObject.getString("data");
            Intent i = new Intent();
            if (type.equals("system")) {
                //跳转到主页面
                handleSystemNotify(i, context);
            } else if (type.equals("version")) {
                //跳转到浏览器进行下载
                handleVersionNotify(i, context, data);
            } else if (type.equals("course")) {
                //跳转到课程详情
                handleCourseNotify(i, context, data);
            } else if (type.equals("album")) {
                //跳转到专辑详情
                handleAlbumNotify(i, context, data);

            } else if (type.equals("activity")) {
                // For a logged-in user, stores 1 through CacheUtils keyed with the user's uid and
                // is_new_activity. The static MeFragment flag is raised in every case before the
                // main screen is opened.
                if (IShowDubbingApplication.getInstance().getUser_2() != null) {
                    CacheUtils.saveIntToSharePrefs(context, String.valueOf(IShowDubbingApplication.getInstance().getUser_2().uid), "is_new_activity", 1);
                }
                MeFragment.isHasNewActivity = true;
                //跳转到主页面
                handleSystemNotify(i, context);
            }else if(type.equals("go_url")){
                //跳转到网页
                handlerGoToWebNotify(context,data);
            } else {
                //跳转到主页面
                handleOtherNotify(i, context);
            }
        } catch (JSONException e) {
            // Missing keys, malformed JSON and a non-numeric course tyid (NumberFormatException
            // from Long.parseLong) are logged here instead of escaping the push callback.
            CLog.e(TAG, "onNotificationClick JSONException:", e);
        } catch (Exception e) {
            CLog.e(TAG, "onNotificationClick Exception:", e);
        }
    }

    /**
     * 跳转到浏览器
     */
    private void handleVersionNotify(Intent intent,Context context,String data) throws JSONException{
        CLog.d(TAG, "handleVersionNotify data:" + data);
        String url = new JSONObject(data).getString("download");
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);//url为你要链接的地址
        // NEW_TASK lets startActivity work when the given context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(content_url);
        context.startActivity(intent);
    }


    /**
     * Unlike most click branches, opens the url field without any login check.
     */
    private void handlerGoToWebNotify(Context context,String data) throws JSONException{
        String url = new JSONObject(data).getString("url");
        AppUtils.startExplorer(context, url);
    }
    /**
     * Behaves like handleSystemNotify; the null listener means the click is not replayed after
     * login.
     */
    private void handleOtherNotify(Intent i, Context context) {
        CLog.d(TAG, "handleOtherNotify");
        boolean isLogin = IShowDubbingApplication.getInstance().getUser_2() != null;
        if (!isLogin) {
            gotoLogin(context, null);
        } else {
            i.setClass(context, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }

    /**
     * A user without a login goes to login with this helper as listener. After login,
     * onLoginSuccess replays pushText and reaches this method again with a user present.
     * isFromReceiver is set only after the album screen has been started.
     */
    private void handleAlbumNotify(Intent intent, Context context, String data) throws JSONException {
        CLog.d(TAG, "handleAlbumNotify data:" + data);
        boolean isLogin = IShowDubbingApplication.getInstance().getUser_2() != null;
        if (!isLogin) {
            gotoLogin(context, this);
        } else {
            String albumId = new JSONObject(data).getString("tyid");
            intent.setClass(context, AlbumActivity.class);
            intent.putExtra("album_id", albumId);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            setFromReceiver(true);
        }
    }

    private void handleCourseNotify(Intent intent, Context context, String data) throws JSONException {
        CLog.d(TAG, "handleCourseNotify data:" + data);
        boolean isLogin = IShowDubbingApplication.getInstance().getUser_2() != null;
        if (!isLogin) {
            gotoLogin(context, this);
        } else {
            // tyid arrives as a string but is sent as a long course_id; a non-numeric value throws
            // NumberFormatException, which onNotificationClick catches.
            intent.putExtra("course_id", Long.parseLong(new JSONObject(data).getString("tyid")));
            intent.setClass(context, CourseActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            setFromReceiver(true);
        }
    }

    /**
     * Set true after a course or album screen is opened from a click; within this class only
     * setFromReceiver changes it, and other code reads it through isFromReceiver().
     */
    private boolean isFromReceiver;

    private void handleSystemNotify(Intent i, Context context) {
        CLog.d(TAG, "handleCourseNotify");
        boolean isLogin = IShowDubbingApplication.getInstance().getUser_2() != null;
        if (!isLogin) {
            gotoLogin(context, null);
        } else {
            i.setClass(context, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }

    /**
     * Hands the listener to LoginActivity through its static setter; with null, this helper
     * replays nothing after login.
     */
    private void gotoLogin(Context context, LoginActivity.OnLoginSuccessListener listener) {
        LoginActivity.setListener(listener);
        context.startActivity(new Intent(context, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private void setRegisterCallback() {
        mRegisterCallback =  new IUmengRegisterCallback() {
            @Override
            public void onRegistered(String registrationId) {
                handleRegisterNotify(registrationId);
            }
        };

        mPushAgent.setRegisterCallback(mRegisterCallback);
    }

    /**
     * The registration id is only logged; nothing is stored or sent.
     */
    private void handleRegisterNotify(String registrationId) {
        CLog.d(TAG, "handleRegisterNotify 携带数据：" + registrationId);
    }

    private void setUnregisterCallback() {
        // Unregistration is accepted but does nothing.
        mUnregisterCallback =  new IUmengUnregisterCallback() {
            @Override
            public void onUnregistered(String registrationId) {
            }
        };

        mPushAgent.setUnregisterCallback(mUnregisterCallback);
    }

    public static final String CALLBACK_RECEIVER_ACTION = "callback_receiver_action";

    @Override
    public void onLoginSuccess(Context context) {
        onNotificationClick(context, pushText);
    }

    public boolean isFromReceiver() {
        return isFromReceiver;
    }

    public void setFromReceiver(boolean fromReceiver) {
        isFromReceiver = fromReceiver;
    }
}
