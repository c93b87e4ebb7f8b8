/*
 * Provides a two-tab shell, built on ActivityGroup, whose body shows one embedded activity at a
 * time. onCreate loads the layout, reads the current user from the application and calls initView,
 * which wires the back and tab buttons and opens the course tab. showFlag swaps the body for the
 * chosen activity's window and highlights its tab. The hot-rank tab opens only for users that
 * LoginCtrl reports as iShow members; everyone else gets a toast.
 */
package com.prilavex.peiyin.iShow;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.iShow.iShowHotRank.IShowTopRankActivity;
import com.prilavex.peiyin.login.LoginCtrl;
import com.prilavex.peiyin.model.User;

public class IShowMainActivity extends ActivityGroup implements
		View.OnClickListener {

	/**
	 * Holds only the window of the tab currently shown, because showFlag clears it before each
	 * swap.
	 */
	private LinearLayout bodyView;
	private ImageButton mBackBtn;
	private Button mIShowCourseBtn;
	private Button mIShowHotRankBtn;
	private User userEntity;

	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, IShowMainActivity.class);
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ishow_main);
		userEntity = IShowDubbingApplication.getInstance().getUser_2();
		initView();
	}

	private void initView() {
		bodyView = (LinearLayout) findViewById(R.id.ishow_main_container);
		mIShowCourseBtn = (Button) findViewById(R.id.ishowCBtn);
		mIShowHotRankBtn = (Button) findViewById(R.id.ishowRBtn);
		mBackBtn = (ImageButton) findViewById(R.id.backBtn);
		mBackBtn.setOnClickListener(this);
		mIShowCourseBtn.setOnClickListener(this);
		mIShowHotRankBtn.setOnClickListener(this);
		showFlag(0);
	}

	/**
	 * Flag 0 shows IShowHomeActivity under the id "one" and 1 shows IShowTopRankActivity under
	 * "two"; any other value changes nothing. The active tab gets its corner background and the
	 * other tab turns transparent.
	 */
	private void showFlag(int flag) {
		View v = null;
		switch (flag) {
		case 0:
			mIShowCourseBtn
					.setBackgroundResource(R.drawable.btn_bg_top_left);
			mIShowHotRankBtn.setBackgroundColor(Color.TRANSPARENT);
			bodyView.removeAllViews();
			// The embedded activity is started through the local activity manager under its string
			// id, and its decor view is added to the body, stretched to fill it both ways.
			v = getLocalActivityManager()
					.startActivity("one",
							new Intent(this, IShowHomeActivity.class))
					.getDecorView();
			v.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			bodyView.addView(v);
			break;
		case 1:
			mIShowHotRankBtn
					.setBackgroundResource(R.drawable.btn_bg_top_right);
			mIShowCourseBtn.setBackgroundColor(Color.TRANSPARENT);
			bodyView.removeAllViews();
			v = getLocalActivityManager()
					.startActivity("two",
							new Intent(this, IShowTopRankActivity.class))
					.getDecorView();
			v.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			bodyView.addView(v);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ishowCBtn:
			showFlag(0);
			break;
		case R.id.ishowRBtn:
			//非iShow会员，禁止访问iShow热销榜
			if (new LoginCtrl().isIshow()) {
				showFlag(1);
			}else{
				ToastUtils.show(this, R.string.toast_not_ishowmember);
			}
			break;
		case R.id.backBtn:
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK && event.getAction()==event.ACTION_DOWN)
		{
		}
		return super.onKeyDown(keyCode, event);
	}

}
