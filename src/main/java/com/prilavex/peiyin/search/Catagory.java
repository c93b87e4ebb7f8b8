package com.prilavex.peiyin.search;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One filter of the course search: its label, the search argument it sets (key), the value
 * chosen at first (checked) and the options to choose from.
 */
public class Catagory implements Serializable {
    public String name;
    public String key;
    public String checked;
    public ArrayList<NameValue> list;

    public static class NameValue implements Serializable {
        public String name;
        public String value;
    }
}
