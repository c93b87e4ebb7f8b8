/*
 * Keeps the given Context; getHeaderview always returns null, supplying no header view.
 */
package com.prilavex.peiyin.view.adapter;

import android.content.Context;
import android.view.View;

public class BaseHeaderAdapter {

	private Context mContext;

	public BaseHeaderAdapter(Context context) {
		this.mContext = context;
	}

	public View getHeaderview() {
		return null;
	}
}
