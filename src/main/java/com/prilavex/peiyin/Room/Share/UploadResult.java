/*
 * Holds the show id and video URL from an upload, and checks a server Result for success.
 */
package com.prilavex.peiyin.Room.Share;

import android.content.Context;

import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.model.Result;

import java.io.Serializable;

public class UploadResult implements Serializable {

	private static final long serialVersionUID = 1L;

	public int show_id;
	public String video_url;
	
	/**
	 * Returns true only when status is 1; any other status shows result.msg in a toast, and a null
	 * result returns false.
	 */
	public static boolean CheckResult(Result result, Context context)
	{
		boolean bret = false;

		if (result != null)
		{
			if (result.status == 1)
			{
				bret = true;
			}
			else
			{
				ToastUtils.show(context, result.msg);
			}
		}
		
		return bret;
	}
}
