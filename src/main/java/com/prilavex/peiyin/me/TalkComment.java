/*
 * Serializable holder of one comment's ids, author nickname and avatar, star count, text and
 * creation time.
 */
package com.prilavex.peiyin.me;

import java.io.Serializable;

public class TalkComment implements Serializable{

    public int id;

    public int cid;

    public int tch_id;

    public int uid;

    public String nickname;

    public String avatar;

    public int star;

    public String content;

    public long create_time;


}
