package com.brivirix.loginshare;

import android.app.Activity;

import com.brivirix.loginshare.entity.ShareEntity;
import com.brivirix.loginshare.interf.IAuthCallBack;
import com.brivirix.loginshare.interf.IShareCallBack;

/**
 * One third-party platform that can share a message and sign a user in (e.g. WeiboHelper).
 */
public abstract class ShareAndAuthorProvider {

    /** Shares shareEntity on this platform; the outcome goes to shareCallBack. */
    public abstract void share(int shareType, Activity activity, ShareEntity shareEntity, IShareCallBack shareCallBack);

    /** Signs the user in on this platform; the account (open id and profile) goes to authCallBack. */
    public abstract void getAuthorInfo(Activity activity, IAuthCallBack authCallBack);
}
