/*
 * Serializable holder for a single int field, jpush_reg, with no logic.
 */
package com.prilavex.peiyin.callTeacher;

import java.io.Serializable;

public class TeacherOnlineOptionBean implements Serializable {

    public int jpush_reg;

}
