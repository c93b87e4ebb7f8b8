/*
 * Answers questions about the current user's account by reading the type string of the User held
 * by IShowDubbingApplication, where each digit marks one bound login method; getUserType builds
 * that string from a UserType's flags. getUserType writes the digits in order from 1 to 5, but the
 * bind checks use contains, so the order does not matter to them. A missing user or type makes
 * every bind check return false.
 */
package com.prilavex.peiyin.login;

import android.content.Context;

import com.welvonor.publicutils.StringUtil;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.model.User;
import com.prilavex.peiyin.model.UserType;
import com.prilavex.peiyin.view.CLog;

/**
 * 登陆的总控制
 */

public class LoginCtrl {
    private static final String TAG="LoginCtrl";
    //返回到类
    public Class<?> getReturnActivity(Context context){
        return LoginActivity.class;
    }

    //是游客用户
    public boolean isGuestUser(){
        // A null user counts as a guest and a null type does not; otherwise the user is a guest
        // only when StringUtil.putInt of the type is 0.
        boolean isGuest=true;
        User user= IShowDubbingApplication.getInstance().getUser_2();
        if (user==null){
            CLog.d(TAG,"isGuestUser user == null");
        }else if (user.type==null) {
            CLog.d(TAG,"isGuestUser user.type == null \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u00fb\ufffd\u03aa\ufffd\ufffd\ufffd\u00b5\ufffd\u00bc\ufffd\ufffd\u012c\ufffd\ufffd\u03aa\ufffd\ufffd\ufffd\u03bf\ufffd");
            isGuest=false;
        }else if(StringUtil.putInt(user.type)==0){
            CLog.d(TAG,"isGuestUser user.type == 0");
        }else
            isGuest=false;
        return isGuest;
    }
    //手机号码是否绑定
    public boolean isBindMobile(){
        boolean isBind=false;
        User user= IShowDubbingApplication.getInstance().getUser_2();
        if (user==null){
            CLog.d(TAG,"isBindMobile user == null");
        }else if (user.type==null) {
            CLog.d(TAG,"isBindMobile user.type == null");
        }else{
            // contains finds the digit anywhere, so "124" means mobile, QQ and WeChat are all
            // bound.
            if (user.type.contains("1"))//1=绑定手机
            isBind=true;
        }
        return isBind;
    }
    //第三方绑定状态
    public boolean isBindThird(){
       // True if any of the QQ, Weibo or WeChat digits is present; the mobile and ishow digits are
       // not counted.
       return isBindQQ()|| isBindWeiBo()||isBindWeiXin();
    }
    //QQ绑定状态
    public boolean isBindQQ(){
        boolean isBind=false;
        User user= IShowDubbingApplication.getInstance().getUser_2();
        if (user==null){
            CLog.d(TAG,"isBindQQ user == null");
        }else if (user.type==null) {
            CLog.d(TAG,"isBindQQ user.type == null");
        }else{
            if (user.type.contains("2"))//2=QQ
                isBind=true;
        }
        return isBind;
    }
    //WeiBo绑定状态
    public boolean isBindWeiBo(){
        boolean isBind=false;
        User user= IShowDubbingApplication.getInstance().getUser_2();
        if (user==null){
            CLog.d(TAG,"isBindWeiBo user == null");
        }else if (user.type==null) {
            CLog.d(TAG,"isBindWeiBo user.type == null");
        }else{
            if (user.type.contains("3"))//3=weibo
                isBind=true;
        }
        return isBind;
    }
    //WeiXin绑定状态
    public boolean isBindWeiXin(){
        boolean isBind=false;
        User user= IShowDubbingApplication.getInstance().getUser_2();
        if (user==null){
            CLog.d(TAG,"isBindWeiXin user == null");
        }else if (user.type==null) {
            CLog.d(TAG,"isBindWeiXin user.type == null");
        }else{
            if (user.type.contains("4"))//4=wexin
                isBind=true;
        }
        return isBind;
    }
    // ishow账号绑定
    public boolean isIshow(){
        boolean isBind=false;
        User user= IShowDubbingApplication.getInstance().getUser_2();
        if (user==null){
            CLog.d(TAG,"isIshow user == null");
        }else if (user.type==null) {
            CLog.d(TAG,"isIshow user.type == null");
        }else{
            if (user.type.contains("5"))//5=ishow
                isBind=true;
        }
        return isBind;
    }

    /**
     * Returns null for a null UserType. Each nonzero flag appends its digit, and with no flag set
     * the result is "0"; for example, is_mobile=1 and is_wechat=1 give "14".
     */
    public String getUserType(UserType userType){
        String type=null;
        if (userType==null)
            return type;
        type = "";
        if (userType.is_mobile!=0)//1=绑定手机
            type =("1");
        if (userType.is_qq!=0)//2=QQ
            type =(type+"2");
        if (userType.is_weibo!=0)//3=weibo
            type =(type+ "3");
        if (userType.is_wechat!=0)//4=wexin
            type =(type+"4");
        if (userType.is_ishow!=0)//5=ishow
            type =(type+"5");
        if (type.isEmpty()) {
            type = "0";
        }
        return type;
    }
}//end class
