package com.prilavex.peiyin.view;

/**
 * Callbacks of the unfollow dialog. The positive button hands back the uid the dialog was made for.
 */
public interface onButtonClickDelAttention {
	void onPosBtnClick(int uid);

	void onNegBtnClick();
}
