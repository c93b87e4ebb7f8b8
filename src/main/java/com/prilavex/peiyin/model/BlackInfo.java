/*
 * Holds one blocked-user entry: the blocked user's id and nickname.
 */
package com.prilavex.peiyin.model;

import java.io.Serializable;

public class BlackInfo implements Serializable {

    public int black_uid;

    public String nickname;
}
