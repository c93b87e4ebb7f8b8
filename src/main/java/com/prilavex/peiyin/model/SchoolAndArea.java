/*
 * Holds one school with its code and area id, all kept as strings.
 */
package com.prilavex.peiyin.model;

import java.io.Serializable;

public class SchoolAndArea implements Serializable {

    private static final long serialVersionUID = 1L;

    public String code;

    public String area_id;

    public String school_name;
}
