package com.prilavex.peiyin.model;

import java.io.Serializable;

/**
 * One iShow course class listed on the iShow home page.
 */
public class IshowClass implements Serializable {
    public int id;
    public String title;
}
