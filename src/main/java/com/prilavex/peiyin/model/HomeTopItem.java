/*
 * Holds one home page slider entry. Every field is kept as a string, including type.
 */
package com.prilavex.peiyin.model;

import java.io.Serializable;

// "slider":[{"url":"11","type":"1","title":"\u9526\u5b50","pic":"12"},{"url":"2","type":"2","title":"\u9526\u5b5022","pic":"2324"}],
public class HomeTopItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String url;

    public String type;

    public String title;

    public String pic;
}
