/*
 * Wraps the Sina Weibo SDK to sign a user in and to post a text-and-image message, reporting
 * results through the caller's auth or share callback. A lazily created singleton keeps the
 * settings given to init, and init must run before the first sendAuthRequest or share, because
 * initWeibo builds the AuthInfo and share API from those settings. Sign-in runs SSO authorization,
 * then a background task fetches the user profile and turns it into a ThirdPartyUserInfo with a
 * hashed openid. Share results arrive either through the share auth listener or through
 * handleWeiboResponse, and each path clears the stored share callback after it reports.
 */
package com.brivirix.loginshare;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.brivirix.loginshare.entity.ShareEntity;
import com.brivirix.loginshare.entity.ThirdPartyUserInfo;
import com.brivirix.loginshare.entity.WeiboUserInfo;
import com.brivirix.loginshare.interf.IAuthCallBack;
import com.brivirix.loginshare.interf.IShareCallBack;
import com.brivirix.loginshare.net.HttpUtil;
import com.brivirix.loginshare.net.JsonUtil;
import com.prilavex.peiyin.net.Server;
import com.welvonor.publicutils.security.Md5EncodeUtil;

public class WeiboHelper extends ShareAndAuthorProvider {
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static WeiboHelper mWeiboHelper;

    private AuthInfo mAuthInfo;
    private SsoHandler mSsoHandler;
    private IWeiboShareAPI mWeiboShareAPI;

    /**
     * Receives the sign-in outcome; set by sendAuthRequest and read later by the auth listener and
     * by GetWeiboUserInfoTask, so it must stay set until the profile fetch has finished.
     */
    private IAuthCallBack<ThirdPartyUserInfo> mCallback;
    /**
     * Receives the share outcome; set by share and nulled by whichever listener reports first, so
     * a later second report finds it null and is dropped.
     */
    private IShareCallBack mShareCallback;
    private Application mApplication;

    private String mSinaAppKey;
    private String mSinaRedirectUrl;
    private String mSinaScope;

    /**
     * Prefix joined to the Weibo uid before MD5 hashing, so the openid handed to callers is not
     * the raw uid.
     */
    private String OPENID_HEAD = "Weibo";

    private WeiboHelper() {

    }

    /**
     * The inner null test stops two threads that both passed the outer test from each building an
     * instance.
     */
    public static WeiboHelper getInstance() {
        if (mWeiboHelper == null) {
            synchronized (WechatHelper.class) {
                if (mWeiboHelper == null) {
                    mWeiboHelper = new WeiboHelper();
                }
            }
        }
        return mWeiboHelper;
    }

    /**
     * Only stores the values and makes no SDK call; initWeibo reads them once, when mAuthInfo is
     * still null, so calling init again after that has no effect on the SDK objects.
     */
    public void init(Application application, String sinaAppKey, String sinaScope, String sinaRedirectUrl) {
        this.mApplication = application;
        this.mSinaAppKey = sinaAppKey;
        this.mSinaScope = sinaScope;
        this.mSinaRedirectUrl = sinaRedirectUrl;
    }


    /**
     * The share type is ignored; every share goes out as the same text-and-image message.
     */
    @Override
    public void share(int shareType, Activity activity, ShareEntity shareEntity, IShareCallBack shareCallBack) {
        share(activity, shareEntity, shareCallBack);
    }

    @Override
    public void getAuthorInfo(Activity activity, IAuthCallBack authCallBack) {
        sendAuthRequest(activity, authCallBack);
    }

