/*
 * Holds one ranking row: the user's identity, sex and mobile, and the total and new counts.
 */
package com.prilavex.peiyin.model;

import java.io.Serializable;

public class RecommendRankInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public int uid;
    public String nickname;
    public String avatar;
    public int sex;
    public int total_num;
    public int new_num;
    public String mobile;
}
