/*
 * Serializable group type with name, ID, parent ID, image path and checked flag; tag holds its
 * second-level tags and stays null until loaded.
 */
package com.prilavex.peiyin.group.groupCreating;

import java.io.Serializable;
import java.util.List;

public class GroupType implements Serializable {
    private static final long serialVersionUID = 1L;
    public String name;//类型名
    public int id;//类型ID
    public int parent_id;//父ID
    public String path_img;
    public int checked;
    public List<GroupTag> tag;//二级标签
}
