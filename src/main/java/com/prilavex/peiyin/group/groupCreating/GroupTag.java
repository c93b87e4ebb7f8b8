/*
 * Serializable group tag with name, ID and parent ID; choice is 1 when selected and 0 otherwise,
 * and AutoNextLineLayout flips it.
 */
package com.prilavex.peiyin.group.groupCreating;

import java.io.Serializable;

public class GroupTag implements Serializable {
    private static final long serialVersionUID = 1L;
    public String name;//标签名
    public int id;//标签ID
    public int parent_id;//父ID
    public int choice = 0;

    public GroupTag(String name, int id) {
        this.name = name;
        this.id = id;
    }
}
