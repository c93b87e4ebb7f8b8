package com.prilavex.peiyin.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prilavex.peiyin.R;

/**
 * A titled list of up to three options. Choosing one dismisses the dialog and reports the
 * option's position together with the object the dialog was shown for. An option given as 0 is
 * not shown.
 */
public class SimpleOptionDialog implements View.OnClickListener {

	private Context context;
	private Dialog dialog;
	private TextView tvTitle;
	private TextView[] tvOptions;
	private OnOptionChoiceListener listener;
	private Object object;

	public SimpleOptionDialog(Context context, OnOptionChoiceListener listener) {
		this.context = context;
		this.listener = listener;
		dialog = new Dialog(context, R.style.simpleAlertDialog);
		View vRoot = LayoutInflater.from(context).inflate(R.layout.dialog_simple_option, null);
		tvTitle = (TextView) vRoot.findViewById(R.id.title);
		tvOptions = new TextView[] { (TextView) vRoot.findViewById(R.id.option0),
				(TextView) vRoot.findViewById(R.id.option1), (TextView) vRoot.findViewById(R.id.option2) };
		for (TextView tv : tvOptions) {
			tv.setOnClickListener(this);
		}
		dialog.setContentView(vRoot);
	}

	public void show(String title, int option0, int option1, Object object) {
		show(title, new int[] { option0, option1, 0 }, object);
	}

	public void show(int titleId, int option0, int option1, int option2) {
		show(context.getString(titleId), new int[] { option0, option1, option2 }, null);
	}

	private void show(String title, int[] options, Object object) {
		this.object = object;
		tvTitle.setText(title);
		for (int i = 0; i < tvOptions.length; i++) {
			if (options[i] == 0) {
				tvOptions[i].setVisibility(View.GONE);
			} else {
				tvOptions[i].setText(options[i]);
				tvOptions[i].setVisibility(View.VISIBLE);
			}
		}
		dialog.show();
	}

	@Override
	public void onClick(View view) {
		for (int i = 0; i < tvOptions.length; i++) {
			if (view == tvOptions[i]) {
				dialog.dismiss();
				listener.onOptionChoice(i, object);
				return;
			}
		}
	}

	public interface OnOptionChoiceListener {
		void onOptionChoice(int position, Object object);
	}
}
