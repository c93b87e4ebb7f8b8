package com.brivirix.loginshare;

import android.app.Activity;

import com.sina.weibo.sdk.api.share.IWeiboHandler;

/**
 * Receiver of Weibo's share answers (IWeiboHandler.Response); WeiboHelper supplies onResponse.
 */
public abstract class WeiboShareActivity extends Activity implements IWeiboHandler.Response {
}
