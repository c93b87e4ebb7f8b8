package com.prilavex.peiyin.net.entity;

import java.io.Serializable;

/**
 * The ticket every logged-in request carries: the user's id and auth_token.
 */
public class UserData implements Serializable {
    private static final long serialVersionUID = 1L;
    public String id = "";
    public String auth_token = "";
}
