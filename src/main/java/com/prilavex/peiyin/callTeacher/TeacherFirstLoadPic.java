/*
 * Serializable holder for the intro picture source loaded by setFirstIntruduce.
 */
package com.prilavex.peiyin.callTeacher;

import java.io.Serializable;

public class TeacherFirstLoadPic implements Serializable{
    public String pic;//图片
}
