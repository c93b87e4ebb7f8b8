package com.prilavex.peiyin.net;

import com.prilavex.peiyin.net.entity.RefreshToken;
import com.prilavex.peiyin.net.util.OkHttpAndVolley;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server for a new auth_token with the user's refresh token, then reports the result to
 * OkHttpAndVolley, whose requests wait for it.
 */
public abstract class RefreshTokenThread extends Thread {
    public abstract void OnRefreshSuccess(RefreshToken r);

    public abstract void OnRefreshError();

    @Override
    public void run() {
        OkHttpAndVolley http = OkHttpAndVolley.getInstace();
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", http.getUserData().id);
        params.put("refresh_token", http.getNowRefreshToken());
        RefreshToken r = http.request(Server.getUrl("/api/user/refresh_token"), params, false, RefreshToken.class);
        if (r != null && r.auth_token != null) {
            OnRefreshSuccess(r);
        } else {
            OnRefreshError();
        }
    }
}
