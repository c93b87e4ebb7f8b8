package com.prilavex.peiyin.callTeacher.callHistory;

import java.io.Serializable;

/**
 * One call with a Chinese teacher: caller uid, teacher tch_id, who paid (fund_type), length,
 * price and the recorded audio.
 */
public class ChineseCallHistory implements Serializable, ICallHistory {
    public long cid;
    public long uid;
    public long tch_id;
    public String nickname;
    public String avatar;
    public long create_time;
    public int minutes;
    public String price;
    public int fund_type;
    public long room_id;
    public String share_url;
    public String audio;
    public String file_audio;

    /** The other side of the call: the student for an income (fund_type 1), else the teacher. */
    public long getUid() {
        return fund_type == 1 ? uid : tch_id;
    }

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
