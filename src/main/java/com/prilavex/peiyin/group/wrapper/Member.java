package com.prilavex.peiyin.group.wrapper;

import java.io.Serializable;

/**
 * A group member who has dubbed a task's course (shown by nickname, opens their space).
 */
public class Member implements Serializable {
    public int uid;
    public String nickname;
}
