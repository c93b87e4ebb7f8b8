package com.prilavex.peiyin.group;

import java.io.Serializable;

public class SimpleUserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public int uid;
	public String nickname;
	public String avatar;
	public String area;
	public String area_name;
	public String school;
	public String school_name;
	public String school_str;
	public int shows;
	public int fans;
	public int isChecked;
	public int sex;
	public String version;//3.20版本开始才支持讨论组。

	/**
	 * Uses uid only, matching equals.
	 */
	@Override
	public int hashCode() {
		return uid + 31;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = true;
		if (this == obj) {
			result = true;
		} else if (obj == null) {
			result = false;
		} else if (getClass() != obj.getClass()) {
			result = false;
		} else {
			final SimpleUserInfo other = (SimpleUserInfo) obj;
			if (uid != other.uid) {
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * Compares strings, not numbers, so "3.3" ranks above "3.20". A null version throws
	 * NullPointerException.
	 */
	public boolean isVersionSupportGroup() {
		int result = this.version.compareTo("3.20");
		return result >= 0;
	}
}
