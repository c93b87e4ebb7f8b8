/*
 * Holds a verification code string. The constants number what a code is for: 0 for normal use, and
 * 1 to 4 for register, bind phone, find password and change phone.
 */
package com.prilavex.peiyin.model;

import java.io.Serializable;

public class VerifyCode implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 该验证码用于注册
     */
    public final static int TYPE_REGISTER = 1;

    /**
     * 该验证码用于绑定手机号
     */
    public final static int TYPE_BIND_PHONE = 2;

    /**
     * 该验证码用于找回密码
     */
    public final static int TYPE_FIND_PASSWORD = 3;

    /**
     * 该验证码用于更换手机号
     */
    public final static int TYPE_CHANGE_PHONE = 4;
    /**
     * 该验证码用于普通
     */
    public final static int TYPE_NORMAL = 0;

    public String code;
}
