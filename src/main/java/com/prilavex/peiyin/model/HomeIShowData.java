package com.prilavex.peiyin.model;

import java.io.Serializable;

/**
 * The home page's I-show module: its id, title, icon and cover picture.
 */
public class HomeIShowData implements Serializable {

    private static final long serialVersionUID = 1L;

    public int id;

    public String icon;

    public String cover;

    public String title;
}
