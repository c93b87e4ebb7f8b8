package com.prilavex.peiyin.me;

import java.io.Serializable;

/**
 * Addresses of the app's web pages (help, how to make the best show).
 */
public class Html5UrlBean implements Serializable {
    public String help_url;
    public String bestshow_url;
}
