/*
 * Callback through which image loads report whether they succeeded.
 */
package com.prilavex.peiyin.util.loadImageView;

public interface OnLoadImageFinishListener {
	public void onLoadFinish(boolean success);
}
