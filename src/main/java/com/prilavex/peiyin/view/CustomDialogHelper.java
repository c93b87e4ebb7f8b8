package com.prilavex.peiyin.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dialog that holds the caller's own content view, as wide as the screen and sitting at its
 * bottom, like a menu rising from the bottom edge.
 */
public class CustomDialogHelper extends Dialog {

	public CustomDialogHelper(Context context, int theme) {
		super(context, theme);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
