/*
 * Serializable carrier of the group being created, passed between the creation screens as an
 * intent extra; getGroupTagString joins the chosen tag IDs with commas, so IDs 3, 7 and 9 give
 * "3,7,9".
 */
package com.prilavex.peiyin.group.groupCreating;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupTempBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public String groupName;//群名称
    public GroupType groupType;//群类型
    public List<GroupTag> groupTag = new ArrayList<GroupTag>();//群标签

    public String getGroupTagString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < groupTag.size(); i++) {
            sb.append("" + groupTag.get(i).id);
            if (i < groupTag.size() - 1)
                sb.append(",");
        }
        return sb.toString();
    }
}
