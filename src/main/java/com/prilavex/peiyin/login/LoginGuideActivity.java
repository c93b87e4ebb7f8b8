/*
 * Shows a three-page swipeable introduction and then hands control to LoginActivity, or skips
 * straight to LoginActivity once the guide has been seen. initParams reads the stored
 * "key_is_first" flag, which defaults to "0", and then saves "1". setView uses that value to
 * either build the guide pages and indicator dots or jump to login at once. Page changes move the
 * dot highlight through changeTab, and the quick_login button on the last page ends in the same
 * handleQiuckLogin path.
 */
package com.prilavex.peiyin.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.welvonor.publicutils.CacheUtils;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseActivity2;
import com.prilavex.peiyin.view.CLog;
import com.prilavex.peiyin.view.adapter.MyViewPagerAdapter;
import com.sina.weibo.sdk.auth.AuthInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录导航描述
 */
public class LoginGuideActivity extends BaseActivity2 {

	/**
	 * Flag value as read before being overwritten: "1" means the guide is skipped, and any other
	 * value shows it.
	 */
	private String isFirst;
	/**
	 * Index of the highlighted dot; it starts at 0 to match the pager's first page.
	 */
	private int curTab;
	private ViewPager viewPager;
	/**
	 * 新浪授权
	 */
	private AuthInfo authInfo;
	/**
	 * 页面数量
	 */
	private final int PAGE_NUM = 3;
	/**
	 * 存放导航页面
	 */
	private List<View> viewList = new ArrayList<View>();
	/**
	 * 导航的点
	 */
	private View[] indicators = new View[PAGE_NUM];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSwipeBackLayout().setEnableGesture(false);
	}

	@Override
	protected boolean initParams() {
		authInfo = new AuthInfo(getApplicationContext(), "YOUR_WEIBO_APP_KEY",
				"https://api.weibo.com/oauth2/default.html", "all");
		((IShowDubbingApplication) getApplication()).setLoginGuideActivity(this);
		// The read must come before the save: reversed, it would always return "1" and the guide
		// would never appear.
		isFirst =  CacheUtils.getStringFromSharePrefs(context, "file_setting", "key_is_first", "0");
		CacheUtils.saveStringToSharePrefs(context, "file_setting", "key_is_first", "1");
		return true;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.login_guide);
	}

	@SuppressLint("InflateParams")
	@Override
	protected void setView() {
		getLayoutInflater();
		LayoutInflater lf = LayoutInflater.from(this);
		// The last of the three pages carries the quick_login button, which routes clicks to
		// onClick.
		if (!isFirst.equals("1")) {
			viewList.add(lf.inflate(R.layout.guide1, null));
			viewList.add(lf.inflate(R.layout.guide2, null));
			View loginPage = lf.inflate(R.layout.guide5, null);
			loginPage.findViewById(R.id.quick_login).setOnClickListener(this);
			viewList.add(loginPage);
		} else {
			// Starts LoginActivity and finishes. The rest of setView still runs, so the pager gets
			// an empty list.
			handleQiuckLogin();
		}
		// 导航圆点
		LinearLayout llLayout = (LinearLayout) findViewById(R.id.ll_indicators);
		if (!isFirst.equals("1")) {
			for (int i = 0; i < PAGE_NUM; i++) {
				// Takes the first PAGE_NUM children of ll_indicators as dots, so the layout needs
				// at least three children there.
				indicators[i] = llLayout.getChildAt(i);
			}
		} else {
			llLayout.setVisibility(View.GONE);
		}
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		PagerAdapter pagerAdapter = new MyViewPagerAdapter(viewList);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				changeTab(index);
				CLog.e("lys", "onPageSelected");

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				CLog.e("lys", "onPageScrolled");
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				CLog.e("lys", "onPageScrollStateChanged");
			}
		});

	}

	/**
	 * Brightens the newly selected dot and dims the previous one, then records the new index; for
	 * example, swiping from page 0 to 1 makes dot 1 opaque, sets dot 0 to 0.5 alpha, and sets
	 * curTab to 1.
	 */
	private void changeTab(int index) {
		indicators[index].setBackgroundResource(R.drawable.img_circle_white);
		indicators[index].setAlpha(1f);
		indicators[curTab].setBackgroundResource(R.drawable.img_circle_50_white);
		indicators[curTab].setAlpha(0.5f);
		curTab = index;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {

		case R.id.quick_login:
			handleQiuckLogin();
			break;
		default:
			break;
		}

	}

	private void handleQiuckLogin() {

		startActivity(new Intent(context, LoginActivity.class));
		// Finishing removes the guide from the back stack, so Back from login does not return
		// here.
		finish();
	}

}
