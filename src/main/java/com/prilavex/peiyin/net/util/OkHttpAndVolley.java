/*
 * Runs synchronous HTTP calls through xUtils and turns their JSON replies into typed objects with
 * one shared Gson, while holding the signed-in user's id and auth token in memory and in local
 * storage. A public request overload checks the user when a token is needed. xUtilsRequest then
 * adds the token and headers, sends a GET or POST, unwraps the reply in checkRespone and parses
 * it. A reply with status 403 makes the calling thread start or join a single token refresh, and
 * it waits on its own lock until a refresh callback wakes every waiter through notifyWaitThread.
 * saveUser, updataToken and clearUserData change the in-memory user data and write it back to
 * shared preferences and the cache file. The constructor is private, so all of this is reached
 * through the one instance returned by getInstace.
 */
package com.prilavex.peiyin.net.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.welvonor.publicutils.CacheUtils;
import com.welvonor.publicutils.SystemUtils;
import com.welvonor.publicutils.ToastUtils;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.model.User;
import com.prilavex.peiyin.net.RefreshTokenThread;
import com.prilavex.peiyin.net.entity.RefreshToken;
import com.prilavex.peiyin.net.entity.UserData;
import com.prilavex.peiyin.util.ChannelUtil;
import com.prilavex.peiyin.util.OtherUtils;
import com.prilavex.peiyin.view.CLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OkHttpAndVolley {
    private String TAG = "OkHttpAndVolley";
    /**
     * In-memory copy of the user id and auth token that is added to every request that needs a
     * token. It is loaded from the cache file at construction, and saveUser, clearUserData and a
     * successful refresh change it.
     */
    private UserData userData;
    private static OkHttpAndVolley mOkHttpAndVolley = null;
    private Context mContext;
    private String refreshToken;
    private RefreshTokenThread refreshTokenThread;
    /**
     * Set to false as a refresh starts and back to true only by a successful refresh.
     * handleStatusCode reads it after waking to choose between error code 5 and error code 4.
     */
    private boolean isAuthTokenAvailable = true;
    /**
     * Locks of the threads that wait for the current refresh, guarded by synchronizing on this
     * list. notifyWaitThread empties it.
     */
    private List<Object> threadLocks = new ArrayList<Object>();
    /**
     * Maps Java field names to snake_case JSON keys, so a field named authToken would read the key
     * auth_token. Dates are parsed with the given pattern.
     */
    private static final Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    private static final String UMENG_CHANNEL = "UMENG_CHANNEL";
    /**
     * ====================自定义的请求Code====================
     */
    public static final int REQUEST_METHOD_POST = 1;
    /**
     * xUtilsRequest switches on these two values. Any other value sends nothing, and the call
     * returns null.
     */
    public static final int REQUEST_METHOD_GET = 2;
    /**
     * ====================App标识====================
     */
    private static final String HEAD_NAME_CHANNEL = "Umeng-Channel";
    private static final String HEAD_NAME_APP_VERSION = "App-Version";
    private static final String HEAD_NAME_CLIENT_OS = "Client-OS";
    private static final String HEAD_NAME_DEVICE_MODEL = "Device-Model";
    private static final String HEAD_NAME_USER_AGENT = "User-Agent";
    private static final String HEAD_NAME_VERSION_CODE = "versionCode";
    private static final String DEFALUT_REFRESH_TOKEN = "YOUR_DEFAULT_REFRESH_TOKEN";
    private static final String USER_AGENT = "android";
    private static final String HEAD_APP_NAME = "APP-NAME";

    private HttpUtils httpUtils;

    /**
     * Needs the application object to exist already, because the context and the cached user come
     * from it.
     */
    private OkHttpAndVolley() {
        mContext = IShowDubbingApplication.getInstance().getApplicationContext();
        httpUtils = new HttpUtils();
        initUserData(mContext);
    }

    /**
     * The first call builds the instance and loads the cached user. Later calls return that same
     * object.
     */
    public static OkHttpAndVolley getInstace() {
        if (mOkHttpAndVolley == null) {
            mOkHttpAndVolley = new OkHttpAndVolley();
        }
        return mOkHttpAndVolley;
    }

    public static Gson getGson() {
        return gson;
    }

    /**
     * Creates an empty UserData only if none exists. After construction the field is already
     * non-null, so this normally returns the loaded object.
     */
    public UserData getUserData() {
        if (userData == null) {
            userData = new UserData();
        }
        return userData;
    }

    public String getNowRefreshToken() {
        return refreshToken;
    }

    /**
     * 同步的Post请求
     *
     * @param url           URL地址
     * @param params        params 参数
     * @param typeOfT       typeOfT
     * @return 出错时为空
     */
    public <T> T request(String url, Map<String, String> params, Type typeOfT) {
        // Defaults: a token is needed, the method is POST and the timeout is 10000 ms, which all
        // pass through the overloads below.
        return request(url, params, true, typeOfT);
    }

    public <T> T request(String url, Map<String, String> params, boolean needToken, Type typeOfT) {
        return request(url, params, needToken, typeOfT, REQUEST_METHOD_POST);
    }
    public <T> T  request(String url, Map<String, String> params, Type typeOfT, int requestMethod, int timeOut) {
        return request(url, params, true, typeOfT, requestMethod, timeOut);
    }
    /**
     * 同步的Post请求
     *
     * @param url           URL地址
     * @param params        params 参数
     * @param typeOfT       typeOfT
     * @param requestMethod 取值{@value #REQUEST_METHOD_POST},{@value #REQUEST_METHOD_GET}
     *                      Response请求得到的对象为空
     * @return 出错时为空
     */
    public <T> T request(String url, Map<String, String> params, Type typeOfT, int requestMethod) {
        return request(url, params, true, typeOfT, requestMethod);
    }

    /**
     * 同步的Post请求
     *
     * @param url           URL地址
     * @param params        params 参数
     * @param typeOfT       typeOfT
     * @param requestMethod 取值{@value #REQUEST_METHOD_POST},{@value #REQUEST_METHOD_GET}
     * @param timeOut       超时时间
     *                      Response请求得到的对象为空
     * @return 出错时为空
     */
    public <T> T request(String url, Map<String, String> params, boolean needToken, Type typeOfT, int requestMethod, int timeOut) {
        // Stops before any network work when a token is needed but the cached user has no id or
        // token, for example after clearUserData. The caller then gets null, just as on a failed
        // request.
        if (needToken && !isValidUser(userData)) {
            CLog.d(TAG, "用户信息无效,用户已登出,中断的请求是:" + url);
            return null;
        }
        Object result = xUtilsRequest(url, params, needToken, typeOfT, requestMethod, timeOut);
        if(result != null){
            // Unchecked cast. A typeOfT that does not match T fails only where the caller uses the
            // value.
            return (T)result;
        }
        return null;
    }

    /**
     * 同步的Post请求
     *
     * @param needToken     是否需要带用户信息
     * @param url           URL地址
     * @param params        params 参数
     * @param typeOfT       typeOfT
     * @param requestMethod 取值{@value #REQUEST_METHOD_POST},{@value #REQUEST_METHOD_GET}
     *                      Response请求得到的对象为空
     * @return 出错时为空
     */
    public <T> T request(String url, Map<String, String> params, boolean needToken, Type typeOfT, int requestMethod) {
        if (needToken && !isValidUser(userData)) {
            CLog.d(TAG, "用户信息无效,用户已登出,中断的请求是:" + url);
            return null;
        }
        Object result = xUtilsRequest(url, params, needToken, typeOfT, requestMethod);
        if(result != null){
            return (T)result;
        }
        return null;
    }

    /**
     *
     * @param needToken     是否需要connectToken
     * @param timeOut 默认10000 ξ(✿＞◡❛)✧･ﾟ:*✧･ﾟ♪
     */
    private <T> T xUtilsRequest(String url, Map<String, String> params, boolean needToken, Type typeOfT, int requestMethod) {
        return xUtilsRequest(url, params, needToken, typeOfT, requestMethod, 10000);
    }
    /**
     * Returns the parsed object, or null on any failure. Errors are caught here and shown as
     * toasts or logged, never rethrown to the caller.
     */
    private <T> T xUtilsRequest(String url, Map<String, String> params, boolean needToken, Type typeOfT, int requestMethod, int timeOut) {

        // The settings are applied to a new HttpUtils on every call, so each call uses its own
        // timeout. A cache expiry of 0 keeps responses from being reused.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(timeOut);
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.configDefaultHttpCacheExpiry(0);
        httpUtils.configRequestThreadPoolSize(10);

        //复制params，避免修改调用方的Map
        Map<String, String> tempParams;
        if (params != null) {
            // The copy keeps the caller's map free of the uid and auth_token added below.
            tempParams = new HashMap<>(params);
        } else {
            tempParams = new HashMap<>();
        }
        //添加票据
        if (needToken) {
            // Put after the caller's entries, so any caller-supplied uid or auth_token keys are
            // overwritten by the stored values.
            tempParams.put("uid", userData.id);
            tempParams.put("auth_token", userData.auth_token);
        }

        String respons = null;
        ResponseStream response = null;
        Object result = null;
        try {
            RequestParams httpParams = new RequestParams();
            // The same identifying headers go on every request. The first uses setHeader and the
            // rest use addHeader.
            httpParams.setHeader(HEAD_NAME_APP_VERSION, SystemUtils.getAppVersionName(mContext));
            httpParams.addHeader(HEAD_NAME_CLIENT_OS, Build.VERSION.RELEASE);
            httpParams.addHeader(HEAD_NAME_DEVICE_MODEL, Build.MODEL);
            httpParams.addHeader(HEAD_NAME_CHANNEL, ChannelUtil.getChannel(mContext));
            httpParams.addHeader(HEAD_NAME_USER_AGENT, USER_AGENT);
            httpParams.addHeader(HEAD_APP_NAME,"moviedubbing");
            httpParams.addHeader(HEAD_NAME_VERSION_CODE, SystemUtils.getAppVersionCode(mContext) + "");
            switch (requestMethod) {
                case REQUEST_METHOD_GET:
                    StringBuffer sb = new StringBuffer();
                    for (Iterator<Map.Entry<String, String>> it = tempParams.entrySet().iterator(); it.hasNext(); ) {
                        Map.Entry<String, String> item = it.next();
                        // Values are trimmed and URL-encoded as UTF-8, and null values become
                        // empty. Keys are appended as they are. For example, {q:" a b"} gives
                        // "&q=a+b".
                        sb.append("&").append(item.getKey()).append("=").append(null == item.getValue() ? "" : URLEncoder.encode(item.getValue().trim(), "UTF-8"));
                    }
                    String newUrl = url;
                    if (sb.length() > 1) {
                        newUrl += "?" + sb.toString().substring(1, sb.length());
                    }
                    // 日志中不输出票据
                    CLog.d(TAG, "request get--->" + url + params);
                    response = httpUtils.sendSync(HttpRequest.HttpMethod.GET, newUrl, httpParams);
                    break;
                case REQUEST_METHOD_POST:

                    for (Iterator<Map.Entry<String, String>> it = tempParams.entrySet().iterator(); it.hasNext(); ) {
                        Map.Entry<String, String> item = it.next();
                        // POST values are trimmed but not encoded here. A null value is passed on
                        // as null.
                        httpParams.addBodyParameter(item.getKey(), (null == item.getValue() ? item.getValue() : item.getValue().trim()));
                    }
                    // 日志中不输出票据
                    CLog.d(TAG, "request post--->" + url + params);
                    response = httpUtils.sendSync(HttpRequest.HttpMethod.POST, url, httpParams);
                    break;
                default:
                    break;
            }
            if (null != response) {
                respons = response.readString();
                CLog.d(TAG, "response--->"+url);
                CLog.jsonLog(TAG, respons);
                // Turns the raw body into the data part. It throws the app's HttpException on
                // error statuses, and returns null if the JSON can't be read. Gson gives null for
                // null input, so result is null in that case.
                respons = checkRespone(respons);
                result = gson.fromJson(respons, typeOfT);
            }
            return (T)result;

        } catch (com.lidroid.xutils.exception.HttpException e) {
            CLog.d(TAG, "response error1--->" + url+ e.getMessage());
            // The toast is posted to the application's handler because this method runs on the
            // calling thread, which may not be the UI thread.
            IShowDubbingApplication.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(mContext, R.string.toast_network_exception);
                }
            });
            e.printStackTrace();
        } catch (IOException e) {
            CLog.d(TAG, "response error2--->" + url + e.getMessage());
            e.printStackTrace();
        } catch (com.prilavex.peiyin.net.util.HttpException e) {
            IShowDubbingApplication.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Shows the message carried by the app's own exception, such as the status-0
                    // msg from the server or the retry text after a 403.
                    ToastUtils.show(mContext, e.getMessage());
                }
            });
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the stream in every path, including after an early return or an exception.
            if (null != response) {
                try {
                    response.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }


    /**
     * Reads a String meta-data value of the application. Non-String values and a package that
     * can't be found give "".
     */
    private String getMetaData(final Context context, String metaname) {
        String value = "";
        PackageManager pckMan = context.getPackageManager();
        ApplicationInfo appInfo;
        try {
            PackageInfo packageInfo = pckMan.getPackageInfo(context.getPackageName(), 16512);
            appInfo = packageInfo.applicationInfo;

            Object myChannel = appInfo.metaData.get(metaname);
            if (null != myChannel && myChannel instanceof String) {
                value = (String) myChannel;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }


    /**
     * 判断用户的身份是否有效，
     *
     * @param user 用户信息
     * @return 有效返回true。反之 false。
     */
    private boolean isValidUser(UserData user) {
        if (null == user) {
            CLog.d(TAG, "isValidUser userData == null");
            return false;
        }
        if (null == user.id
                || user.id.isEmpty()) {
            CLog.d(TAG, "isValidUser userData.id == null || userData.id.isEmpty()");
            return false;
        }

        if (null == user.auth_token
                || user.auth_token.isEmpty()) {
            CLog.d(TAG, "isValidUser userData.auth_token == null ||  userData.auth_token.isEmpty()");
            return false;
        }
        return true;
    }



    private void initUserData(Context context) {
        // Restores the user saved by saveUser under the file key "userData". If none is stored, an
        // empty UserData is used, which isValidUser rejects.
        userData = (UserData) CacheUtils.getObjectFromFile(context, "userData");
        refreshToken = getRefreeshToken();
        if (null == userData) {
            userData = new UserData();
        }
    }

    /**
     * Returns null when the application has no user. It returns DEFALUT_REFRESH_TOKEN when the
     * user exists but its refresh_token is null or empty.
     */
    private String getRefreeshToken() {
        User user = IShowDubbingApplication.getInstance().getUser_2();
        if (null == user) {
            CLog.d(TAG, "getRefreeshToken user == null");
            return null;
        }
        if (null == user.refresh_token || user.refresh_token.isEmpty()) {
            return DEFALUT_REFRESH_TOKEN;
        }
        return user.refresh_token;
    }


    /**
     * 检查Respone中的status，出错时抛异常。
     * 包含data字段时返回data字段的数据，不包含status或data时原样返回。
     *
     * @param respone 网络请求返回的数据
     */
    public String checkRespone(String respone) throws HttpException {

        String resultData = null;
        // The check for the two-character text "" treats a JSON empty-string body as empty too.
        // All three cases throw with code 0.
        if (null == respone || respone.equals("") || respone.equals("\"\"")) {
            CLog.d(TAG, "checkRespone null == json || json.equals(\"\")");
            throw new HttpException("您的网络开小差了哦~", 0);
        } else {
            // A plain substring test on the whole text. Any body that contains "status" anywhere,
            // even inside a value, goes through JSON parsing.
            if (!respone.contains("status")) {
                CLog.d(TAG, "handleStatusCode json not status");
                resultData = respone;
            } else {
                /** --------------------------- 检查Respone的出错信息 --------------------------- */
                try {
                    JSONObject jObj = new JSONObject(respone);
                    // optString gives "" for a missing key, which handleStatusCode treats as
                    // success. An error status throws from here, and the code below is skipped.
                    handleStatusCode(jObj.optString("status"), jObj.optString("msg"));
                    //如果没有出现错误。走到这里。 ======将data字段的数据取出来

                    /** --------------------------- 将data字段的数据取出来 --------------------------- */
                    if (!respone.contains("data")) {
                        CLog.d(TAG, "handleStatusCode json not contains(\"data\")");
                        resultData = respone;
                    } else {
                        // Example: {"status":"1","data":{"id":5}} returns the text {"id":5}. A
                        // body that holds "data" only inside a value has no data key, so getString
                        // throws and the catch below returns null.
                        resultData = jObj.getString("data");
                    }
                } catch (JSONException e) {
                    CLog.d(TAG, "checkRespone repose format wrong");
                    e.printStackTrace();
                    resultData = null;
                }
            }
        }
        return resultData;
    }

    /**
     * 处理status状态吗。状态码为0或403时抛异常，403时先刷新票据。
     *
     * @param statusCode 状态吗
     * @param msg        错误信息
     */
    private void handleStatusCode(String statusCode, String msg) throws HttpException {
        // Only "1", an empty status or a missing status passes. "0" and "403" throw. Any other
        // status, for example "500", also returns without an error and is treated as success.
        if (statusCode == null ||  statusCode.isEmpty() || statusCode.trim().equals("1")) {
            return;

        } else if (statusCode.trim().equals("0")) {
            throw new HttpException(msg, 2);
        } else if (statusCode.contentEquals("403")) {
            // Blocks this thread until the refresh callback runs. Only then is
            // isAuthTokenAvailable final for this round.
            getRefreshToken();
            if (isAuthTokenAvailable) {

                CLog.v(TAG,"error_try_again"+System.currentTimeMillis());
                // Even after a successful refresh the current request is not retried. The caller
                // gets a "try again" error with code 5.
                throw new HttpException(IShowDubbingApplication.getInstance().getString(R.string.text_error_try_again), 5);
            } else {
                // The refresh failed and the login dialog has been shown. Code 4 carries no
                // message.
                throw new HttpException(null, 4);
            }
        }
    }

    /**
     * The flag is set to false before anything else, so a waiter only sees true if
     * OnRefreshSuccess ran. Only one RefreshTokenThread is started at a time. Later 403 callers
     * just add themselves as waiters, and every caller blocks in addLock until a callback runs,
     * unless the refresh has already finished.
     */
    private void getRefreshToken() {
        isAuthTokenAvailable = false;
        if (null == refreshTokenThread) {
            refreshTokenThread = new RefreshTokenThread() {
                @Override
                public void OnRefreshSuccess(RefreshToken r) {
                    // Stores the new tokens in memory. saveUser below writes them to the
                    // application user and to storage before the waiters are woken.
                    refreshToken = r.refresh_token;
                    userData.auth_token = r.auth_token;
                    isAuthTokenAvailable = true;
                    User user = IShowDubbingApplication.getInstance().getUser_2();
                    user.auth_token = userData.auth_token;
                    user.refresh_token = refreshToken;
                    saveUser(IShowDubbingApplication.getInstance(), user);
                    CLog.v(TAG,"notifyWaitThread"+System.currentTimeMillis());
                    notifyWaitThread();
                }

                @Override
                public void OnRefreshError() {
                    // Asks the user to sign in again. Leaving the flag false makes every waiting
                    // 403 caller throw code 4.
                    IShowDubbingApplication.getInstance().showLoginDialog(R.string.text_dlg_auth_empire);
                    isAuthTokenAvailable = false;
                    notifyWaitThread();
                }
            };
            refreshTokenThread.start();
        }
        addLock();

    }

    /**
     * Takes its own lock before registering it. notifyWaitThread needs that same lock to call
     * notify, so the notify can't happen before wait releases the lock, and a wake-up is never
     * lost. The null check under threadLocks returns at once if the refresh has already finished.
     */
    private void addLock() {
        Object lock = new Object();
        try {
            synchronized (lock) {
                synchronized (threadLocks) {
                    if (null == refreshTokenThread) {
                        return;
                    }
                    threadLocks.add(lock);
                }
                lock.wait();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing refreshTokenThread under the list lock lets the next 403 start a new refresh, and
     * late callers in addLock see null and do not wait. Notifying happens on a copy, outside the
     * list lock.
     */
    private void notifyWaitThread() {
        List<Object> locks;
        synchronized (threadLocks) {
            refreshTokenThread = null;
            locks = new ArrayList<Object>(threadLocks);
            threadLocks.clear();
        }
        for (Object lock : locks) {
            synchronized (lock) {
                lock.notify();
            }
        }
    }

    /**
     * 每次登陆后调用，传入新的 user 对象。 该方法会更新缓冲对象。
     * 更新  内存 userData 和 refreshToken
     * 更新  SharePrefs 中的用户信息及 userData 缓存文件
     *
     * @param c
     * @param user
     */
    public void saveUser(Context c, User user) {
        if (null == user) {
            CLog.d(TAG, "saveUser user == null");
            return;
        }
        if (null == c) {
            CLog.d(TAG, "saveUser context == null");
            return;
        }
        // Updates memory first, so the userData written to the cache file below already holds the
        // new id and token.
        userData.id = String.valueOf(user.uid);
        userData.auth_token = user.auth_token;
        refreshToken = user.refresh_token;
        OtherUtils.switchObjectToJsonAndSaveToSharePrefs(c, "file_json_cache", "key_user", user);
        CacheUtils.saveIntToSharePrefs(c, "file_setting", "USER_UID", user.uid);
        CacheUtils.saveIntToSharePrefs(c, "file_setting", "USER_UCID", user.uc_id);
        CacheUtils.saveObjectToFile(c, "userData", userData);
        IShowDubbingApplication.getInstance().setUser(user);
    }

    /**
     * Copies both new tokens onto the application's user and stores them through saveUser. Nothing
     * happens when refreshToken or the current user is null.
     */
    public void updataToken(Context c, RefreshToken refreshToken) {
        if (refreshToken != null) {
            User user = IShowDubbingApplication.getInstance().getUser_2();
            if (user != null) {
                user.refresh_token = refreshToken.refresh_token;
                user.auth_token = refreshToken.auth_token;
                mOkHttpAndVolley.saveUser(c, user);
            }
        }
    }

    /**
     * 清楚用户信息，用户。登陆退出时调用
     */
    public void clearUserData(final Context c) {
        if (null == c) {
            CLog.d(TAG, "clearUserData context == null");
            return;
        }
        // Empty id and token make isValidUser fail, so requests that need a token return null
        // without touching the network. The stored UID becomes -1 and the saved user JSON is
        // cleared.
        userData.id = "";
        userData.auth_token = "";
        CacheUtils.saveIntToSharePrefs(c, "file_setting", "USER_UID", -1);
        CacheUtils.saveObjectToFile(c, "userData", userData);
        OtherUtils.switchObjectToJsonAndSaveToSharePrefs(c, "file_json_cache", "key_user", null);
        IShowDubbingApplication.getInstance().setUser(null);
    }


}
