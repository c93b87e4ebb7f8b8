package com.prilavex.peiyin.callTeacher;

import java.io.Serializable;

/**
 * Define teacher online or offline status
 */
public class TeacherOnlineStatuBean implements Serializable {

    /**
     * Raw flag as received; nothing here restricts its values.
     */
    public int is_online;

}
