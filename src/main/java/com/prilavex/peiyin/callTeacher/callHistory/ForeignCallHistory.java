/*
 * Row model of a call with a foreign teacher, filled field by field; its getters give
 * ICallHistory's view of the call for the shared history list.
 */
package com.prilavex.peiyin.callTeacher.callHistory;

import java.io.Serializable;

/**
 * One call with a foreign teacher.
 */
public class ForeignCallHistory implements Serializable, ICallHistory {
    public long cid;
    /**
     * An int here, where ChineseCallHistory uses a long; CallHistoryFragment passes it on to open
     * the teacher's detail page.
     */
    public int tch_id;
    public long uc_id;
    public String nickname;
    public String avatar;
    public long create_time;
    public int minutes;
    public String price;

    public long getCid() {
        return cid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getCreateTime() {
        return create_time;
    }

    public int getMinutes() {
        return minutes;
    }

    public String getPrice() {
        return price;
    }
}
