package com.brivirix.loginshare;

/**
 * The WeChat side of the sign-in/share library. Nothing in the app calls it; WeiboHelper uses its
 * class object as the lock for creating its own single instance.
 */
public class WechatHelper {
}
