package com.prilavex.peiyin.model;

import java.io.Serializable;

/**
 * The running activity as the server sends it: whether it ended, whether the user joined, its
 * days, minutes, price and amounts.
 */
public class ActivityInfo implements Serializable {
    public int is_end;
    public int is_join;
    public int diff_day;
    public int total_day;
    public Integer minutes;
    public String price;
    public int total_amount;
    public String share_url;
}
