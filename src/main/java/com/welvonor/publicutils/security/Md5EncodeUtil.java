package com.welvonor.publicutils.security;

import java.security.MessageDigest;

/**
 * MD5 of text, as lowercase hex.
 */
public class Md5EncodeUtil {

	/**
	 * The MD5 of str's UTF-8 bytes as 32 lowercase hex digits, or null when str is null.
	 */
	public static String getMD5Str(String str) {
		if (str == null) {
			return null;
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
