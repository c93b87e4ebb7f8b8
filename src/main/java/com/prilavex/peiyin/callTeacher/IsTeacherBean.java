/*
 * Serializable holder for a status code and a teacher flag, 1 or 0.
 */
package com.prilavex.peiyin.callTeacher;

import java.io.Serializable;

public class IsTeacherBean implements Serializable{
    public int status;
    public int is_teacher;//1表示有教师信息 否则为0
}
