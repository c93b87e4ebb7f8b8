/*
 * Serializable data for one group task: who published it, when, an optional remark, and the
 * courses it contains, each with its own member list; instances are passed between screens as
 * broadcast extras.
 */
package com.prilavex.peiyin.group.wrapper;

import java.io.Serializable;
import java.util.List;

public class GroupWork implements Serializable {
    private static final long serialVersionUID = 1L;
    public String group_id;
    public int course_num;
    public List<Work> course_member_list;
    public int uid;
    public Long create_time;
    public String img;
    public int id;
    public String remark;
    public String nickname;
    public static class Work implements Serializable {
        private static final long serialVersionUID = 1L;
        public long course_id;
        public String course_name;
        public String img;
        public int isalbum;
        public int task_id;
        public int id;
        public List<Member> member_list;
    }
}
