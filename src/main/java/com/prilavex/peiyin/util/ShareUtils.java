/*
 * Turns a ShareEntity into the request each platform SDK expects and sends it from the given
 * activity. QQ, QQ zone and Weibo report back through callbacks that end in onShareSuccess,
 * onShareCancel or onShareFailed. The WeChat paths log at send time, and their result arrives
 * through WXEntryActivity. Each share(int) call records shareType, which picks the platform name
 * that logShare reports, so it must be set before any callback fires.
 */
package com.prilavex.peiyin.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.brivirix.loginshare.WeiboHelper;
import com.brivirix.loginshare.entity.ShareEntity;
import com.brivirix.loginshare.interf.IShareCallBack;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.YouMengEvent;
import com.prilavex.peiyin.database.dubbingArt.DubbingArt;
import com.prilavex.peiyin.group.shareToGroup.GroupListShareActivity;
import com.prilavex.peiyin.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.welvonor.publicutils.ToastUtils;

/**
 * Shares a ShareEntity to QQ (type 0), QQ zone (1), WeChat (2), WeChat moments (3) or Weibo (4).
 * share() lets the user pick; a work (DubbingArt) can also be shared to a group. A successful share
 * is logged under the analytics id and param and reported to sharSuccess.
 */
public class ShareUtils implements IShareCallBack {
    public static final int TYPE_QQ = 0;
    public static final int TYPE_QZONE = 1;
    public static final int TYPE_WECHAT = 2;
    public static final int TYPE_MOMENTS = 3;
    public static final int TYPE_WEIBO = 4;
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Indexed by the TYPE_ constants, so the order must match them: PLATFORMS[TYPE_WEIBO] is
     * "weibo".
     */
    private static final String[] PLATFORMS = {"qq", "qzone", "wechat", "moments", "weibo"};

    public interface SharSuccess {
        void setSharSucess();
    }

    /**
     * Static, so the last listener set applies to every instance and stays referenced until it is
     * replaced.
     */
    public static SharSuccess sharSuccess;

    /**
     * WeChat reports a share through WXEntryActivity, so the listener is handed on to it too.
     */
    public static void setSharSuccess(SharSuccess success) {
        sharSuccess = success;
        WXEntryActivity.setSharSuccess(success);
    }

    private final Activity activity;
    private final ShareEntity shareEntity;
    private final DubbingArt dubbingArt;
    private String youMengId;
    private String youMengParam;
    private int shareType;

    public ShareUtils(Activity activity, ShareEntity shareEntity) {
        this(activity, shareEntity, null);
    }

    public ShareUtils(Activity activity, ShareEntity shareEntity, DubbingArt dubbingArt) {
        this.activity = activity;
        this.shareEntity = shareEntity;
        this.dubbingArt = dubbingArt;
    }

    public void setYouMengId(String youMengId) {
        this.youMengId = youMengId;
    }

    public void setYouMengParam(String youMengParam) {
        this.youMengParam = youMengParam;
    }

    public void share() {
        // The sixth item, share to group, appears only when a DubbingArt was given.
        // share_platforms must hold at least this many entries, or arraycopy throws.
        int count = dubbingArt == null ? 5 : 6;
        String[] items = activity.getResources().getStringArray(R.array.share_platforms);
        String[] shown = new String[count];
        System.arraycopy(items, 0, shown, 0, count);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.title_share_to)
                .setItems(shown, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 5 exists only when dubbingArt is set; 0 to 4 map directly onto the
                        // TYPE_ constants.
                        if (which == 5) {
                            activity.startActivity(GroupListShareActivity.createIntent(activity, dubbingArt));
                        } else {
                            share(which);
                        }
                    }
                }).show();
    }

    public void share(int type) {
        // Stored before the switch so that callbacks and logShare name the right platform; any
        // other type sends nothing.
        shareType = type;
        switch (type) {
            case TYPE_QQ:
            case TYPE_QZONE:
                Bundle params = new Bundle();
                params.putString("title", shareEntity.title);
                params.putString("summary", shareEntity.text);
                params.putString("targetUrl", shareEntity.webUrl);
                params.putString("imageUrl", shareEntity.avatarUrl);
                Tencent tencent = Tencent.createInstance(QQ_APP_ID, activity.getApplicationContext());
                // Routes QQ's outcome into the same three callbacks that Weibo reaches through
                // IShareCallBack.
                IUiListener listener = new IUiListener() {
                    @Override
                    public void onComplete(Object response) {
                        onShareSuccess();
                    }

                    @Override
                    public void onError(UiError error) {
                        onShareFailed(error.errorCode, error.errorMessage);
                    }

                    @Override
                    public void onCancel() {
                        onShareCancel();
                    }
                };
                if (type == TYPE_QQ) {
                    tencent.shareToQQ(activity, params, listener);
                } else {
                    tencent.shareToQzone(activity, params, listener);
                }
                break;
            case TYPE_WECHAT:
            case TYPE_MOMENTS:
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = shareEntity.webUrl;
                WXMediaMessage message = new WXMediaMessage(webpage);
                message.title = shareEntity.title;
                message.description = shareEntity.text;
                // WeChat needs the thumbnail as bytes, taken from the loaded avatarBitmap, while
                // QQ is given avatarUrl.
                message.thumbData = com.brivirix.loginshare.ShareUtils.bmpToByteArray(shareEntity.avatarBitmap);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // A time-based string tags the request as its transaction.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = message;
                // WXSceneSession sends to a chat and WXSceneTimeline to moments.
                req.scene = type == TYPE_WECHAT ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                WXAPIFactory.createWXAPI(activity, WECHAT_APP_ID, true).sendReq(req);
                // Logged as soon as the request is handed to WeChat, without waiting for the
                // result.
                logShare();
                break;
            case TYPE_WEIBO:
                WeiboHelper weibo = WeiboHelper.getInstance();
                weibo.init(activity.getApplication(), "YOUR_WEIBO_APP_KEY",
                        "all", "https://api.weibo.com/oauth2/default.html");
                // Passes this as the callback, so Weibo's outcome lands in onShareSuccess,
                // onShareCancel or onShareFailed.
                weibo.share(type, activity, shareEntity, this);
                break;
            default:
                break;
        }
    }

    private void logShare() {
        // Nothing is logged until setYouMengId has been called; youMengParam may stay null.
        if (youMengId != null) {
            YouMengEvent.youMengEvent(youMengId, youMengParam, PLATFORMS[shareType]);
        }
    }

    @Override
    public void onShareSuccess() {
        // Logs, shows a toast, then notifies the static listener if one is set.
        logShare();
        ToastUtils.show(activity, R.string.toast_share_success);
        if (sharSuccess != null) {
            sharSuccess.setSharSucess();
        }
    }

    @Override
    public void onShareCancel() {
        ToastUtils.show(activity, R.string.toast_share_cancel);
    }

    @Override
    public void onShareFailed(int code, String msg) {
        // Only the message goes into the toast text.
        ToastUtils.show(activity, activity.getString(R.string.toast_share_failed, msg));
    }
}
