/*
 * Holds a user's public profile fields, is Serializable, and treats two instances as equal when
 * their uid matches, with hashCode derived from uid alone to stay consistent. It also checks
 * whether the user's version string is at least "3.20" by comparing dot-separated numeric parts.
 */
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

	@Override
	public int hashCode() {
		// Depends only on uid, so it agrees with equals; e.g. uid 7 hashes to 38.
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
	 * Compares each dot-separated part as a number, so "3.20" ranks above "3.3". A null version throws
	 * NullPointerException.
	 */
	public boolean isVersionSupportGroup() {
		int result = compareVersion(this.version, "3.20");
		return result >= 0;
	}

	private static int compareVersion(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		// Missing trailing parts count as 0, so "3.20.0" equals "3.20" and returns 0.
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			long na = i < pa.length ? leadingNumber(pa[i]) : 0;
			long nb = i < pb.length ? leadingNumber(pb[i]) : 0;
			if (na != nb) {
				return na < nb ? -1 : 1;
			}
		}
		return 0;
	}

	private static long leadingNumber(String s) {
		long n = 0;
		// Reads only leading digits, so "20beta" gives 20 and an empty part gives 0; parsing stops
		// once the value reaches Integer.MAX_VALUE, keeping the long from overflowing.
		for (int i = 0; i < s.length() && Character.isDigit(s.charAt(i)) && n < Integer.MAX_VALUE; i++) {
			n = n * 10 + (s.charAt(i) - '0');
		}
		return n;
	}
}
