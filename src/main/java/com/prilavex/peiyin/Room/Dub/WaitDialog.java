package com.prilavex.peiyin.Room.Dub;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.prilavex.peiyin.R;

/**
 * A spinner over the screen while work runs, with an optional message under it. The themes its
 * callers pass have no title bar, so a title is shown as the message.
 */
public class WaitDialog extends Dialog {

	private TextView tvMessage;

	public WaitDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_wait);
		tvMessage = (TextView) findViewById(R.id.tv_wait_message);
	}

	public void setMessage(String message) {
		tvMessage.setText(message);
		tvMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setTitle(CharSequence title) {
		setMessage(title == null ? null : title.toString());
	}
}
