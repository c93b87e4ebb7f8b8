package com.prilavex.peiyin.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prilavex.peiyin.R;

/**
 * A two-button dialog with a line of input under its title. Either button calls its listener and
 * then dismisses the dialog; the typed text stays readable through getContent.
 */
public class SimpleAlertEditDialog implements View.OnClickListener {

	private Dialog dialog;
	private EditText etContent;
	private onButtonClick buttonClick;

	public SimpleAlertEditDialog(Context context, onButtonClick buttonClick, String title) {
		this.buttonClick = buttonClick;
		dialog = new Dialog(context, R.style.simpleAlertDialog);
		View vRoot = LayoutInflater.from(context).inflate(R.layout.dialog_simple_alert_edit, null);
		((TextView) vRoot.findViewById(R.id.title)).setText(title);
		etContent = (EditText) vRoot.findViewById(R.id.et_content);
		vRoot.findViewById(R.id.confirm).setOnClickListener(this);
		vRoot.findViewById(R.id.cancel).setOnClickListener(this);
		dialog.setContentView(vRoot);
	}

	public void setContent(String content) {
		etContent.setText(content);
	}

	public String getContent() {
		return etContent.getText().toString();
	}

	public void show() {
		dialog.show();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cancel:
			buttonClick.onNegBtnClick();
			dialog.dismiss();
			break;
		case R.id.confirm:
			buttonClick.onPosBtnClick();
			dialog.dismiss();
			break;
		}
	}

	public interface onButtonClick {
		void onPosBtnClick();

		void onNegBtnClick();
	}
}
