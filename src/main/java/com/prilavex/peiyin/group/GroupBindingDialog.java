/*
 * Activity shown with the start_group_dialog layout that offers two choices, closing it or going
 * to the sign screen. setFinishOnTouchOutside(false) keeps it open when the user touches outside
 * it.
 */
package com.prilavex.peiyin.group;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.login.SignActivity;

public class GroupBindingDialog extends Activity {
	private ImageView cancel;
	private TextView binding;
	
	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, GroupBindingDialog.class);
		return intent;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFinishOnTouchOutside(false);
		setContentView(R.layout.start_group_dialog);
		cancel = (ImageView) findViewById(R.id.dialog_cancel);
		binding = (TextView) findViewById(R.id.to_binding);
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		binding.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens SignActivity with the extra type set to 1, then closes this screen so it
				// is no longer on the back stack.
				Intent in = new Intent(GroupBindingDialog.this, SignActivity.class);
				in.putExtra("type", 1);
				startActivity(in);
				finish();
			}
		});
	}

}
