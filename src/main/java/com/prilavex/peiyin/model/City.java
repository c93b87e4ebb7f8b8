package com.prilavex.peiyin.model;

import java.io.Serializable;

/**
 * A city of the rankings; header is its index letter, is_hot 1 puts it in the hot grid.
 */
public class City implements Serializable {
    public int id;
    public String name;
    public String header;
    public int is_hot;

    public String getName() {
        return name;
    }

    public String getHeader() {
        return header == null ? "" : header;
    }
}
