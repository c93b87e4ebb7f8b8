/*
 * Serializable record of one group member for member lists; attach 0 marks a real member whose
 * avatar is a URL, while any other attach value carries a drawable resId instead.
 */
package com.prilavex.peiyin.group;

import java.io.Serializable;

public class GroupMember implements Serializable{
    private static final long serialVersionUID = 1L;
    public String avatar;
    public String nickname;
    public int choise;
    public int uid;
    public int level; //等级
    public String create_time; //入团时间
    public String rank;
    public int attach = 0;
    public int resId;
    
    public GroupMember(){}
    
    public GroupMember(int attach,int resId){
      this.attach = attach;
      this.resId = resId;
    }
}
