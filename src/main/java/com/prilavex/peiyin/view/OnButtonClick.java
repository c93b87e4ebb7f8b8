/*
 * Callbacks for a positive and a negative button click.
 */
package com.prilavex.peiyin.view;

public interface OnButtonClick {
	void onPosBtnClick();
	
	void onNegBtnClick();
}
