package com.prilavex.peiyin.callTeacher.callHistory;

import java.io.Serializable;

/**
 * One call with a foreign teacher.
 */
public class ForeignCallHistory implements Serializable {
    public long cid;
    public int tch_id;
    public long uc_id;
    public String nickname;
    public String avatar;
    public long create_time;
    public int minutes;
    public String price;
}
