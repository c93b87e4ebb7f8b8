/*
 * Holds the editable group fields, which isSame compares to detect edits and which GroupEditTask
 * sends.
 */
package com.prilavex.peiyin.group.groupEdit;

import java.io.Serializable;

public class GroupEditBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public String id;
    public String name;
    public String info;
    public String category_id;
    public String tag_id;

    /**
     * 1 while a cropped avatar waits to upload, else 0; isSame ignores it.
     */
    public int headIconIsChange = 0;

    public GroupEditBean() {
    }

    /**
     * Copies only the five strings, so the copy's headIconIsChange is 0.
     */
    public GroupEditBean(GroupEditBean g) {
        id = g.id;
        name = g.name;
        info = g.info;
        category_id = g.category_id;
        tag_id = g.tag_id;
    }

    public boolean isSame(GroupEditBean newGroupEditBean) {
        return isTheSame(id, newGroupEditBean.id) && isTheSame(name, newGroupEditBean.name) && isTheSame(info, newGroupEditBean.info) && isTheSame(category_id, newGroupEditBean.category_id)
                && isTheSame(tag_id, newGroupEditBean.tag_id);
    }

    /**
     * Two nulls count as different.
     */
    public boolean isTheSame(String s1, String s2) {
        return s1 != null && s2 != null && s1.equals(s2);
    }

}
