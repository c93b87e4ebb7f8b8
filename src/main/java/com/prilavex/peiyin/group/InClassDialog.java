/*
 * Small activity opened when the join check returns status 0; it offers either to dismiss it or to
 * open TieActivity with type 1 to bind an account. Both choices finish this activity, so it does
 * not stay beneath the binding screen.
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
import com.prilavex.peiyin.setting.TieActivity;

public class InClassDialog extends Activity implements View.OnClickListener{
	private ImageView cancel;
	private TextView binding;
	
	public static Intent createIntent(Context context)
    {
		Intent intent = new Intent(context, InClassDialog.class);
        return intent;
    }
	@SuppressLint("NewApi") 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Touches outside the window do not close it; only the cancel icon or the binding link do.
		setFinishOnTouchOutside(false);
		setContentView(R.layout.in_class_dialog);
		cancel = (ImageView) findViewById(R.id.in_dialog_cancel);
		binding = (TextView) findViewById(R.id.to_binding_account);
		cancel.setOnClickListener(this);
		binding.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.in_dialog_cancel:
			finish();
			break;
		case R.id.to_binding_account:
			Intent intent = new Intent(this,TieActivity.class);
			intent.putExtra("type", 1);//绑定账号的时候
			startActivity(intent);
			finish();
			break;
		}
	}
	
}
