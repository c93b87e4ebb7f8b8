/*
 * Serializable data holder with a tch_id, two int time counts and two money amounts kept as
 * strings.
 */
package com.prilavex.peiyin.me;

import java.io.Serializable;

public class TalkPermission implements Serializable {
    public int tch_id;
    public int limit_time;
    public int available_time;
    public String enough_money;
    public String total_money;
}
