/*
 * Callback through which tasks report their name and result object.
 */
package com.prilavex.peiyin.task;

public interface OnLoadFinishListener {
	public void OnLoadFinished(String type,Object t);
}
