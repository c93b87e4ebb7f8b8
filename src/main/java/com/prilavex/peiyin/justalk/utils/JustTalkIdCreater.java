/*
 * Builds and parses ids of the form prefix_first_second, where the prefix is ql or py. Parsing
 * takes the middle number from between the first and last underscore, and the last number from
 * after the last underscore. The prefix alone marks the ql kind.
 */
package com.prilavex.peiyin.justalk.utils;

import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.model.User;

/**
 * 生成JustTalkId的规则
 */
public class JustTalkIdCreater {
	public static final String ID_PRE_QL = "ql";
	public static final String ID_PRE_PY = "py";

	public static String getQLJustakId(int tch_id, int uc_id) {
		// Example: 5 and 12 give "ql_5_12".
		String justalkId = ID_PRE_QL + "_" + tch_id + "_" + uc_id;
		return justalkId;
	}

	public static String getPYJustakId(int tch_id, int uc_id) {
		String justalkId = ID_PRE_PY + "_" + tch_id + "_" + uc_id;
		return justalkId;
	}

	/**
	 * Example: "py_5_12" gives 5. A null id, an id with fewer than two underscores, or a middle
	 * part that is not a number all give 0.
	 */
	public static int getUidByJustalkId(String justalkId) {
		int uid = 0;
		if (justalkId == null) {
		} else {
			int startIndex = justalkId.indexOf("_");
			int endIndex = justalkId.lastIndexOf("_");
			if (startIndex <endIndex) {
				try {
					uid = Integer.parseInt(justalkId.substring(startIndex + 1,
							endIndex));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		return uid;
	}

	public static int getUcidByJustalkId(String justalkId) {
		int ucId = 0;
		if (justalkId == null) {
		} else {
			int endIndex = justalkId.lastIndexOf("_");
			// Takes the text after the last underscore, so "py_5_12" gives 12. A tail that is not
			// a number throws NumberFormatException here, unlike the middle-field parser.
			ucId = Integer.parseInt(justalkId.substring(endIndex + 1,
					justalkId.length()));
		}
		return ucId;
	}

	public static boolean isForeignerByJustalkId(String justalkId) {
		return justalkId != null && justalkId.startsWith(ID_PRE_QL);
	}

	public static String getSelfQPJustalkId() {
		User user = IShowDubbingApplication.getInstance().getUser_2();
		// The current user's uid is the middle field; the result is null when no user is set.
		return user == null ? null : getPYJustakId(user.uid, user.uc_id);
	}
}
