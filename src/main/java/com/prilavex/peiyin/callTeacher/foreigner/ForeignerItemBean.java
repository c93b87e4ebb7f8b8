/*
 * List entry for one foreign teacher, a CommonBean that also serves as an IListItem; OFFLINE,
 * ONLINE and BUSY name the values 0, 1 and 2 of is_online.
 */
package com.prilavex.peiyin.callTeacher.foreigner;

import com.prilavex.peiyin.baseclass.IListItem;

public class ForeignerItemBean extends CommonBean implements IListItem{

	private static final long serialVersionUID = 1L;

    public static final int OFFLINE = 0;//0: 离线, 1：在线, 2：通话中
    public static final int ONLINE = 1;
    public static final int BUSY = 2;

	public int tch_id;
	public String nickname;// 昵称
	public String avatar;// 头像
	public String sex;// 性别
	public String star;// 最低可接受星级
	public long total_online;// 累计时长	
	public int uc_id;// ucid
	public int is_online;// 0: 离线, 1：在线, 2：通话中
	public String country;
	public String country_en;
	public String country_cn;
	public String price;// 价位
    public int isTop;

}