    /**
     * Handles the SSO sign-in result. On success, the bundle's uid and access_token start the
     * profile fetch, and the callback hears of success only when that fetch ends. A cancel reports
     * nothing to the callback.
     */
    private WeiboAuthListener mWeiboAuthListener = new WeiboAuthListener() {
        @Override
        public void onComplete(Bundle bundle) {
            if (bundle == null) {
                if (mCallback != null) {
                    mCallback.onAuthFailed(0, "验证失败，请检查网络后重试");
                }
            } else {
                String uid = bundle.getString("uid");
                String token = bundle.getString("access_token");

                new GetWeiboUserInfoTask(uid, token).execute();
            }
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onWeiboException(WeiboException e) {
            if (mCallback != null) {
                mCallback.onAuthFailed(0, e.getMessage());
            }
        }
    };

    /**
     * Passed to sendRequest in the share flow; each outcome goes to mShareCallback and then the
     * field is cleared.
     */
    private WeiboAuthListener mWeiboShareAuthListener = new WeiboAuthListener() {
        @Override
        public void onComplete(Bundle bundle) {
            if (mShareCallback != null) {
                mShareCallback.onShareSuccess();
                mShareCallback = null;
            }
        }

        @Override
        public void onCancel() {
            if (mShareCallback != null) {
                mShareCallback.onShareCancel();
                mShareCallback = null;
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            if (mShareCallback != null) {
                mShareCallback.onShareFailed(0, e.getMessage());
                mShareCallback = null;
            }
        }
    };

    /**
     * Creates the SDK objects on first use, then starts SSO; the result comes back through
     * authorizeCallBack, which receives the activity-result values.
     */
    public void sendAuthRequest(Activity activity, IAuthCallBack<ThirdPartyUserInfo> iAuthCallBack) {
        if (mAuthInfo == null) {
            initWeibo();
        }

        this.mCallback = iAuthCallBack;
        // A new SsoHandler is made for each request and kept in a field so that authorizeCallBack
        // can reach it.
        mSsoHandler = new SsoHandler(activity, mAuthInfo);
        mSsoHandler.authorize(mWeiboAuthListener);
    }

    /**
     * Both sign-in and share call this while mAuthInfo is null, so the app key, redirect URL and
     * scope must already have been set by init.
     */
    private void initWeibo() {
        mAuthInfo = new AuthInfo(mApplication, mSinaAppKey, mSinaRedirectUrl, mSinaScope);

        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mApplication, mSinaAppKey);
        mWeiboShareAPI.registerApp();
    }

    /**
     * Forwards the result to the most recent SsoHandler; before any sign-in request it does
     * nothing.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    public void share(Activity activity, ShareEntity shareEntity, IShareCallBack iShareCallBack) {
        if (mAuthInfo == null) {
            initWeibo();
        }
        this.mShareCallback = iShareCallBack;

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        TextObject textObject = getTextObj(shareEntity);
        weiboMessage.textObject = textObject;

        ImageObject imageObject = getImageObj(shareEntity);
        weiboMessage.imageObject = imageObject;


        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the transaction id of the request.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        // The outcome may come back through mWeiboShareAuthListener or later through
        // handleWeiboResponse; both report to mShareCallback.
        mWeiboShareAPI.sendRequest(activity, request, mAuthInfo, "", mWeiboShareAuthListener);
    }

    private TextObject getTextObj(ShareEntity shareEntity) {
        TextObject textObject = new TextObject();
        // Example: title A, text B and webUrl u give "#A#", then B, then u on separate lines; a
        // null field appears as the word null through string concatenation.
        textObject.text = "#" + shareEntity.title + "#" + "\n" + shareEntity.text + "\n" + shareEntity.webUrl;
        return textObject;
    }


    /**
     * An ImageObject is always returned; without a bitmap it carries no image data.
     */
    private ImageObject getImageObj(ShareEntity shareEntity) {
        ImageObject imageObject = new ImageObject();
        if (shareEntity.avatarBitmap != null) {
            imageObject.setImageObject(shareEntity.avatarBitmap);
        }
        return imageObject;
    }

    private WebpageObject getWebpageObj(ShareEntity shareEntity) {
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.thumbData = ShareUtils.bmpToByteArray(shareEntity.avatarBitmap);
        mediaObject.title = mediaObject.title;
        mediaObject.description = shareEntity.text;
        mediaObject.actionUrl = shareEntity.webUrl;
        mediaObject.defaultText = "Webpage 默认文案";
        return mediaObject;
    }


    /**
     * Both entry points pass the intent to the share API, which calls mResponse; mWeiboShareAPI
     * exists only after initWeibo, so these must follow a share or sign-in call.
     */
    public void handleWeiboResponseOnNewIntent(Intent intent) {
        if (intent != null) {
            mWeiboShareAPI.handleWeiboResponse(intent, mResponse);
        }
    }

    public void handleWeiboResponse(Intent intent) {
        if (intent != null) {
            mWeiboShareAPI.handleWeiboResponse(intent, mResponse);
        }
    }

    /**
     * Any error code other than the three listed reports nothing and leaves mShareCallback in
     * place.
     */
    private IWeiboHandler.Response mResponse = new WeiboShareActivity() {

        @Override
        public void onResponse(BaseResponse baseResponse) {
            // 0 = success, 1 = cancel, 2 = failure
            switch (baseResponse.errCode) {
                case 0:
                    if (mShareCallback != null) {
                        mShareCallback.onShareSuccess();
                        mShareCallback = null;
                    }
                    break;

                case 1:
                    if (mShareCallback != null) {
                        mShareCallback.onShareCancel();
                        mShareCallback = null;
                    }
                    break;

                case 2:
                    if (mShareCallback != null) {
                        mShareCallback.onShareFailed(0, baseResponse.errMsg);
                        mShareCallback = null;
                    }
                    break;
            }
        }
    };

    /**
     * After this, every null check in the listeners and the profile task skips reporting, so late
     * results reach no caller.
     */
    public void clearCallback() {
        this.mShareCallback = null;
        this.mCallback = null;
    }


    /**
     * Fetches the Weibo profile on a background thread and delivers the converted result on the
     * main thread.
     */
    private class GetWeiboUserInfoTask extends AsyncTask<Void, Void, WeiboUserInfo> {

        private String mWeiboUid;
        private String mAuthToken;

        public GetWeiboUserInfoTask(String uid, String authToken) {
            this.mWeiboUid = uid;
            this.mAuthToken = authToken;
        }

        @Override
        protected WeiboUserInfo doInBackground(Void... params) {
            WeiboUserInfo weiboUserInfo = null;
            try {
                // Server.getUrl turns the path into the request URL; the uid and token go into the
                // query exactly as received.
                String url = Server.getUrl("/2/users/show.json?uid=" + mWeiboUid + "&access_token=" + mAuthToken);
                String resultJson = HttpUtil.getInstace().httpGetRequestJson(url);
                weiboUserInfo = JsonUtil.gson.fromJson(resultJson, new TypeToken<WeiboUserInfo>() {
                }.getType());
            } catch (Exception e) {
                // Any network or parse error is swallowed and leaves the result null, which
                // onPostExecute reports as a failure with an empty message.
                e.printStackTrace();
            }

            return weiboUserInfo;
        }

        @Override
        protected void onPostExecute(WeiboUserInfo weiboUserInfo) {
            super.onPostExecute(weiboUserInfo);

            if (weiboUserInfo == null) {
                if (mCallback != null) {
                    mCallback.onAuthFailed(0, "");
                }
            } else {
                if (mCallback != null) {
                    // Example: uid 123 hashes the string Weibo123, so the same account always
                    // yields the same openid.
                    String openid = Md5EncodeUtil.getMD5Str(OPENID_HEAD + mWeiboUid);

                    ThirdPartyUserInfo thirdPartyUserInfo = new ThirdPartyUserInfo();
                    thirdPartyUserInfo.nickName = weiboUserInfo.screen_name;
                    thirdPartyUserInfo.avatar = weiboUserInfo.profile_image_url;
                    // "m" in any letter case maps to 1; anything else, including null or an
                    // unknown value, maps to 2.
                    thirdPartyUserInfo.gender = "m".equalsIgnoreCase(weiboUserInfo.gender) ? 1 : 2;
                    mCallback.onAuthSuccess(openid, thirdPartyUserInfo);
                }
            }
        }
    }

}
